package com.privilix.privilix.entities

import com.google.gson.JsonObject

/**
 * The chat service's settings sent with the login and the profile: the avatars of its senders
 * and the reactions a message may get.
 */
class Service(json: JsonObject) {

    val botIconUrl: String? = json.text("bot_icon_url")

    val operatorIconUrl: String? = json.text("operator_icon_url")

    val techOperatorIconUrl: String? = json.text("tech_operator_icon_url")

    val medicineIconUrl: String? = json.text("medicine_icon_url")

    val legalIconUrl: String? = json.text("legal_icon_url")

    val reactions: List<String> = json.getAsJsonArray("reactions")?.map { it.asString } ?: listOf()
}

/** The text under key, or null when it is absent or JSON null. */
internal fun JsonObject.text(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
