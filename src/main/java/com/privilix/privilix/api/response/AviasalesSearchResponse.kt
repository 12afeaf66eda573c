package com.privilix.privilix.api.response

import com.privilix.privilix.entities.aviasales.AviasalesSearchResult
import com.privilix.privilix.entities.aviasales.AviasalesTicket

/**
 * A finished flight search: its id, the time until its prices hold (milliseconds), the tickets
 * found and the dictionaries they refer to.
 */
class AviasalesSearchResponse(
    val search_id: String? = null,
    val until: Long? = null,
    val tickets: List<AviasalesTicket>? = null,
    val planes: Map<String, AviasalesSearchResult.Plane>? = null,
    val airports: Map<String, AviasalesSearchResult.Airport>? = null,
    val airlines: Map<String, AviasalesSearchResult.Airline>? = null
)
