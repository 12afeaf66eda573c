package com.privilix.privilix.domain.model

/**
 * A sticker the user can send: its key and the address of its picture or animation.
 */
data class Sticker(val key: String, val url: String)
