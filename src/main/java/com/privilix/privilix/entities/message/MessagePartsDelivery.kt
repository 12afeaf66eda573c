package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A delivery order sent to the chat; the part's "content" is the order.
 */
open class MessagePartsDelivery : RealmObject() {

    @SerializedName("content")
    var deliveryForChat: DeliveryForChat? = null

    /**
     * Weight in kilograms, volume in cubic metres; date is the server's date-time text and
     * time_range the start and end of the delivery window.
     */
    @Suppress("PropertyName")
    open class DeliveryForChat : RealmObject() {

        var sender: Person? = null

        var recipient: Person? = null

        var weight: Double? = null

        var volume: Double? = null

        var comment: String? = null

        var date: String? = null

        var time_range: RealmList<String>? = null
    }

    open class Person : RealmObject() {

        var name: String? = null

        var phone: String? = null

        var location: Location? = null
    }

    open class Location : RealmObject() {

        var address: String? = null

        @SerializedName("home_entrance")
        var homeEntrance: String? = null

        var room: String? = null
    }
}
