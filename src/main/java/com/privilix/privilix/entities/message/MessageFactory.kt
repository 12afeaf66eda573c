package com.privilix.privilix.entities.message

import java.util.Date

/*
 * Kotlin callers build local messages with named arguments, which a Java constructor can't take;
 * these two functions carry the two sets of names and both make a Message.newLocal.
 */

fun Message(type: String, text: String?, uuid: String?, createdDate: Date, discussionId: Int): Message =
    Message.newLocal(type, text, uuid, createdDate, discussionId)

fun Message(typeMessage: String, text: String?, message_id: String?, date_time: Date, discussion_id: Int? = null): Message =
    Message.newLocal(typeMessage, text, message_id, date_time, discussion_id)
