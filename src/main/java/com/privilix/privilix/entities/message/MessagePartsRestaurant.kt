package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A restaurant reservation sent to the chat; the part's "content" is the reservation.
 */
open class MessagePartsRestaurant : RealmObject() {

    @SerializedName("content")
    var restaurants: Reservation? = null

    @Suppress("PropertyName")
    open class Reservation : RealmObject() {

        var restaurant_name: String? = null

        var restaurant_address: String? = null

        var guest: String? = null

        var date: String? = null

        var time: String? = null
    }
}
