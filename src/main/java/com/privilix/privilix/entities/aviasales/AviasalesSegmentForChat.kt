package com.privilix.privilix.entities.aviasales

import io.realm.RealmObject

/**
 * One leg of a flight sent to the chat. duration is in minutes; dates and times stay text.
 */
open class AviasalesSegmentForChat(
    var departure_city: String? = null,
    var departure_airport: String? = null,
    var departure_code: String? = null,
    var departure_date: String? = null,
    var departure_time: String? = null,
    var arrival_city: String? = null,
    var arrival_airport: String? = null,
    var arrival_code: String? = null,
    var arrival_date: String? = null,
    var arrival_time: String? = null,
    var duration: Int? = null
) : RealmObject()
