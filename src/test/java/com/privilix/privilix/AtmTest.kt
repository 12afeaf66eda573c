package com.privilix.privilix

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.BotBalloonsTest.ChatRows
import com.privilix.privilix.ui.activities.atm.AtmInfoActivity
import com.privilix.privilix.ui.activities.atm.AtmMapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The ATM button sends the device's place; the bot's balloon lists the ATMs near it, and each opens its card and the map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AtmTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** The device stands at [latitude], [longitude], and [activity] may read it. */
    private fun standAt(activity: Activity, latitude: Double, longitude: Double) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(activity.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    @Test
    fun nearbyAtmsOpenTheirCardAndMap() {
        val chat = ChatRows.open("291200104")
        standAt(chat.requireActivity(), 53.9050, 27.5550)
        ChatRows.tapBot(chat, "Банкоматы")
        val balloon = ChatRows.row(chat, "Банкомат у метро Немига")
        // the ones within reach, nearest first; the one across town is left out
        val atms = ChatRows.items(balloon, R.id.ll_atms).map { it.first() }
        assertEquals(listOf("Банкомат у метро Немига", "Банкомат в ТЦ Галерея", "Отделение на Октябрьской"), atms)

        val main = chat.requireActivity()
        ChatRows.child(balloon, R.id.ll_atms, 0).findViewById<TextView>(R.id.tv_more_info).performClick()
        val info = AppDriver.follow(main, 2000)
        assertTrue(info.javaClass.name, info is AtmInfoActivity)
        val texts = AppDriver.texts(info.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Банкомат у метро Немига", "ул. Немига, 3", "Круглосуточно", "Выдача наличных в BYN и USD")))
        assertEquals(2, info.findViewById<LinearLayout>(R.id.llTags).childCount)

        info.findViewById<TextView>(R.id.tvMap).performClick()
        val map = AppDriver.follow(info, 2000)
        assertTrue(map.javaClass.name, map is AtmMapActivity)
        assertEquals("atm-1", map.intent.getStringExtra(AtmMapActivity.ATM_ID))
        assertFalse(map.intent.getBooleanExtra(AtmMapActivity.FROM_CHAT, true))
        // the map follows the device: it asks for its place from one provider
        assertEquals(1, shadowOf(map.getSystemService(LocationManager::class.java)).getLocationUpdateListeners().size)
    }

    /** Without the place (no permission), the bot asks for it instead of listing ATMs. */
    @Test
    fun withoutPlaceTheBotAsksForIt() {
        val chat = ChatRows.open("291200105")
        ChatRows.tapBot(chat, "Банкоматы")
        assertTrue(ChatRows.rows(chat, "Разрешите доступ к местоположению").isNotEmpty())
    }
}
