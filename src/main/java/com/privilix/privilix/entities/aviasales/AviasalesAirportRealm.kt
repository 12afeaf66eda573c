package com.privilix.privilix.entities.aviasales

import io.realm.RealmObject

/**
 * An airport the user picked, kept in Realm for the recent list. id is the airport code, so picking
 * it again updates date, the time it was last picked in milliseconds.
 */
open class AviasalesAirportRealm(
    var id: String? = null,
    var name: String? = null,
    var date: Long = 0
) : RealmObject()
