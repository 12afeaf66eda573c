package com.privilix.privilix

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.AppDriver.returnTo
import com.privilix.privilix.RestaurantsTest.Companion.chatTexts
import com.privilix.privilix.RestaurantsTest.Companion.listed
import com.privilix.privilix.RestaurantsTest.Companion.openTile
import com.privilix.privilix.RestaurantsTest.Companion.row
import com.privilix.privilix.RestaurantsTest.Companion.type
import com.privilix.privilix.RestaurantsTest.Companion.view
import com.privilix.privilix.customView.calendarView.CalendarCellView
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.customView.calendarView.MonthCellDescriptor
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import com.privilix.privilix.ui.activities.kassa.KassaEventInfoActivity
import com.privilix.privilix.ui.activities.kassa.KassaEventScheduleListActivity
import com.privilix.privilix.ui.activities.kassa.KassaListActivity
import com.privilix.privilix.ui.activities.kassa.KassaMainActivity
import com.privilix.privilix.ui.activities.kassa.KassaPlaceInfoActivity
import com.privilix.privilix.ui.activities.kassa.KassaPlaceScheduleListActivity
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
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

/** The ticket office from the cards grid after a real login: its home, an event's and a place's sessions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AfishaTest {
    /**
     * Runs after every test, whether it passed or failed, so a failed assertion still leaves an
     * emptied Realm and fresh singletons for the next test.
     */
    @After
    fun endProcess() = AppDriver.endProcess()

    /**
     * Texts are gathered depth first from visible views only, with blank ones dropped, so a list
     * set to GONE yields an empty list rather than its stale rows.
     */
    private fun shown(activity: Activity, id: Int) = AppDriver.texts(activity.view(id))

    /** Searches the home for query and opens the result named name. */
    private fun open(home: Activity, query: String, name: String): Activity {
        // The query is typed before the results list is read; follow then settles six seconds of
        // looper time and returns whichever activity the row tap started, or home if none.
        type(home.view(R.id.tietSearchAfisha), query)
        row(home.view(R.id.rvSearch), name).performClick()
        return AppDriver.follow(home)
    }

    /** Taps the first session still to come in the schedule list (past ones are disabled). */
    private fun tapFirstSession(schedule: Activity) {
        // Rows are matched on the tv_name id plus enabled and clickable, so views with the same id
        // that are disabled or have no listener are skipped; first throws if no such session
        // exists.
        ConversationTest.views(schedule.view(R.id.rvScheduleList)).first { it.id == R.id.tv_name && it.isEnabled && it.hasOnClickListeners() }.performClick()
        // The second of looper time lets the tap's work, such as starting the next screen, run
        // before the caller follows it.
        AppDriver.settle(1000)
    }

    /** The capital's compilations for a period; a search waits for three letters; a period and a calendar date choose compilations. */
    @Test
    fun periodsAndSearchChooseWhatShows() {
        val (_, home) = openTile("291700111", "Афиша")
        assertTrue(home.javaClass.name, home is KassaMainActivity)
        assertEquals("Киев", home.view<TextView>(R.id.tvCity).text.toString())
        assertEquals("За все время", home.view<TextView>(R.id.tvTime).text.toString())
        assertEquals(listOf("Спектакли", "Кино", "Концерты", "Площадки", "Билеты онлайн"), listed(home.view(R.id.rvCompilations)))
        // With two letters typed the search list stays hidden; the next call makes three, and the
        // single match appears.
        type(home.view(R.id.tietSearchAfisha), "Ка")
        assertEquals(View.GONE, home.view<View>(R.id.rvSearch).visibility)
        type(home.view(R.id.tietSearchAfisha), "й")
        assertEquals(listOf("Кайдашева семья"), shown(home, R.id.rvSearch))
        home.view<View>(R.id.ivSearchClearAfisha).performClick()
        AppDriver.settle(1000)
        assertEquals(View.VISIBLE, home.view<View>(R.id.rvCompilations).visibility)

        // the weekend is this week's Saturday and the Sunday after it, whatever day starts the locale's week
        home.view<View>(R.id.tvTime).performClick()
        home.view<View>(R.id.llWeekend).performClick()
        AppDriver.settle()
        // Setting Monday first pins which Saturday set picks: a Wednesday the 10th gives Saturday
        // the 13th and Sunday the 14th, so the label must read 13 and 14 with their months.
        val weekend = Calendar.getInstance().apply { firstDayOfWeek = Calendar.MONDAY; set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY) }
        val dayMonth = SimpleDateFormat("dd.MM", Locale.getDefault())
        val saturday = dayMonth.format(weekend.time)
        // Adding a day instead of setting Sunday carries over a month end: a Saturday on the 31st
        // gives a Sunday on the 1st of the next month.
        weekend.add(Calendar.DAY_OF_YEAR, 1)
        assertEquals("$saturday-${dayMonth.format(weekend.time)}", home.view<TextView>(R.id.tvTime).text.toString())

        home.view<View>(R.id.tvTime).performClick()
        home.view<View>(R.id.llTomorrow).performClick()
        AppDriver.settle()
        val tomorrow = listed(home.view(R.id.rvCompilations))
        assertTrue(tomorrow.toString(), "Кино" in tomorrow && "Концерты" !in tomorrow)

        home.view<View>(R.id.tvTime).performClick()
        home.view<View>(R.id.llDate).performClick()
        AppDriver.settle(1000)
        val calendar = home.view<CalendarPickerView>(R.id.calendarPickerView)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 4) }
        // The target is four days on; when that falls in the next month, the picker is moved to
        // its page at index 1 before cells are searched, since the search walks the views on
        // screen.
        if (day[Calendar.MONTH] != Calendar.getInstance()[Calendar.MONTH]) calendar.setSelection(1)
        AppDriver.settle(1000)
        // Each cell's tag holds its MonthCellDescriptor; the cell is chosen by day of year and
        // must be enabled, so a date the picker disables makes first throw.
        ConversationTest.views(calendar).filterIsInstance<CalendarCellView>().first {
            val date = Calendar.getInstance().apply { time = (it.tag as MonthCellDescriptor).date }
            it.isEnabled && date[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR]
        }.performClick()
        AppDriver.settle()
        // The label then starts with the day of the month and a space, for example 14 and a space
        // for the 14th.
        assertTrue(home.view<TextView>(R.id.tvTime).text.startsWith("${day[Calendar.DAY_OF_MONTH]} "))
        val onDay = listed(home.view(R.id.rvCompilations))
        assertTrue(onDay.toString(), "Концерты" in onDay)
    }

    /** A city found by three letters of its name; its compilation opens its events, the URL one its page. */
    @Test
    fun cityFoundBySearchAndItsCompilations() {
        val (_, home) = openTile("291700112", "Афиша")
        home.view<View>(R.id.tvCity).performClick()
        AppDriver.settle()
        val cities = shown(home, R.id.rvCities)
        assertEquals(listOf("Киев, Киевская область", "Львов, Львовская область", "Одесса, Одесская область"), cities)
        type(home.view(R.id.tietSearchAfisha), "Ль")
        assertEquals(cities, shown(home, R.id.rvCities))
        type(home.view(R.id.tietSearchAfisha), "в")
        assertEquals(listOf("Львов, Львовская область"), shown(home, R.id.rvCities))
        // Choosing the row sets the city label to the name without its region, and the
        // compilations shrink to the three this city has.
        row(home.view(R.id.rvCities), "Львов, Львовская область").performClick()
        AppDriver.settle()
        assertEquals("Львов", home.view<TextView>(R.id.tvCity).text.toString())
        assertEquals(listOf("Спектакли", "Площадки", "Билеты онлайн"), listed(home.view(R.id.rvCompilations)))

        row(home.view(R.id.rvCompilations), "Спектакли").performClick()
        val list = AppDriver.follow(home)
        assertTrue(list.javaClass.name, list is KassaListActivity)
        // The list is filtered down to the two names so other events may appear; the expected
        // result proves one is present and the other absent.
        assertEquals(listOf("Лебединое озеро"), listed(list.view(R.id.rvList)).filter { it == "Лебединое озеро" || it == "Кайдашева семья" })
        list.onBackPressed()
        // onBackPressed only finishes the list; returnTo then runs the lifecycle steps that
        // Robolectric leaves to the test, before home is used again.
        returnTo(home, list)
        row(home.view(R.id.rvCompilations), "Билеты онлайн").performClick()
        val page = AppDriver.follow(home)
        assertTrue(page.javaClass.name, page is RoomBookingActivity)
        // The page's intent carries the URL with the city query, and the web view's last loaded
        // URL must equal it exactly.
        val url = page.intent.getStringExtra("url")!!
        assertTrue(url, url.endsWith("/pages/online?city_id=2"))
        assertEquals(url, shadowOf(page.view<WebView>(R.id.wvDescription)).lastLoadedUrl)
    }

    /** The event's page and its sessions by day; a session without online sale goes to the concierge's chat. */
    @Test
    fun sessionChosenGoesToTheChat() {
        // main is kept because the session's request ends up in its chat once the screens above it
        // close.
        val (main, home) = openTile("291700113", "Афиша")
        val event = open(home, "Сим", "Симфонический вечер")
        assertTrue(event.javaClass.name, event is KassaEventInfoActivity)
        val info = AppDriver.texts(event.window.decorView)
        assertTrue(info.toString(), info.containsAll(listOf("Симфонический вечер", "Концерты", "Дворец Украина", "ул. Большая Васильковская, 103")))
        // Opening the event adds its id to the viewed_kassa_events string set in the app's private
        // preferences; a missing set makes the !! throw.
        assertTrue("103" in event.getSharedPreferences("privilix_app_storage", 0).getStringSet("viewed_kassa_events", null)!!)
        event.view<View>(R.id.tvBooking).performClick()
        val schedule = AppDriver.follow(event)
        assertTrue(schedule.javaClass.name, schedule is KassaEventScheduleListActivity)
        assertTrue(schedule.view<RecyclerView>(R.id.rvScheduleList).adapter!!.itemCount >= 2)
        tapFirstSession(schedule)
        // The returns unwind innermost first: schedule into event, event into home, home into
        // main, and each parent is handed its child's result as the finished screens close.
        returnTo(main, returnTo(home, returnTo(event, schedule)))
        val chat = chatTexts(main)
        assertTrue(chat.toString(), chat.containsAll(listOf("Симфонический вечер", "Дворец Украина")))
        // Exactly one stored message carries afisha parts, and its hash must differ from its id.
        val saved = Realm.getDefaultInstance().where(Message::class.java).isNotNull("messagePartsAfisha").findAll()
        assertEquals(1, saved.size)
        assertNotEquals(saved[0].hash, saved[0].id)
    }

    /** The sessions of a film page on, the format filter keeps its sessions, and one sold online is bought on its page. */
    @Test
    fun formatFilterAndBuyingOnline() {
        val (_, home) = openTile("291700114", "Афиша")
        val event = open(home, "Тен", "Тени забытых предков")
        event.view<View>(R.id.tvBooking).performClick()
        val schedule = AppDriver.follow(event)
        val days = schedule.view<RecyclerView>(R.id.rvScheduleList)
        val firstPage = days.adapter!!.itemCount
        // Scrolling twenty thousand pixels reaches the list's end and makes it load a further
        // page, so the item count must grow past the first page's.
        days.scrollBy(0, 20000)
        AppDriver.settle()
        assertTrue("$firstPage", days.adapter!!.itemCount > firstPage)
        val formats = shown(schedule, R.id.rvFormats)
        assertTrue(formats.toString(), formats.containsAll(listOf("2D", "3D", "Русские субтитры")))
        row(schedule.view(R.id.rvFormats), "3D").performClick()
        AppDriver.settle()
        // Session times are the tv_name texts that contain a colon; after choosing 3D, at least
        // one must exist and every one must read 20:00.
        val times = ConversationTest.views(days).filter { it.id == R.id.tv_name && (it as TextView).text.contains(":") }.map { (it as TextView).text.toString() }
        assertTrue(times.toString(), times.isNotEmpty() && times.all { it == "20:00" })
        tapFirstSession(schedule)
        AppDriver.settle()
        val page = AppDriver.follow(schedule)
        assertTrue(page.javaClass.name, page is RoomBookingActivity)
        val url = page.intent.getStringExtra("url")!!
        // The widget URL must end in 102-2-, then eight digits, then 2000, the chosen 20:00
        // session's time without its colon.
        assertTrue(url, Regex(".*/widget/102-2-\\d{8}2000").matches(url))
        assertEquals(url, shadowOf(page.view<WebView>(R.id.wvDescription)).lastLoadedUrl)
    }

    /** A place found by its name, its schedule by event; an event's genre opens the list of that genre. */
    @Test
    fun placeScheduleAndGenreList() {
        val (_, home) = openTile("291700115", "Афиша")
        val place = open(home, "Жовт", "Кинотеатр Жовтень")
        assertTrue(place.javaClass.name, place is KassaPlaceInfoActivity)
        val info = AppDriver.texts(place.window.decorView)
        assertTrue(info.toString(), info.containsAll(listOf("Кинотеатр Жовтень", "Кинотеатры", "м.Контрактовая площадь", "Показать все события")))
        place.view<View>(R.id.tvBooking).performClick()
        val schedule = AppDriver.follow(place)
        assertTrue(schedule.javaClass.name, schedule is KassaPlaceScheduleListActivity)
        val events = listed(schedule.view(R.id.rvScheduleList))
        assertTrue(events.toString(), events.containsAll(listOf("Тени забытых предков", "Мавка. Лесная песня")))
        // The tap goes to the row's fl_content child rather than to the row itself.
        row(schedule.view(R.id.rvScheduleList), "Мавка. Лесная песня").findViewById<View>(R.id.fl_content).performClick()
        val event = AppDriver.follow(schedule)
        assertTrue(event.javaClass.name, event is KassaEventInfoActivity)
        row(event.view(R.id.rvGenres), "Мультфильм").performClick()
        // Tapping a genre finishes the event; once schedule is handed its result, follow picks up
        // the genre list that schedule starts.
        returnTo(schedule, event)
        val list = AppDriver.follow(schedule)
        assertTrue(list.javaClass.name, list is KassaListActivity)
        val found = listed(list.view(R.id.rvList))
        assertTrue(found.toString(), "Мавка. Лесная песня" in found)
        assertFalse(found.toString(), "Тени забытых предков" in found)
    }
}
