/*
 * The imported WeatherDate, Celsius, Speed and Description are shared with MessageBotWeatherItem.
 * The nested Temperature, Wind, Pressure and Humidity below hide that class's same-named types, so
 * in this file those names mean the single-value versions.
 */
package com.privilix.privilix.entities.message.bot

import com.privilix.privilix.entities.Image
import com.privilix.privilix.entities.message.bot.MessageBotWeatherItem.Celsius
import com.privilix.privilix.entities.message.bot.MessageBotWeatherItem.Description
import com.privilix.privilix.entities.message.bot.MessageBotWeatherItem.Speed
import com.privilix.privilix.entities.message.bot.MessageBotWeatherItem.WeatherDate
import io.realm.RealmObject

/**
 * One time of day of a detailed forecast, in the units of MessageBotWeatherItem but with single
 * values instead of ranges.
 */
open class MessageBotWeatherDetailItem : RealmObject() {

    /**
     * Each object field starts as an empty instance, so readers can chain into it without a null
     * check; only leaves such as the Double values can be null.
     */
    var date: WeatherDate = WeatherDate()

    var temperature: Temperature = Temperature()

    var wind: Wind = Wind()

    var pressure: Pressure = Pressure()

    var humidity: Humidity = Humidity()

    var description: Description = Description()

    var icon: Image = Image()

    open class Temperature : RealmObject() {
        var air: Celsius = Celsius()
    }

    open class Wind : RealmObject() {
        var speed: Speed = Speed()
    }

    open class Pressure : RealmObject() {
        /**
         * Null when the key is absent, which differs from a reading of zero.
         */
        var mmHgAtm: Double? = null
    }

    open class Humidity : RealmObject() {
        var percent: Double? = null
    }
}
