package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * The key of the sticker a message shows; the sticker itself is looked up by key.
 */
open class MessagePartsSticker(var key: String? = null) : RealmObject()
