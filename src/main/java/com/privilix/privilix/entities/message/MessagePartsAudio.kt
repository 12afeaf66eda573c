package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * The length of an audio message in milliseconds, stored once it is known.
 */
open class MessagePartsAudio(var duration: Long = 0L) : RealmObject()
