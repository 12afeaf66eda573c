package com.privilix.privilix.entities

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

/**
 * A country of the phone login: its dialling code, the number of digits after it (mask) and,
 * when set, the phone_mask pattern with "_" for each digit.
 */
@Suppress("PropertyName")
data class Country(
    val id: String,
    val name: String,
    val code: String,
    val mask: Int,
    val translated_name: String?,
    val phone_mask: String
) {
    companion object {
        @JvmStatic
        fun getArrayCountries(json: JsonArray): ArrayList<Country> =
            Gson().fromJson<ArrayList<Country>>(json, object : TypeToken<ArrayList<Country>>() {}.type)
                .mapTo(ArrayList()) { if (java.util.Objects.isNull(it.phone_mask)) it.copy(phone_mask = "") else it }
    }
}
