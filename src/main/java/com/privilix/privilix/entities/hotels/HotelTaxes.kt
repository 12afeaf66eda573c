/*
 * Realm-stored tax line with a name, an amount kept as a string, a currency code, a key, and a
 * flag for supplier inclusion that defaults to false.
 */
package com.privilix.privilix.entities.hotels

import io.realm.RealmObject

open class HotelTaxes(
    open var name: String = "",
    open var amount: String = "",
    open var included_by_supplier: Boolean = false,
    open var currency_code: String = "",
    open var key: String = ""
) : RealmObject()
