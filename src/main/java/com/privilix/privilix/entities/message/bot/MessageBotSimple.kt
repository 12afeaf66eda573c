package com.privilix.privilix.entities.message.bot

import io.realm.RealmObject

/**
 * Marks a plain bot answer ("simple" part); the text is the message's content.
 */
open class MessageBotSimple : RealmObject()
