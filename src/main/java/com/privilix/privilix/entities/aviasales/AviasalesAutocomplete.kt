package com.privilix.privilix.entities.aviasales

import com.google.gson.annotations.SerializedName

/**
 * An airport or city suggested while the user types a departure or arrival; code is its
 * airport or city code.
 */
class AviasalesAutocomplete(
    var code: String? = null,
    var name: String? = null,
    @SerializedName("country_name")
    var countryName: String? = null
)
