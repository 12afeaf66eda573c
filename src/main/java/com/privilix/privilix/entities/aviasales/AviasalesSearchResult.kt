package com.privilix.privilix.entities.aviasales

/**
 * The data of a search shared by its tickets: the planes, keyed by trip class, operating carrier
 * and flight number run together; airports by code and airlines by carrier code.
 */
class AviasalesSearchResult(
    var planes: Map<String, Plane>? = null,
    var airports: Map<String, Airport>? = null,
    var airlines: Map<String, Airline>? = null
) {
    class Airport(
        var name: String? = null,
        var city: String? = null
    )

    class Airline(
        var name: String? = null
    )

    class Plane(
        var seat: Seat? = null,
        var amenities: Amenities? = null
    )

    /**
     * Seat pitch and width in centimetres.
     */
    class Seat(
        var pitch: String? = null,
        var width: String? = null
    )

    class Amenities(
        var layout: Layout? = null
    )

    /**
     * Seats per row by blocks, for example "3_3".
     */
    class Layout(
        var row_layout: String? = null
    )
}
