/*
 * Callback set for socket events: every method has an empty default body, so an implementer
 * overrides only the events it handles and can ignore the rest.
 */
package com.privilix.privilix.socket

import com.privilix.privilix.entities.message.Message

interface SocketEventListener {

    fun onConnect() {}
    fun onReconnect() {}
    fun onDisconnect() {}
    fun onMessage(message: Message?) {}
    fun onUnauthorized() {}
    fun onConfigured() {}
    fun onDiscussionUpdated() {}
    fun onTyping() {}
    fun onSeen() {}
    fun onDisconnectReason() {}
    fun onMessageBotStatus(status: String) {}
    fun onHistoryLoaded(from: Int, to: Int) {}
    fun onClientUpdated() {}
    fun onNewCards() {}
    fun updateChatCountCallback() {}
}
