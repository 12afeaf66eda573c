package com.privilix.privilix.entities.message.bot

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * The city of a bot forecast; its id asks the bot for the detailed forecast.
 */
open class MessageBotWeatherCity : RealmObject() {

    var id: Int = 0

    var name: String? = null

    @SerializedName("region_name")
    var regionName: String? = null

    @SerializedName("country_name")
    var countryName: String? = null
}
