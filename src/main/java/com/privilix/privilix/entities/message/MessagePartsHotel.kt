package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A hotel room sent to the chat; the part's "content" is the rate.
 */
open class MessagePartsHotel : RealmObject() {

    @SerializedName("content")
    var rate: Rate? = null

    /**
     * checkin and checkout are the server's date text; children lists the children's ages
     * separated by commas.
     */
    @Suppress("PropertyName")
    open class Rate : RealmObject() {

        var hotel_name: String? = null

        var hotel_address: String? = null

        var room_name: String? = null

        var room_price: String? = null

        var checkin: String? = null

        var checkout: String? = null

        var adults: Int = 0

        var children: String? = null
    }
}
