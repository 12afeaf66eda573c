package com.privilix.privilix

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.privilix.privilix.MainShellTest.Companion.atServer
import com.privilix.privilix.MainShellTest.Companion.form
import com.privilix.privilix.entities.AchievementEntity
import com.privilix.privilix.entities.CurrencyAWAD
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Sticker
import com.privilix.privilix.entities.request.RequestEvents
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.MainActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import kotlin.math.abs

/** What MainActivity keeps in step with the servers: on resume, on the socket's start and events, and when the network comes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SyncTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun startUpSyncFollowsServersAndSocket() {
        val main = LoginJobsTest.logIn("291300130")
        assertTrue(main.javaClass.name, main is MainActivity)
        val realm = Realm.getDefaultInstance()
        // on resume: the device, the achievements
        val device = atServer("375291300130")["device"].asJsonObject
        assertEquals("android", device["platform"].asString)
        assertEquals("phone", device["type"].asString)
        assertEquals(2, realm.where(AchievementEntity::class.java).findAll().size)
        // on the socket's start: the server time, then the flight currencies
        val difference = AppStorage.getServerTimeDiff(main)
        assertTrue(difference.toString(), difference != -1L && abs(difference) < 60_000)
        assertEquals(listOf("EUR", "UAH", "USD"), realm.where(CurrencyAWAD::class.java).findAll().map { it.code!! }.sorted())
        assertEquals("UAH", AppStorage.getAWADCurrency(main))

        // the network comes: stickers and marketplace settings
        assertEquals(0, realm.where(Sticker::class.java).findAll().size)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info))
        AppDriver.settle(2000)
        assertEquals(3, realm.where(Sticker::class.java).findAll().size)
        // eleven services and the chat bot's seven buttons
        assertEquals(18, realm.where(MarketplaceSettings::class.java).findAll().size)

        // client_updated: the profile is loaded again
        form("/stub/profile", "phone" to "375291300130", "first_name" to "Анна")
        AppDriver.settle(2000)
        assertEquals("Анна", AppStorage(main).profile.firstName)

        // new_request_event: the cards are loaded again
        form("/stub/requests", "phone" to "375291300130", "text" to "Закажите цветы к пятнице")
        form("/stub/requests", "phone" to "375291300130", "text" to "Найдите няню на вечер")
        AppDriver.settle(2000)
        assertEquals(2, realm.where(RequestEvents::class.java).findAll().size)
    }
}
