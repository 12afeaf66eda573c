package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * Marks a message that carries a "rc_plenary_meeting" part; no code reads the part's contents.
 */
open class MessagePartsPlaneryMeeting : RealmObject()
