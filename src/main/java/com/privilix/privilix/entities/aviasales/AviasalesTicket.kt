package com.privilix.privilix.entities.aviasales

/**
 * A found ticket: its segments with their flights, and the offers for it. The n-th entry of an
 * offer's baggage and hand baggage lists belongs to the n-th flight of all segments in order;
 * gate is the name of the seller of the offer.
 */
class AviasalesTicket(
    var segment: List<Segment> = emptyList(),
    var proposals: List<Proposal>? = null
) {
    class Segment(
        var flight: List<AviasalesFlight> = emptyList()
    )

    class Proposal(
        var gate: String? = null,
        var price: Float? = null,
        var flights_baggage: List<String>? = null,
        var flights_handbags: List<String>? = null
    )
}
