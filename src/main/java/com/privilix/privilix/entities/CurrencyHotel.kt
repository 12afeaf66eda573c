package com.privilix.privilix.entities

import io.realm.RealmObject

/**
 * A currency the hotel service can price in: its code (e.g. "RUB") and its name.
 */
open class CurrencyHotel : RealmObject() {

    var code: String = ""

    var name: String? = null
}
