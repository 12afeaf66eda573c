package com.privilix.privilix.entities.message.bot

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A bot's forecast for a city, one item per day.
 */
open class MessageBotWeather : RealmObject() {

    var city: MessageBotWeatherCity? = null

    var weather: RealmList<MessageBotWeatherItem>? = null
}
