/*
 * One progress step of a request, an id and a name that Realm stores.
 */
package com.privilix.privilix.entities.request

import io.realm.RealmObject

open class RequestProgress: RealmObject() {

    var id: String? = null

    var name: String? = null
}
