package com.privilix.privilix.entities.aviasales

/**
 * One leg row of the complex flight search; rows are told apart by type.
 */
class AviasalesTicketData(
    var type: String? = null
)
