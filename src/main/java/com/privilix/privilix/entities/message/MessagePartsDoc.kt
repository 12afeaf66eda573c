package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * A file attached to a message: its name and its size in bytes, which is kept in width.
 */
open class MessagePartsDoc : RealmObject() {

    var name: String = ""

    var width: Int = 0
}
