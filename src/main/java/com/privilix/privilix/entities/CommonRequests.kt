package com.privilix.privilix.entities

import io.realm.RealmObject

/**
 * A ready-made request text the user can pick.
 */
open class CommonRequests : RealmObject() {

    var text: String? = null
}
