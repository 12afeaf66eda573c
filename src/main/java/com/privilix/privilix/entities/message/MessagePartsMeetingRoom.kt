package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * Marks a message that carries a "rc_meeting_room_reservation" part; no code reads the part's contents.
 */
open class MessagePartsMeetingRoom : RealmObject()
