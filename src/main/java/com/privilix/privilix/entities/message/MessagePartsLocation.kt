package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * Marks a message that carries a "rc_location" part; no code reads the part's contents.
 */
open class MessagePartsLocation : RealmObject()
