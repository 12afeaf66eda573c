package com.privilix.privilix.entities

import io.realm.RealmObject

/**
 * A currency the flight service can price in, by its code (e.g. "UAH").
 */
open class CurrencyAWAD : RealmObject() {

    var code: String? = null
}
