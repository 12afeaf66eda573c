package com.privilix.privilix.entities.message

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import org.json.JSONObject

/**
 * A transfer order sent to the chat. date is the server's date-time text; route and comment are
 * "" when absent.
 */
open class MessagePartsTransfer : RealmObject() {

    var date: String? = null

    var from: String? = null

    var to: String? = null

    var route: String = ""

    @SerializedName("passenger_count")
    var passengerCount: Int = 0

    @SerializedName("baggage_count")
    var baggageCount: Int = 0

    @SerializedName("child_seat")
    var isChildSeat: Boolean = false

    @SerializedName("child2_seat")
    var isChild2Seat: Boolean = false

    @SerializedName("booster")
    var isBooster: Boolean = false

    var comment: String = ""

    /** The part as the "content" of the transfer socket event. */
    val jsonContent: JSONObject
        get() = JSONObject(Gson().toJson(this))
}
