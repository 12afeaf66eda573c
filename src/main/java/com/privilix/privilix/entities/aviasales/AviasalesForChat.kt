package com.privilix.privilix.entities.aviasales

import io.realm.RealmList
import io.realm.RealmObject

/**
 * A flight the user sends to the chat for a better price: its legs, the passengers, the class
 * ("Y" economy) and the price and gate found.
 */
open class AviasalesForChat(
    var segments: RealmList<AviasalesSegmentForChat>? = null,
    var trip_class: String? = null,
    var adults: Int? = null,
    var children: Int? = null,
    var infants: Int? = null,
    var price: String? = null,
    var gate: String? = null
) : RealmObject()
