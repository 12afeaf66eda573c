package com.privilix.privilix.entities.message.bot

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A bot's exchange rate: valueFrom of the first currency is worth valueTo of the second, by
 * source.
 */
open class MessageBotCurrency : RealmObject() {

    @SerializedName("value_from")
    var valueFrom: String? = null

    @SerializedName("code_from_iso")
    var codeFromISO: String? = null

    @SerializedName("name_from_iso")
    var nameFromISO: String? = null

    @SerializedName("value_to")
    var valueTo: String? = null

    @SerializedName("code_to_iso")
    var codeToISO: String? = null

    @SerializedName("name_to_iso")
    var nameToISO: String? = null

    var source: String? = null
}
