package com.privilix.privilix

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.privilix.privilix.MainShellTest.Companion.atServer
import com.privilix.privilix.MainShellTest.Companion.custom
import com.privilix.privilix.MainShellTest.Companion.push
import com.privilix.privilix.MainShellTest.Companion.shown
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.firebase.PushMessagingService
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.SplashScreenActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pushes as Firebase hands them to the app: the notification, its tap, the reply typed on it, and a new push token. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** The notifications shown, oldest first. */
    private fun notifications(): List<Notification> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.sortedBy { it.`when` }

    private fun title(notification: Notification) = notification.extras.getString(Notification.EXTRA_TITLE)

    /** Firebase's part on a device with Google services: it keeps a new push token, then tells the app's service. */
    private fun firebaseIssuesToken(token: String) {
        val messaging = FirebaseMessaging.getInstance()
        fun field(name: String) = FirebaseMessaging::class.java.getDeclaredField(name).apply { isAccessible = true }
        val store = field("store").get(null)
        val metadata = field("metadata").get(messaging)
        val version = metadata.javaClass.getDeclaredMethod("getAppVersionCode").apply { isAccessible = true }.invoke(metadata)
        val sender = metadata.javaClass.getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java)
            .apply { isAccessible = true }.invoke(null, FirebaseApp.getInstance())
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", sender, token, version)
        Robolectric.buildService(PushMessagingService::class.java).create().get().onNewToken(token)
        AppDriver.settle(1000)
    }

    /**
     * With the app running: each push is a notification titled by its chat's type, on the app's channel with its sound,
     * counted for that type (a push with a broken custom field counts for the general chat); its tap opens that chat.
     * A new token is registered with the chat server.
     */
    @Test
    fun pushNotifiesByTypeAndOpensItsChat() {
        LoginJobsTest.logIn("291300110")
        push(mapOf("message" to "Подобрали образ к субботе", "custom" to custom(5)))
        push(mapOf("message" to "Ответ менеджера", "custom" to "{a:"))
        val shown = notifications()
        assertEquals(listOf("Новое сообщение от стилиста", "Privilix"), shown.map { title(it) })
        assertEquals("Подобрали образ к субботе", shown[0].extras.getString(Notification.EXTRA_TEXT))
        assertEquals("privilix_messages", shown[0].channelId)
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel("privilix_messages")
        assertEquals(Uri.parse("android.resource://com.privilix.privilix/" + R.raw.message), channel.sound)
        val storage = StorageRepositoryImpl(context)
        assertEquals(1, storage.chatStylistCount)
        assertEquals(1, storage.chatCount)

        val tap = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val chat = AppDriver.launch(tap)
        assertEquals(listOf("ChatMainFragment"), shown(chat))
        assertEquals("stylist", storage.getChatActiveTab())

        firebaseIssuesToken("push-token-291300110")
        assertTrue(atServer("375291300110")["device_tokens"].toString().contains("push-token-291300110"))
    }

    /** With the app's process ended, a push opens the socket to fetch the history, and its tap goes through the splash screen to the chat. */
    @Test
    fun pushWhileNotRunningFetchesHistoryAndOpensThroughSplash() {
        val main = LoginJobsTest.logIn("291300111")
        AppDriver.leave(main)
        AppDriver.endProcess()
        (context as PrivilixApplication).onCreate()
        ConversationTest.managerSays("291300111", """{"type":"text","content":"Документы готовы"}""")
        push(mapOf("message" to "Документы готовы", "custom" to custom(0)))
        AppDriver.settle(3000)
        AppDriver.awaitReal { Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "Документы готовы").findAll().size == 1 }
        assertEquals(1, Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "Документы готовы").findAll().size)

        val tap = shadowOf(notifications().single().contentIntent).savedIntent
        assertEquals(SplashScreenActivity::class.java.name, tap.component!!.className)
        val chat = AppDriver.launch(tap)
        assertTrue(chat.javaClass.name, chat is MainActivity)
        assertEquals(listOf("ChatMainFragment"), shown(chat))
        val rows = chat.findViewById<RecyclerView>(R.id.rvChat)
        assertTrue(AppDriver.texts(rows).toString(), "Документы готовы" in AppDriver.texts(rows))
    }

    /** A reply typed on the notification is sent to the chat and marks it seen; an empty one sends nothing. Both notifications go. */
    @Test
    fun notificationReplyGoesToChat() {
        val main = LoginJobsTest.logIn("291300112")
        AppDriver.leave(main)
        ConversationTest.managerSays("291300112", """{"type":"text","content":"Билеты забронированы, подтвердите"}""")
        push(mapOf("message" to "Билеты забронированы, подтвердите", "custom" to custom(0)))
        push(mapOf("message" to "Напоминаем о брони", "custom" to custom(0)))
        val manager = context.getSystemService(NotificationManager::class.java)
        val (first, second) = manager.activeNotifications.sortedBy { it.notification.`when` }

        reply(first.notification, "")
        assertTrue(manager.activeNotifications.none { it.id == first.id })
        assertTrue(atServer("375291300112")["messages"].asJsonArray.none { it.asJsonObject["owner_type"].asString == "client" })

        reply(second.notification, "Подтверждаю")
        assertTrue(manager.activeNotifications.none { it.id == second.id })
        val messages = atServer("375291300112")["messages"].asJsonArray.map { it.asJsonObject }
        assertEquals("Подтверждаю", messages.single { it["owner_type"].asString == "client" }["content"].asString)
        assertEquals("seen", messages.single { it["owner_type"].asString == "operator" }["status_new"].asString)
    }

    /** Types [text] into the reply field of [notification] and sends it, as the notification shade does. */
    private fun reply(notification: Notification, text: String) {
        val action = notification.actions.single()
        val input = Intent()
        android.app.RemoteInput.addResultsToIntent(action.remoteInputs, input, Bundle().apply {
            putCharSequence(action.remoteInputs.single().resultKey, text)
        })
        action.actionIntent.send(context, 0, input)
        AppDriver.settle(1500)
    }
}
