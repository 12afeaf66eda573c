package com.privilix.privilix.entities.aviasales

/**
 * One flight of a ticket. Dates and times stay text as received. trip_class, operating_carrier
 * and number together make the key of the plane in AviasalesSearchResult.planes. departure and
 * arrival are airport codes; duration is in minutes.
 */
class AviasalesFlight(
    var number: String? = null,
    var operating_carrier: String? = null,
    var trip_class: String? = null,
    var departure_date: String? = null,
    var departure_time: String? = null,
    var arrival_date: String? = null,
    var arrival_time: String? = null,
    var departure: String? = null,
    var arrival: String? = null,
    var aircraft: String? = null,
    var rating: Float? = null,
    var duration: Int? = null
)
