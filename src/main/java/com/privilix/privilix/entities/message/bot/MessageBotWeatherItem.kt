package com.privilix.privilix.entities.message.bot

import com.privilix.privilix.entities.Image
import io.realm.RealmObject

/**
 * One day of a forecast, as ranges: temperature in °C, wind in m/s, pressure in mm Hg and
 * humidity in percent. date holds the day in local time and in UTC, as the server's text.
 */
open class MessageBotWeatherItem : RealmObject() {

    var date: WeatherDate = WeatherDate()

    var temperature: Temperature = Temperature()

    var wind: Wind = Wind()

    var pressure: Pressure = Pressure()

    var humidity: Humidity = Humidity()

    var description: Description = Description()

    var icon: Image = Image()

    open class WeatherDate : RealmObject() {
        var local: String = ""
        var utc: String = ""
    }

    open class Description : RealmObject() {
        var name: String? = null
    }

    open class Celsius : RealmObject() {
        var c: Double? = null
    }

    open class Speed : RealmObject() {
        var ms: Double? = null
    }

    open class Temperature : RealmObject() {
        var air: Air = Air()
    }

    open class Air : RealmObject() {
        var min: Celsius = Celsius()
        var max: Celsius = Celsius()
        var avg: Celsius = Celsius()
    }

    open class Wind : RealmObject() {
        var speed: SpeedRange = SpeedRange()
    }

    open class SpeedRange : RealmObject() {
        var min: Speed = Speed()
        var max: Speed = Speed()
    }

    open class Pressure : RealmObject() {
        var mmHgAtm: Range = Range()
    }

    open class Range : RealmObject() {
        var min: Double? = null
        var max: Double? = null
    }

    open class Humidity : RealmObject() {
        var percent: Average = Average()
    }

    open class Average : RealmObject() {
        var avg: Double? = null
    }
}
