package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * One element of a message's "parts" array as Gson reads it; its content is parsed into the
 * message's typed links by Message.parseMessageParts.
 */
open class MessageParts : RealmObject() {

    var type: String? = null
}
