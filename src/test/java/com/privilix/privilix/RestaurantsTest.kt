package com.privilix.privilix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.restaurants.RestaurantsBookingActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsInfoActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsListActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsListFromCompilationActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsListFromSearchActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsMainActivity
import io.realm.Realm
import java.net.URL
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** The restaurants marketplace from the cards grid after a real login: browse, search, filter, book, or ask the concierge. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RestaurantsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        /**
         * Logs in as phone, opens the cards tab and taps the marketplace tile named name; returns the
         * main screen and the screen the tile opened. Android keeps the last connectivity broadcast
         * sticky, and the marketplace screens load on it, so it is sent as Android would.
         */
        fun openTile(phone: String, name: String): Pair<FragmentActivity, Activity> {
            val main = LoginJobsTest.logIn(phone) as FragmentActivity
            val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
            main.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info))
            main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
            AppDriver.settle()
            row(main.findViewById(R.id.rvMarketplace), name).performClick()
            return main to AppDriver.follow(main)
        }

        /** The row of list that shows text, scrolled into view as a user would. */
        fun row(list: RecyclerView, text: String): View {
            for (position in 0 until list.adapter!!.itemCount) {
                val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in AppDriver.texts(it) }
                if (row != null) return row
                list.scrollToPosition(position)
                AppDriver.settle(100)
            }
            return (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppDriver.texts(it) }
        }

        /** The texts of every row of list in order, each row scrolled into view in turn. */
        fun listed(list: RecyclerView): List<String> {
            val texts = LinkedHashSet<String>()
            for (position in 0 until list.adapter!!.itemCount) {
                list.scrollToPosition(position)
                AppDriver.settle(100)
                list.findViewHolderForAdapterPosition(position)?.let { texts.addAll(AppDriver.texts(it.itemView)) }
            }
            return texts.toList()
        }

        fun type(field: EditText, text: String) {
            for (c in text) field.append(c.toString())
            AppDriver.settle(1500)
        }

        /** The visible chat tab's texts once main has opened it. */
        fun chatTexts(main: FragmentActivity): List<String> = ConversationTest.shown(ConversationTest.shownChat(main))

        fun <T : View> Activity.view(id: Int): T = findViewById(id)
    }

    /** Search from the restaurants home: the main screen, the home and the restaurant of query, opened on its own screen. */
    private fun openRestaurant(phone: String, query: String, name: String): Triple<FragmentActivity, Activity, Activity> {
        val (main, home) = openTile(phone, "Рестораны")
        type(home.view(R.id.etSearch), query)
        row(home.view(R.id.rvSearch), name).performClick()
        val info = AppDriver.follow(home)
        assertTrue(info.javaClass.name, info is RestaurantsInfoActivity)
        return Triple(main, home, info)
    }

    /** The capital's compilations, a search that waits for three letters, and a kitchen found opens its restaurants. */
    @Test
    fun searchFindsKitchenAndItsRestaurants() {
        val (_, home) = openTile("291700101", "Рестораны")
        assertTrue(home.javaClass.name, home is RestaurantsMainActivity)
        assertEquals("Киев", home.view<TextView>(R.id.tvCity).text.toString())
        assertEquals(listOf("Романтический ужин", "Азия", "С детьми"), listed(home.view(R.id.rvCompilations)))
        type(home.view(R.id.etSearch), "Ит")
        assertEquals(View.GONE, home.view<View>(R.id.rvSearch).visibility)
        type(home.view(R.id.etSearch), "а")
        val found = AppDriver.texts(home.view(R.id.rvSearch))
        assertTrue(found.toString(), found.containsAll(listOf("Кухни", "Итальянская")))
        row(home.view(R.id.rvSearch), "Итальянская").performClick()
        val list = AppDriver.follow(home)
        assertTrue(list.javaClass.name, list is RestaurantsListFromSearchActivity)
        val shown = AppDriver.texts(list.view(R.id.rvRestaurants))
        assertTrue(shown.toString(), shown.containsAll(listOf("Траттория Соле", "Кафе Терраса")))
        assertFalse(shown.toString(), "Суши Мицу" in shown)
    }

    /** Another city by a search of its name, and its compilation opens the restaurants in it. */
    @Test
    fun cityPickedBySearchHasItsCompilations() {
        val (_, home) = openTile("291700102", "Рестораны")
        home.view<TextView>(R.id.tvCity).performClick()
        AppDriver.settle()
        val cities = AppDriver.texts(home.view(R.id.rvCities))
        assertTrue(cities.toString(), cities.containsAll(listOf("Киев, Украина", "Львов, Украина", "Одесса, Украина")))
        type(home.view(R.id.etSearch), "Ль")
        assertEquals(cities, AppDriver.texts(home.view(R.id.rvCities)))
        type(home.view(R.id.etSearch), "в")
        val found = AppDriver.texts(home.view(R.id.rvCities))
        assertTrue(found.toString(), "Львов, Украина" in found && "Киев, Украина" !in found)
        row(home.view(R.id.rvCities), "Львов, Украина").performClick()
        AppDriver.settle()
        assertEquals("Львов", home.view<TextView>(R.id.tvCity).text.toString())
        assertEquals(listOf("Львов за один день"), listed(home.view(R.id.rvCompilations)))
        row(home.view(R.id.rvCompilations), "Львов за один день").performClick()
        val list = AppDriver.follow(home)
        assertTrue(list.javaClass.name, list is RestaurantsListFromCompilationActivity)
        val shown = AppDriver.texts(list.view(R.id.rvRestaurants))
        assertTrue(shown.toString(), "Кумпель" in shown && "Траттория Соле" !in shown)
    }

    /** A tag filter counts the restaurants that have it; the list shows them a page at a time. */
    @Test
    fun tagFilterListsRestaurantsPageByPage() {
        val (_, home) = openTile("291700103", "Рестораны")
        home.view<TextView>(R.id.tvFilter).performClick()
        AppDriver.settle(1000)
        row(home.view(R.id.rvFilters), "Дополнительные").performClick()
        AppDriver.settle(1000)
        row(home.view(R.id.rvFilters), "Wi-Fi").performClick()
        AppDriver.settle()
        assertEquals("Показать 6 ресторанов", home.view<TextView>(R.id.tvShow).text.toString())
        home.view<TextView>(R.id.tvShow).performClick()
        val list = AppDriver.follow(home)
        assertTrue(list.javaClass.name, list is RestaurantsListActivity)
        val restaurants = list.view<RecyclerView>(R.id.rvRestaurants)
        assertEquals(5, restaurants.adapter!!.itemCount)
        restaurants.scrollBy(0, 10000)
        AppDriver.settle()
        assertEquals(6, restaurants.adapter!!.itemCount)
        assertEquals("1", list.view<TextView>(R.id.tvFilterCount).text.toString())
    }

    /**
     * The restaurant's own screen, a free time tomorrow for two, and a reservation at a place
     * booked through the partner, confirmed by its code after a wrong one.
     */
    @Test
    fun bookingIsConfirmedByCode() {
        val (_, _, info) = openRestaurant("291700104", "Трат", "Траттория Соле")
        val shown = AppDriver.texts(info.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("Траттория Соле", "ул. Крещатик, 15", "Итальянская", "+380441110011", "от 600 грн")))
        info.view<View>(R.id.llMenu).performClick()
        assertTrue(shadowOf(info).nextStartedActivity.dataString!!.endsWith("/restaurants/11/menu"))
        info.view<View>(R.id.tvLink).performClick()
        assertEquals("www.restaurant-11.example", shadowOf(info).nextStartedActivity.dataString)
        assertTrue("11" in info.getSharedPreferences("privilix_app_storage", 0).getStringSet("viewed_restaurants", null)!!)

        info.view<View>(R.id.tvBooking).performClick()
        val booking = AppDriver.follow(info)
        assertTrue(booking.javaClass.name, booking is RestaurantsBookingActivity)
        booking.view<View>(R.id.tietDate).performClick()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow[Calendar.YEAR], tomorrow[Calendar.MONTH], tomorrow[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppDriver.settle()
        booking.view<View>(R.id.tietTime).performClick()
        AppDriver.settle(1000)
        val times = AppDriver.texts(booking.view(R.id.rvTimes))
        assertEquals((12..22).map { "%02d:00".format(it) }, times)
        row(booking.view(R.id.rvTimes), "19:00").performClick()
        booking.view<EditText>(R.id.tietName).setText("Анна")
        booking.view<EditText>(R.id.tietPhone).setText("+380501234567")
        // a name cleared again takes the way on away
        booking.view<EditText>(R.id.tietName).setText("")
        assertEquals(View.GONE, booking.view<View>(R.id.tvContinue).visibility)
        booking.view<EditText>(R.id.tietName).setText("Анна")
        booking.view<View>(R.id.tvContinue).performClick()
        AppDriver.settle()
        assertEquals(View.VISIBLE, booking.view<View>(R.id.llCode).visibility)

        val real = URL("http://127.0.0.1:18097/stub/reservation-code?phone=380501234567").readText().substringAfter("\"code\":\"").take(5)
        val code = booking.view<EditText>(R.id.etCode)
        type(code, if (real == "12345") "54321" else "12345")
        assertTrue(booking.view<TextView>(R.id.tvCode).text.toString(), "Неверный код" in booking.view<TextView>(R.id.tvCode).text)
        assertEquals(View.VISIBLE, booking.view<View>(R.id.llShowCode).visibility)
        code.setText("")
        type(code, real)
        assertEquals(View.VISIBLE, booking.view<View>(R.id.tvThanks).visibility)
        assertEquals(View.GONE, booking.view<View>(R.id.llCode).visibility)
    }

    /** A restaurant with no free time offers the concierge, and the request shows in the chat as the server saved it. */
    @Test
    fun noFreeTimeGoesToTheConcierge() {
        val (main, home, info) = openRestaurant("291700105", "Вин", "Бар Винил")
        info.view<View>(R.id.tvBooking).performClick()
        val booking = AppDriver.follow(info)
        booking.view<View>(R.id.tietTime).performClick()
        AppDriver.settle(1000)
        assertEquals(0, booking.view<RecyclerView>(R.id.rvTimes).adapter!!.itemCount)
        assertEquals(View.VISIBLE, booking.view<View>(R.id.tvError).visibility)
        booking.view<View>(R.id.llSend).performClick()
        AppDriver.returnTo(main, AppDriver.returnTo(home, AppDriver.returnTo(info, booking)))
        val shown = chatTexts(main)
        assertTrue(shown.toString(), shown.containsAll(listOf("Хочу забронировать столик", "Бар Винил", "ул. Ярославов Вал, 21")))
        val saved = Realm.getDefaultInstance().where(Message::class.java).isNotNull("messagePartsRestaurant").findAll()
        assertEquals(1, saved.size)
        assertNotEquals(saved[0].hash, saved[0].id)
    }
}
