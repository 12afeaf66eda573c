package com.privilix.privilix.entities

import com.google.gson.JsonObject

/**
 * A place sent to the chat: its name and coordinates, read from the message's JSON content.
 */
class Place(json: JsonObject) {

    val name: String? = json.text("name")

    val lat: Double? = json.get("lat")?.takeUnless { it.isJsonNull }?.asDouble

    val lon: Double? = json.get("lon")?.takeUnless { it.isJsonNull }?.asDouble
}
