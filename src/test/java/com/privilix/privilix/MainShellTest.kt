package com.privilix.privilix

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privilix.privilix.firebase.PushMessagingService
import com.privilix.privilix.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL
import java.net.URLEncoder

/** The main shell after a real login: the tab badges and the launcher badge, and the launcher shortcuts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainShellTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        private const val BADGE = "android.intent.action.BADGE_COUNT_UPDATE"

        /** Posts form [fields] to the stand-in's own route [path]; returns the reply. */
        fun form(path: String, vararg fields: Pair<String, String>): JsonObject = JsonParser.parseString(
            AppDriver.post(path, fields.joinToString("&") { (name, value) -> name + "=" + URLEncoder.encode(value, "UTF-8") })).asJsonObject

        /** What the servers hold for the user of [phone]: profile, device, device_tokens, messages. */
        fun atServer(phone: String): JsonObject =
            JsonParser.parseString(URL("http://127.0.0.1:18081/stub/users/$phone").readText()).asJsonObject

        /** A data message handed to the app's service as Firebase delivers it. */
        fun push(data: Map<String, String>) {
            Robolectric.buildService(PushMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage.Builder("privilix@fcm.googleapis.com").setData(data).build())
            AppDriver.settle(500)
        }

        /** The custom field of a push for a discussion type's chat. */
        fun custom(discussionTypeId: Int) = """{"a":{"discussion_type_id":"$discussionTypeId","discussion_id":"0"}}"""

        fun shown(activity: Activity) =
            (activity as FragmentActivity).supportFragmentManager.fragments.filter { it.isVisible }.map { it.javaClass.simpleName }

        /** A home screen that shows badges of the common broadcast kind is installed. */
        fun installBadgingLauncher() {
            val receiver = ActivityInfo().apply {
                packageName = "org.example.launcher"
                name = "org.example.launcher.BadgeReceiver"
                applicationInfo = ApplicationInfo().apply { packageName = "org.example.launcher" }
            }
            shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .addResolveInfoForIntent(Intent(BADGE), ResolveInfo().apply { activityInfo = receiver })
        }

        /** The counts the home screen was told to show on the app's icon, oldest first. */
        fun launcherBadges(): List<Int> = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents
            .filter { it.action == BADGE }.map { it.getIntExtra("badge_count", -1) }
    }

    /** Tasks counts the open requests; Chat and the launcher icon count the unread messages until the chat is seen. */
    @Test
    fun badgesCountOpenRequestsAndUnreadMessages() {
        installBadgingLauncher()
        LoginJobsTest.logIn("291300100")
        form("/stub/requests", "phone" to "375291300100", "text" to "Забронируйте столик на вечер")
        form("/stub/requests", "phone" to "375291300100", "text" to "Закажите такси в аэропорт")
        // the next start loads them
        val main = AppDriver.launch(LoginJobsTest.launcher)
        assertTrue(main.javaClass.name, main is MainActivity)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavView)
        assertEquals(2, nav.getBadge(R.id.cardsFragment)?.number)

        nav.selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        push(mapOf("message" to "Столик забронирован", "custom" to custom(0)))
        push(mapOf("message" to "Такси будет в 18:00", "custom" to custom(0)))
        assertEquals(2, nav.getBadge(R.id.chatMainFragment)?.number)
        assertEquals(2, launcherBadges().last())

        nav.selectedItemId = R.id.chatMainFragment
        AppDriver.settle(1000)
        assertNull(nav.getBadge(R.id.chatMainFragment))
        assertEquals(0, launcherBadges().last())
    }

    /** The launcher's shortcuts, as res/xml/shortcuts declares them: tasks opens the Tasks tab, benefits (no screen) the main screen. */
    @Test
    fun shortcutsOpenTheirScreens() {
        LoginJobsTest.logIn("291300102")
        val shortcuts = shortcutIntents()
        assertEquals(listOf("action.tasks", "action.news", "action.benefits"), shortcuts.map { it.action })
        val tasks = AppDriver.launch(shortcuts[0])
        assertTrue(tasks.javaClass.name, tasks is MainActivity)
        assertEquals(listOf("CardsFragment"), shown(tasks))
        val benefits = AppDriver.launch(shortcuts[2])
        assertEquals(listOf("ChatMainFragment"), shown(benefits))
    }

    private fun shortcutIntents(): List<Intent> {
        val android = "http://schemas.android.com/apk/res/android"
        val parser = RuntimeEnvironment.getApplication().resources.getXml(R.xml.shortcuts)
        val intents = ArrayList<Intent>()
        while (parser.next() != org.xmlpull.v1.XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == org.xmlpull.v1.XmlPullParser.START_TAG && parser.name == "intent") {
                intents.add(Intent(parser.getAttributeValue(android, "action")).setClassName(
                    parser.getAttributeValue(android, "targetPackage"), parser.getAttributeValue(android, "targetClass")))
            }
        }
        return intents
    }
}
