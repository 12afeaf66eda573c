package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * Marks a message that carries a "rc_beauty" part; no code reads the part's contents.
 */
open class MessagePartsRCBeauty : RealmObject()
