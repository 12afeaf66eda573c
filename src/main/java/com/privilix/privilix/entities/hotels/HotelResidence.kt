/*
 * Realm-stored residence with id, name and code; Realm needs the class and fields open.
 */
package com.privilix.privilix.entities.hotels

import io.realm.RealmObject

open class HotelResidence(
    open var id: String = "",
    open var name: String = "",
    open var code: String = ""
) : RealmObject()
