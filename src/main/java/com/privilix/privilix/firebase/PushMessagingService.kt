package com.privilix.privilix.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.SplashScreenActivity
import com.privilix.privilix.utils.getPendingIntentFlags

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import org.json.JSONException
import org.json.JSONObject

import me.leolin.shortcutbadger.ShortcutBadger

@Suppress("NAME_SHADOWING")
class PushMessagingService : FirebaseMessagingService(), SocketEventListener {
    private var credentials: Credentials? = null
    private var notice: Boolean = false
    private var socket: SocketClient? = null
    private var text: String? = null
    private var title: String? = null
    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null

    override fun onNewToken(s: String) {
        super.onNewToken(s)
        // The app's socket, when it runs; otherwise MainActivity registers the token on its next connect.
        socket = SocketClient.getInstance()
        FirebaseMessaging.getInstance().token.addOnSuccessListener { s ->
            socket?.registrationDevice(s)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage) //состав дата и сообщение

        storage = AppStorage(this)
        this.credentials = storage!!.credentials
        var typeChat = "-1"

        if (remoteMessage.notification != null) {

            title = remoteMessage?.notification?.title ?: ""
            text = remoteMessage?.notification?.body ?: ""
            relatedObjectType = ""
            relatedObjectId = ""
        } else if (remoteMessage.data.isNotEmpty()) {

            title = getString(R.string.app_name)

                relatedObjectType = remoteMessage.data["related_object_type"]
                relatedObjectId = remoteMessage.data["related_object_id"]
                text = ""
                text = if (remoteMessage.data["message"] != null) {
                    remoteMessage.data["message"]
                } else if (remoteMessage.data["alert"] != null) {
                    remoteMessage.data["alert"]
                } else {
                    ""
                }

                val msg = remoteMessage.data["custom"]

                notice = if (null != msg) {
                    try {
                        val jsonObjectMsg = JSONObject(msg).getJSONObject("a")
                        jsonObjectMsg.getString("type") == "notice"
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        false
                    }
                } else false

                if (msg != null) {
                    try {
                        val jsonObject = JSONObject(msg)
                        val jsonObjectMsg = jsonObject.getJSONObject("a")
                        val discussionTypeId = jsonObjectMsg.getString("discussion_type_id") ?: "-1"
                        typeChat = discussionTypeId
                        val discussionId = jsonObjectMsg.getString("discussion_id")

                        if (!PrivilixApplication.sMainActivityVisible) {
                            StorageRepositoryImpl(this).setMessageInTab(
                                    Integer.parseInt(discussionId),
                                    Integer.parseInt(discussionTypeId)
                            )
                        }

                        when (Integer.parseInt(discussionTypeId)) {
                            1 -> {
                                title = "Новое сообщение от юриста"
                            }
                            2 -> {
                                title = "Новое сообщение от доктора"
                            }
                            3 -> {
                                title = "Новое сообщение от бухгалтера"
                            }
                            4 -> {
                                title = "Новое сообщение в психолога"
                            }
                            5 -> {
                                title = "Новое сообщение от стилиста"
                            }
                            6 -> {
                                title = "Новое сообщение от фитнес-инструктора"
                            }
                            7 -> {
                                title = "Новое сообщение от детского воспитателя"
                            }
                        }
                        updateChatCount(Integer.parseInt(discussionTypeId))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        updateChatCount(-1)
                    }
                }
        }

        val credentials = storage!!.credentials
        if (credentials != null && credentials.isValidate()) {
            socket = SocketClient.getOrCreateInstance(baseContext, credentials.accessToken)
        }

        sendNotification(title, text, relatedObjectType, relatedObjectId, Integer.parseInt(typeChat))

        if (socket != null) {
            SocketClient.addCallback(this)
            socket!!.updateChatCountCallback()
        }

        val iconCount = (StorageRepositoryImpl(this).chatCount) +
                (StorageRepositoryImpl(this).chatLegalCount) +
                (StorageRepositoryImpl(this).chatMedicineCount) +
                (StorageRepositoryImpl(this).chatAccountingCount) +
                (StorageRepositoryImpl(this).chatStylistCount) +
                (StorageRepositoryImpl(this).chatPsychCount) +
                (StorageRepositoryImpl(this).chatFitnessCount) +
                (StorageRepositoryImpl(this).chatChildrenCount)
        if (iconCount > 0) {
            ShortcutBadger.applyCount(applicationContext, iconCount)
        } else {
            ShortcutBadger.removeCount(applicationContext)
        }

        if (notice) {
            StorageRepositoryImpl(this).notice = true
        }

    }

    private fun sendNotification(title: String?, text: String?, objectType: String?,
                                 objectId: String?, discussionTypeId: Int) {
        PrivilixApplication.incrementCountMessages()
        val channelId = getString(R.string.default_notification_channel_id)
        val builder = NotificationCompat.Builder(this, channelId)
        val defaultSoundUri = Uri.parse("android.resource://$packageName/${R.raw.message}")
        val notificationId = (System.currentTimeMillis() and 0xfffffff).toInt()
        builder.setSmallIcon(R.drawable.push_icon_small)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE) //Задаем свет и вибро по умолчанию
                .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text))
                .color = ContextCompat.getColor(this, R.color.colorAccentBlack)

        val intent = if (PrivilixApplication.mayResume())
            Intent(applicationContext, MainActivity::class.java)
        else
            Intent(applicationContext, SplashScreenActivity::class.java)

        intent.putExtra("objectType", objectType)
        intent.putExtra("objectId", objectId)
        intent.putExtra("discussionTypeId", discussionTypeId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(this,
                notificationId,
                intent, getPendingIntentFlags())
        builder.setContentIntent(pendingIntent)
        // A reply typed on the notification goes to NotificationBroadcastReceiver, which sends it to the
        // chat. The typed text is filled into the intent, so it stays mutable.
        val replyIntent = PendingIntent.getBroadcast(this,
                notificationId,
                NotificationBroadcastReceiver.getReplyMessageIntent(this, notificationId),
                PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0)
        val remoteInput = RemoteInput.Builder(KEY_REPLY).setLabel(getString(R.string.chat_reply)).build()
        builder.addAction(NotificationCompat.Action.Builder(R.drawable.chat_reply, getString(R.string.chat_reply), replyIntent)
                .addRemoteInput(remoteInput)
                .build())
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT
            )

            // This will be used to play our notification sound
            val attributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build()
            channel.enableLights(true)
            channel.enableVibration(true)
            channel.setSound(defaultSoundUri, attributes)
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(notificationId, builder.build())
    }


    private fun getHistory() {
        var phoneUser = ""
        if (storage != null) {
            if (storage!!.profile != null) {
                phoneUser = storage!!.profile.phoneUser
            }
        }
        socket?.getHistory(50, phoneUser, true, -1)
    }

    private fun getMessagesFromRealm(): RealmResults<Message> {
        val realm = Realm.getDefaultInstance()
        return realm.where(Message::class.java).equalTo("deleted", false).sort("created_at", Sort.ASCENDING).findAll()
    }

    override fun onMessage(message: Message?) {

    }

    override fun onHistoryLoaded(total: Int, unread_cnt: Int) {
    }

    override fun onTyping() {

    }

    override fun onConfigured() {
        getHistory()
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

    private fun updateChatCount(type: Int) {
        when (type) {
            1 -> StorageRepositoryImpl(this).chatLegalCount = StorageRepositoryImpl(this).chatLegalCount + 1
            2 -> StorageRepositoryImpl(this).chatMedicineCount = StorageRepositoryImpl(this).chatMedicineCount + 1
            3 -> StorageRepositoryImpl(this).chatAccountingCount = StorageRepositoryImpl(this).chatAccountingCount + 1
            4 -> StorageRepositoryImpl(this).chatPsychCount = StorageRepositoryImpl(this).chatPsychCount + 1
            5 -> StorageRepositoryImpl(this).chatStylistCount = StorageRepositoryImpl(this).chatStylistCount + 1
            6 -> StorageRepositoryImpl(this).chatFitnessCount = StorageRepositoryImpl(this).chatFitnessCount + 1
            7 -> StorageRepositoryImpl(this).chatChildrenCount = StorageRepositoryImpl(this).chatChildrenCount + 1
            else -> StorageRepositoryImpl(this).chatCount = StorageRepositoryImpl(this).chatCount + 1
        }
    }

    companion object {

        const val REPLY_ACTION = "com.privilix.privilix.gcm.REPLY_ACTION"
        private const val NOTIFICATION_ID = 1
        private const val KEY_REPLY = "key_reply_message"

        @JvmStatic
        var storage: AppStorage? = null
            private set

        @JvmStatic
        fun getReplyMessage(intent: Intent): CharSequence? {
            val remoteInput = RemoteInput.getResultsFromIntent(intent)
            return remoteInput?.getCharSequence(KEY_REPLY)
        }
    }
}
