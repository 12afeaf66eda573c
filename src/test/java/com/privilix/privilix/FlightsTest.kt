package com.privilix.privilix

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.DiscussionsTest.Companion.rows
import com.privilix.privilix.customView.calendarView.CalendarCellView
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.customView.calendarView.MonthCellDescriptor
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.aviasales.AviasalesMainActivity
import com.privilix.privilix.ui.fragments.aviasales.AviasalesSimpleFragment
import com.privilix.privilix.ui.fragments.aviasales.ticket.AviasalesTicketInfoFragment
import com.privilix.privilix.ui.fragments.aviasales.ticket.AviasalesTicketPlaneInfoFragment
import com.privilix.privilix.ui.fragments.aviasales.ticket.AviasalesTicketsFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * The flight search from the cards grid after a real login, against the stand-in's catalogue:
 * places, dates, passengers and currency, the tickets and their filters, a ticket's offers and
 * plane, and the ticket sent to the chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    private lateinit var main: FragmentActivity
    private lateinit var flights: AviasalesMainActivity

    /** Logs in as phone and taps the flights tile of the cards grid. */
    private fun openFlights(phone: String) {
        main = LoginJobsTest.logIn(phone) as FragmentActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        item(main.findViewById(R.id.rvMarketplace), "Авиабилеты").performClick()
        flights = AppDriver.start(shadowOf(main).peekNextStartedActivityForResult().intent) as AviasalesMainActivity
        AppDriver.settle(2000)
    }

    /** The screen the flight search shows. */
    private val screen: Fragment
        get() = flights.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_aviasales)!!
            .childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> find(id: Int): T = screen.requireView().findViewById(id)

    private fun tap(id: Int, millis: Long = 1000) {
        AppDriver.tap(find(id))
        AppDriver.settle(millis)
    }

    /** The child of list that shows text. */
    private fun item(list: ViewGroup, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppDriver.texts(it) }

    /** Opens the place picker from field, types term and taps the place shown as name (with its country); returns the places offered. */
    private fun pickPlace(field: Int, term: String, name: String, inRow: View? = null): List<String> {
        (inRow?.findViewById(field) ?: find<View>(field)).performClick()
        AppDriver.settle(1000)
        find<EditText>(R.id.etSearch).setText(term)
        AppDriver.settle(1500)
        val list = find<RecyclerView>(R.id.rvDeparts)
        val offered = rows(list).map { it.first() }
        item(list, name).performClick()
        AppDriver.settle(1000)
        return offered
    }

    /** Taps the days so many days from today in the calendar, then its button. */
    private fun pickDates(vararg days: Int) {
        val calendar = find<CalendarPickerView>(R.id.calendar_view)
        for (day in days) {
            val date = Calendar.getInstance().apply { add(Calendar.DATE, day) }
            val now = Calendar.getInstance()
            calendar.setSelection((date.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + date.get(Calendar.MONTH) - now.get(Calendar.MONTH))
            AppDriver.settle(300)
            ConversationTest.views(calendar).filterIsInstance<CalendarCellView>().first {
                val cell = it.tag as MonthCellDescriptor
                cell.isCurrentMonth && cell.value == date.get(Calendar.DAY_OF_MONTH)
            }.performClick()
        }
        tap(R.id.btnOk)
    }

    private fun sheet(tag: String): View = screen.childFragmentManager.findFragmentByTag(tag)!!.requireView()

    private fun tickets(): RecyclerView = find(R.id.recyclerView)

    /**
     * The job as a user runs it: an empty form is refused, then Moscow to Sochi through the
     * autocomplete, a date, two adults, a child and two infants, euros; the cheapest ticket's offers, baggage
     * and plane; one offer sent to the chat shows there as the outgoing ticket.
     */
    @Test
    fun ticketGoesToChat() {
        openFlights("291500100")
        tap(R.id.tvSearch)
        assertEquals("Укажите, откуда и куда летите, и дату вылета", ShadowToast.getTextOfLatestToast())
        assertTrue(screen is AviasalesSimpleFragment)

        val offered = pickPlace(R.id.tietFrom, "Мос", "Москва, Россия")
        assertEquals(listOf("Москва, Россия", "Шереметьево, Россия", "Внуково, Россия"), offered)
        pickPlace(R.id.tietTo, "соч", "Сочи, Россия")
        assertEquals("MOW", find<TextView>(R.id.codeFrom).text.toString())
        assertEquals("AER", find<TextView>(R.id.codeTo).text.toString())
        tap(R.id.tietDateFrom)
        pickDates(40)
        tap(R.id.tietPassengers)
        // the sheets outlive a rotation
        flights = AppDriver.recreate(flights) as AviasalesMainActivity
        sheet("passengers").findViewById<View>(R.id.adultPlus).performClick()
        sheet("passengers").findViewById<View>(R.id.childrenPlus).performClick()
        // an infant per adult at most
        repeat(3) { sheet("passengers").findViewById<View>(R.id.infantPlus).performClick() }
        sheet("passengers").findViewById<View>(R.id.btnOk).performClick()
        AppDriver.settle(1000)
        assertEquals("2 взр., 1 дет., 2 млад.", find<TextView>(R.id.tietPassengers).text.toString())
        tap(R.id.tietCurrency)
        flights = AppDriver.recreate(flights) as AviasalesMainActivity
        val currencies = sheet("currency").findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(rows(currencies).toString(), rows(currencies).size >= 2)
        item(currencies, "EUR").performClick()
        AppDriver.settle(1000)
        assertEquals("EUR", find<TextView>(R.id.tietCurrency).text.toString())

        tap(R.id.tvSearch, 3000)
        assertTrue(screen is AviasalesTicketsFragment)
        val list = tickets()
        assertEquals(4, list.adapter!!.itemCount)
        // cheapest first, in the currency searched in
        val prices = rows(list).map { row -> row.first { it.endsWith(" EUR") } }
        assertEquals(prices.sortedBy { it.removeSuffix(" EUR").replace(" ", "").toDouble() }, prices)
        list.getChildAt(0).performClick()
        AppDriver.settle(1500)

        assertTrue(screen is AviasalesTicketInfoFragment)
        val gates = rows(find(R.id.llGates))
        assertEquals(listOf("Билетный центр", "Агентство Полёт"), gates.map { it[0] })
        val flight = find<ViewGroup>(R.id.llFlights).getChildAt(0)
        assertTrue(AppDriver.texts(flight).toString(), "Без багажа" in AppDriver.texts(flight))
        flight.performClick()
        AppDriver.settle(1500)
        assertTrue(screen is AviasalesTicketPlaneInfoFragment)
        val plane = AppDriver.texts(screen.requireView())
        assertTrue(plane.toString(), plane.containsAll(listOf("79 см.", "43 см.", "3-3", "Ручная кладь: 1 × 5 кг", "Без багажа")))
        tap(R.id.llHome)

        item(find(R.id.llGates), "Агентство Полёт").performClick()
        AppDriver.settle(1000)
        assertTrue(flights.isFinishing)
        shadowOf(main).receiveResult(shadowOf(main).peekNextStartedActivityForResult().intent,
            shadowOf(flights).resultCode, shadowOf(flights).resultIntent)
        AppDriver.settle()
        val shown = ConversationTest.shown(ConversationTest.shownChat(main))
        assertTrue(shown.toString(), shown.containsAll(listOf("Москва", "Сочи", "Агентство Полёт")))
        assertTrue(shown.toString(), shown.any { it.endsWith(" EUR") })
        // the chat server's acknowledged copy keeps the flight
        val sent = Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "VKO → AER").findAll()
        assertEquals(1, sent.size)
        assertNotEquals(sent[0].hash, sent[0].id)
        assertEquals(listOf(2, 1, 2), sent[0].messagePartsAviasales.aviasalesForChat!!.run { listOf(adults, children, infants) })
    }

    /** Only direct flights: Minsk to Sochi has none, so nothing is found; without the box the tickets change in Moscow. */
    @Test
    fun directOnlyFindsNoChange() {
        openFlights("291500101")
        pickPlace(R.id.tietFrom, "минск", "Минск, Беларусь")
        pickPlace(R.id.tietTo, "AER", "Сочи, Россия")
        tap(R.id.tietDateFrom)
        pickDates(3)
        tap(R.id.checkBox)
        tap(R.id.tvSearch, 3000)
        assertEquals(View.VISIBLE, find<View>(R.id.emptyText).visibility)
        assertEquals(0, tickets().adapter!!.itemCount)

        tap(R.id.llHome)
        assertTrue(find<CheckBox>(R.id.checkBox).isChecked)
        tap(R.id.checkBox)
        tap(R.id.tvSearch, 3000)
        assertEquals(View.GONE, find<View>(R.id.emptyText).visibility)
        assertEquals(1, tickets().adapter!!.itemCount)
        assertTrue(rows(tickets()).toString(), "1 пересадка" in rows(tickets())[0])
    }

    /**
     * There and back, the places swapped: each ticket has both ways; switching off an airline keeps
     * only the tickets without it, reset brings all back.
     */
    @Test
    fun returnTicketsFilterByAirline() {
        openFlights("291500102")
        pickPlace(R.id.tietFrom, "Сочи", "Сочи, Россия")
        pickPlace(R.id.tietTo, "Москва", "Москва, Россия")
        tap(R.id.changeDirection)
        assertEquals(listOf("MOW", "AER"), listOf(R.id.codeFrom, R.id.codeTo).map { find<TextView>(it).text.toString() })
        tap(R.id.tietDateTo)
        pickDates(10, 17)
        tap(R.id.tvSearch, 3000)
        var list = tickets()
        assertEquals(16, list.adapter!!.itemCount)
        assertEquals(2, list.getChildAt(0).findViewById<ViewGroup>(R.id.llFlights).childCount)

        tap(R.id.fabFilter)
        // the sheet outlives a rotation
        flights = AppDriver.recreate(flights) as AviasalesMainActivity
        list = tickets()
        val airlines = sheet("filter").findViewById<ViewGroup>(R.id.llAirlines)
        assertEquals(listOf("Северные авиалинии", "Южные авиалинии", "Западные авиалинии").sorted(), rows(airlines).map { it[0] }.sorted())
        item(airlines, "Южные авиалинии").findViewById<CheckBox>(R.id.checkBox).performClick()
        sheet("filter").findViewById<View>(R.id.btnApply).performClick()
        AppDriver.settle(1000)
        // without Южные авиалинии only the direct flights of Северные авиалинии are left, both ways
        assertEquals(1, list.adapter!!.itemCount)
        tap(R.id.fabFilter)
        sheet("filter").findViewById<View>(R.id.btnReset).performClick()
        AppDriver.settle(1000)
        assertEquals(16, list.adapter!!.itemCount)
    }

    /**
     * A route of three legs: an unfinished one is refused; an added leg starts where the last one
     * ended and can be deleted; a place picked before is offered again from the recent list; every
     * ticket has a segment for each leg.
     */
    @Test
    fun complexRouteSearchesEveryLeg() {
        openFlights("291500103")
        tap(R.id.textView13)
        tap(R.id.tvSearch)
        assertEquals("Укажите места и даты всех перелётов", ShadowToast.getTextOfLatestToast())

        fun leg(position: Int): View {
            val legs = find<RecyclerView>(R.id.rvTickets)
            legs.scrollToPosition(position)
            AppDriver.settle(300)
            return legs.findViewHolderForAdapterPosition(position)!!.itemView
        }
        pickPlace(R.id.tietFrom, "Шер", "Шереметьево, Россия", leg(0))
        pickPlace(R.id.tietTo, "Санкт", "Санкт-Петербург, Россия", leg(0))
        leg(0).findViewById<View>(R.id.tietDate).performClick()
        AppDriver.settle(1000)
        pickDates(20)
        // the city picked a moment ago is offered without typing
        leg(1).findViewById<View>(R.id.tietFrom).performClick()
        AppDriver.settle(1000)
        item(find(R.id.rvLastDeparts), "Санкт-Петербург").performClick()
        AppDriver.settle(1000)
        pickPlace(R.id.tietTo, "Кали", "Калининград, Россия", leg(1))
        leg(1).findViewById<View>(R.id.tietDate).performClick()
        AppDriver.settle(1000)
        pickDates(23)
        tap(R.id.btnAdd)
        assertEquals(listOf("Калининград"), AppDriver.texts(leg(2).findViewById(R.id.tietFrom)))
        // a leg added by mistake goes again; the first two can't
        tap(R.id.btnAdd)
        leg(3).findViewById<View>(R.id.btnDelete).performClick()
        AppDriver.settle(500)
        assertEquals(3, find<RecyclerView>(R.id.rvTickets).adapter!!.itemCount)
        assertEquals(View.GONE, leg(1).findViewById<View>(R.id.btnDelete).visibility)
        pickPlace(R.id.tietTo, "Внук", "Внуково, Россия", leg(2))
        leg(2).findViewById<View>(R.id.tietDate).performClick()
        AppDriver.settle(1000)
        pickDates(26)

        tap(R.id.tvSearch, 3000)
        val list = tickets()
        assertTrue(list.adapter!!.itemCount >= 2)
        assertEquals(3, list.getChildAt(0).findViewById<ViewGroup>(R.id.llFlights).childCount)
    }
}
