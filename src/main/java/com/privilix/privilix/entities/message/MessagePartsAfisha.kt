package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A ticket-office reservation sent to the chat; the part's "content" is the reservation.
 */
open class MessagePartsAfisha : RealmObject() {

    @SerializedName("content")
    var afishaForChat: AfishaForChat? = null

    /**
     * date is the server's date-time text of the session; prices are in currency.
     */
    open class AfishaForChat : RealmObject() {

        var name: String? = null

        @SerializedName("place_name")
        var placeName: String? = null

        var address: String? = null

        var date: String? = null

        @SerializedName("min_price")
        var minPrice: Float? = null

        @SerializedName("max_price")
        var maxPrice: Float? = null

        var currency: String? = null
    }
}
