/*
 * Realm-stored search region with an integer id defaulting to 0, plus nullable name, country,
 * country code, slug and type.
 */
package com.privilix.privilix.entities.hotels

import io.realm.RealmObject

open class HotelSearchRegion(
    open var id: Int = 0,
    open var name: String? = null,
    open var country: String? = null,
    open var country_code: String? = null,
    open var slug: String? = null,
    open var type: String? = null
) : RealmObject()
