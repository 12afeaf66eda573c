package com.privilix.privilix.entities.message.bot

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A bot's detailed forecast for one day of a city, one item per time of day.
 */
open class MessageBotWeatherDetail : RealmObject() {

    var city: MessageBotWeatherCity? = null

    var weather: RealmList<MessageBotWeatherDetailItem>? = null
}
