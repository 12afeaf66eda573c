package com.privilix.privilix.entities.aviasales

import com.google.gson.annotations.SerializedName

/**
 * An airport or city suggested while the user types a departure or arrival.
 */
class AviasalesAutocomplete(
    var name: String? = null,
    @SerializedName("country_name")
    var countryName: String? = null
)
