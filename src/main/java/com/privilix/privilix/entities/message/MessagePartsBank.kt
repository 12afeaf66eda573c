package com.privilix.privilix.entities.message

import com.google.gson.Gson
import io.realm.RealmObject
import org.json.JSONObject

/**
 * A bank card sent to the chat: its number and its type.
 */
open class MessagePartsBank : RealmObject() {

    var number: String? = null

    var type: String? = null

    /** The part as the "content" of the bank_card socket event. */
    val jsonContent: JSONObject
        get() = JSONObject(Gson().toJson(this))
}
