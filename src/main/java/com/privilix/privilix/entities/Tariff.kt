package com.privilix.privilix.entities

import com.google.gson.JsonObject

/**
 * The user's tariff from the profile. Its id scopes what the marketplaces offer; image is the
 * operator's avatar for this tariff.
 */
class Tariff(json: JsonObject) {

    val id: String? = json.text("id")

    val image: String? = json.text("image")
}
