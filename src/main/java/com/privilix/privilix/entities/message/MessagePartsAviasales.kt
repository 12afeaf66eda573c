package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.aviasales.AviasalesForChat
import io.realm.RealmObject

/**
 * A flight sent to the chat for a better price; the part's "content" is the flight.
 */
open class MessagePartsAviasales : RealmObject() {

    @SerializedName("content")
    var aviasalesForChat: AviasalesForChat? = null
}
