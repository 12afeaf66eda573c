/*
 * Handles the inline reply typed into a push notification. It builds a text Message from the reply
 * and stamps it with a server-adjusted time. It saves the message to the default Realm, sends it
 * over the socket when stored credentials are valid, and then cancels the notification.
 * getReplyMessageIntent builds the intent this receiver expects, including the notification id.
 * The receiver registers as a socket listener only around the send calls, and onDisconnect is the
 * only callback that does anything.
 */
package com.privilix.privilix.firebase

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener

import io.realm.Realm

import java.util.Date
import java.util.UUID

class NotificationBroadcastReceiver : BroadcastReceiver(), SocketEventListener {

    private var socket: SocketClient? = null
    private var messageText: Message? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (PushMessagingService.REPLY_ACTION == intent.action) {
            val remoteInput = PushMessagingService.getReplyMessage(intent)
            // A null or empty reply skips saving and sending, but the notification is still
            // cancelled below.
            if (remoteInput != null && !"".contentEquals(remoteInput)) {
                var message = Message("text", remoteInput.toString(), UUID.randomUUID().toString(), getMessageDate(context))
                messageText = message
                saveMessage(message)

                val appStorage = AppStorage(context)
                val credentials = appStorage.credentials

                // With missing or invalid credentials no socket is obtained here, so the message
                // is only stored locally.
                if (credentials != null && credentials.isValidate()) {
                    socket = SocketClient.getOrCreateInstance(context, credentials.accessToken)
                }

                if (socket != null) {
                    SocketClient.addCallback(this)
                }
                socket?.sendMessage(message, -1, -1)
                socket?.sendViewed(-1)
                if (socket != null) {
                    SocketClient.removeCallback(this)
                }
            }
            // Falls back to id 1 when the intent carries no id extra.
            updateNotification(context, intent.getIntExtra(KEY_NOTIFICATION_ID, 1))
        }
    }

    private fun updateNotification(context: Context, id: Int) {
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.cancel(id)

    }

    private fun saveMessage(message: Message) {
        val realm = Realm.getDefaultInstance()
        // Opens a transaction only if none is open, while the commit below runs in both cases.
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        realm.copyToRealmOrUpdate(message)
        realm.commitTransaction()
        realm.close()
    }

    private fun getMessageDate(context: Context): Date {
        val timeDiff = AppStorage.getServerTimeDiff(context)
        // A value of -1 means the difference is unknown, so device time is used; a diff of 5000
        // shifts the date 5 seconds ahead.
        return if (timeDiff != -1L) {
            val now = Date()
            Date(now.time + timeDiff)
        } else {
            Date()
        }
    }

    override fun onMessage(message: Message?) {
    }

    override fun onHistoryLoaded(total: Int, unread_cnt: Int) {
    }

    override fun onTyping() {
    }

    override fun onConfigured() {
    }

    override fun onMessageBotStatus(status: String) {
    }

    override fun onDisconnect() {
        if (socket != null) {
            SocketClient.removeCallback(this)
        }
    }

    override fun onNewCards() {
    }

    override fun onReconnect() {
    }

    override fun onDisconnectReason() {
    }

    override fun onClientUpdated() {
    }

    override fun onUnauthorized() {
    }

    companion object {
        private const val KEY_NOTIFICATION_ID = "key_notification_id"

        /**
         * onReceive reads this id back to cancel the same notification.
         */
        fun getReplyMessageIntent(context: Context, notificationId: Int): Intent {
            val intent = Intent(context, NotificationBroadcastReceiver::class.java)
            intent.action = PushMessagingService.REPLY_ACTION
            intent.putExtra(KEY_NOTIFICATION_ID, notificationId)
            return intent
        }
    }
}
