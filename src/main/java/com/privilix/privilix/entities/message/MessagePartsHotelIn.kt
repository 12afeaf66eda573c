package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A notice that a hotel order expired, with the address of a new search.
 */
open class MessagePartsHotelIn : RealmObject() {

    @SerializedName("hotel_name")
    var hotelName: String? = null

    @SerializedName("search_url")
    var searchUrl: String? = null
}
