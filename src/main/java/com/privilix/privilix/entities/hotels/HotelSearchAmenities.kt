/*
 * Pairs an amenity name with a key; both are read-only and nullable.
 */
package com.privilix.privilix.entities.hotels

data class HotelSearchAmenities(
    val name: String? = null,
    val key: String? = null
)
