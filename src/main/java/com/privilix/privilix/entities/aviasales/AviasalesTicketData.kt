package com.privilix.privilix.entities.aviasales

/**
 * One leg row of the complex flight search; rows are told apart by type. Places are shown by
 * name and searched by code; date is shown, dateValue ("yyyy-MM-dd") is searched.
 */
class AviasalesTicketData(
    var type: String? = null,
    var placeFrom: String? = null,
    var placeFromCode: String? = null,
    var placeTo: String? = null,
    var placeToCode: String? = null,
    var date: String? = null,
    var dateValue: String? = null
)
