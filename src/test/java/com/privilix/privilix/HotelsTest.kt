/*
 * Robolectric tests that log in, open the hotels flow from the cards grid and drive it screen by
 * screen. They cover the search form and its pickers, results, rooms, payment, the concierge chat
 * and the orders list. Each picker, calendar, result and booking screen is its own activity:
 * AppDriver.follow picks up the activity a tap started, and back hands a finished child's result
 * to its parent. Calls must therefore unwind in reverse order of opening, as pickPlace does with
 * calendar then picker. Each test logs in with its own phone number, and online() must run before
 * any search that opens the results list.
 */
package com.privilix.privilix

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.DiscussionsTest.Companion.row
import com.privilix.privilix.DiscussionsTest.Companion.rows
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.customView.calendarView.MonthCellDescriptor
import com.privilix.privilix.entities.hotels.HotelOrder
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.hotels.HotelCancelPrivacyActivity
import com.privilix.privilix.ui.activities.hotels.HotelRoomsActivity
import com.privilix.privilix.ui.activities.hotels.HotelsBookingActivity
import com.privilix.privilix.ui.activities.hotels.HotelsForCityActivity
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Hotels from the cards grid after a real login, against the stand-in's hotels server: the search form
 * and its pickers, the results, rooms and payment, asking the concierge, and the orders.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelsTest {
    /**
     * JUnit runs this after every test, failed or not, so the next test starts from
     * AppDriver.endProcess's state.
     */
    @After
    fun endProcess() = AppDriver.endProcess()

    /** The stay the tests book: three days from now, two nights, so free cancellation is still open. */
    private val checkin: Date = Calendar.getInstance().apply { add(Calendar.DATE, 3) }.time
    /**
     * Both dates are computed when JUnit builds the instance, once per test method; if today is
     * the 10th, checkin is the 13th and checkout the 15th.
     */
    private val checkout: Date = Calendar.getInstance().apply { add(Calendar.DATE, 5) }.time

    /**
     * Locale.US keeps the digits ASCII whatever the default locale; the ISO default matches
     * calendar cells and link parameters, and callers pass "dd.MM.yyyy" for the form's text.
     */
    private fun day(date: Date, pattern: String = "yyyy-MM-dd") = SimpleDateFormat(pattern, Locale.US).format(date)

    /** Logs in and taps the hotels tile of the cards grid. */
    private fun openHotels(phone: String): Pair<MainActivity, HotelsMainActivity> {
        // The cast fails unless login lands on MainActivity; the pair keeps it so tests can return
        // to its chat later.
        val main = LoginJobsTest.logIn(phone) as MainActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        // settle(2000) above gives the grid time to fill before the tile's row is looked up by its
        // text.
        row(main.findViewById(R.id.rvMarketplace), "Отели").performClick()
        return main to AppDriver.follow(main, 2000) as HotelsMainActivity
    }

    /** The row at [position] of [list], scrolled into view. */
    private fun item(list: RecyclerView, position: Int): View {
        // RecyclerView binds holders only for rows on screen, so without the scroll
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.scrollToPosition(position)
        AppDriver.settle(300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Closes [child] as Android does once it has finished: its result goes to [parent], which comes back. */
    private fun back(child: Activity, parent: Activity): Activity {
        // The class name is the failure message, so a screen that did not finish is named in the
        // report.
        assertTrue(child.javaClass.simpleName, child.isFinishing)
        AppDriver.returnTo(parent, child)
        return parent
    }

    /** Taps the calendar's cell of [date], bringing its month into view first. */
    private fun tapDay(calendarActivity: Activity, date: Date) {
        val calendar = calendarActivity.findViewById<CalendarPickerView>(R.id.calendar)
        val wanted = day(date)
        // Depth-first search of the view tree; a cell counts only if its MonthCellDescriptor tag
        // has the wanted ISO date and is selectable.
        fun find(view: View): View? = when {
            (view.tag as? MonthCellDescriptor)?.let { day(it.date) == wanted && it.isSelectable } == true -> view
            // firstNotNullOfOrNull stops at the first child subtree that yields a cell, so the
            // earliest matching cell in layout order wins.
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        var cell = find(calendar)
        // A date not found among the months on screen triggers one scroll to month index 1 and a
        // second search; a date still missing makes the !! below throw.
        if (cell == null) {
            calendar.setSelection(1)
            AppDriver.settle(500)
            cell = find(calendar)
        }
        cell!!.performClick()
        AppDriver.settle(300)
    }

    /** Picks [query]'s region (or hotel) [pick] and the stay's dates through the place picker and the calendar. */
    private fun pickPlace(hotels: HotelsMainActivity, query: String, pick: String, dates: List<Date>) {
        // The place field starts the picker activity rather than showing a dialog, hence follow.
        hotels.findViewById<View>(R.id.tietFrom).performClick()
        val picker = AppDriver.follow(hotels, 1000)
        picker.findViewById<EditText>(R.id.etSearch).setText(query)
        // Typing the query starts the search; two seconds lets the results reach rvLastDeparts
        // before rows are read.
        AppDriver.settle(2000)
        val list = picker.findViewById<RecyclerView>(R.id.rvLastDeparts)
        assertTrue(rows(list).toString(), rows(list).size >= 3)
        row(list, pick).performClick()
        // Picking a row opens the calendar from the picker, so the calendar's parent is the
        // picker, not the hotels screen.
        val calendar = AppDriver.follow(picker, 1000)
        // Dates are tapped in list order, check-in then check-out; a single date leaves the stay
        // open-ended.
        dates.forEach { tapDay(calendar, it) }
        calendar.findViewById<View>(R.id.tvDatesDone).performClick()
        // Unwinds innermost first: the calendar's result reaches the picker before the picker's
        // reaches the form.
        back(calendar, picker)
        back(picker, hotels)
    }

    /** The stand-in sees the device online; the results screen starts its search on this sticky broadcast, as on a device. */
    private fun online() {
        // A connected Wi-Fi NetworkInfo, marked available and connected.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        // Sticky, so a receiver registered later, when the results screen starts, still gets this
        // intent at registration.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info))
    }

    /** Searches Minsk for the stay and opens the results. */
    private fun minskResults(hotels: HotelsMainActivity): HotelsForCityActivity {
        pickPlace(hotels, "Минск", "Минск", listOf(checkin, checkout))
        online()
        hotels.findViewById<View>(R.id.tvSearchHotels).performClick()
        // Three seconds covers the search request before the results screen is returned.
        return AppDriver.follow(hotels, 3000) as HotelsForCityActivity
    }

    /** From the results, opens the hotel [name] and its rooms, expanding the first room type. */
    private fun openRooms(results: HotelsForCityActivity, name: String): Pair<HotelsBookingActivity, HotelRoomsActivity> {
        row(results.findViewById(R.id.rvHotels), name).performClick()
        val booking = AppDriver.follow(results, 2000) as HotelsBookingActivity
        // llDone on the hotel screen opens its rooms activity.
        AppDriver.tap(booking.findViewById(R.id.llDone))
        val rooms = AppDriver.follow(booking, 2000) as HotelRoomsActivity
        // Child 0 is the first room type; tapping it expands its rates into extra rows below.
        rooms.findViewById<RecyclerView>(R.id.rvRooms).getChildAt(0).performClick()
        AppDriver.settle(500)
        // The booking screen is returned too so callers can unwind through it with back.
        return booking to rooms
    }

    /** What a WebView does with the payment page: loads it, submits its form, and hands the redirect to the client. */
    private fun payOnPage(payment: RoomBookingActivity) {
        val webView = payment.findViewById<WebView>(R.id.wvDescription)
        // The page is fetched over plain HTTP from the URL the WebView was last told to load; the
        // WebView itself renders nothing under Robolectric.
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        // Takes the first action attribute on the page as the form target.
        val action = Regex("action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        // The two-argument URL constructor resolves a relative action against the page's own URL.
        val post = URL(URL(shadowOf(webView).lastLoadedUrl), action).openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        // Redirects are not followed so the 303 and its Location header can be read here.
        post.instanceFollowRedirects = false
        assertEquals(303, post.responseCode)
        val location = post.getHeaderField("Location")
        // A redirect on the main frame, as a WebView would report the form's response to its
        // client.
        val request = object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(location)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the app's WebViewClient handles the URL itself instead of loading it; the
        // caller then expects the orders screen to start.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request))
    }

    private fun ordersList(orders: HotelsMainActivity): RecyclerView = orders.findViewById(R.id.rvOrders)

    /**
     * The latest dialog shown, cast to the AppCompat AlertDialog so its buttons can be tapped.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun searchFormFillsEveryFieldAndOpensRegionResults() {
        val (_, hotels) = openHotels("291600100")
        val search = hotels.findViewById<View>(R.id.tvSearchHotels)
        // no place and no dates yet: the form offers no search
        assertEquals(View.GONE, search.visibility)
        pickPlace(hotels, "Минск", "Минск", listOf(checkin, checkout))
        // The text as the form composes it, city and country joined by " , ".
        assertEquals("Минск , Беларусь", hotels.findViewById<TextView>(R.id.tietFrom).text.toString())
        // The departure field shows the check-in day converted by DateHelper, not raw dd.MM.yyyy.
        assertEquals(DateHelper.convertDateToFlightFormatFromCalendar(day(checkin, "dd.MM.yyyy")),
            hotels.findViewById<TextView>(R.id.tietDateDeparture).text.toString())
        assertEquals(View.VISIBLE, search.visibility)

        hotels.findViewById<View>(R.id.tietGuests).performClick()
        val guests = AppDriver.follow(hotels, 1000)
        AppDriver.tap(guests.findViewById(R.id.ivPlusAdult))
        AppDriver.tap(guests.findViewById(R.id.ivPlusChildren))
        guests.findViewById<View>(R.id.tvGuestDone).performClick()
        back(guests, hotels)
        assertTrue(hotels.findViewById<TextView>(R.id.tietGuests).text.toString(), hotels.findViewById<TextView>(R.id.tietGuests).text.startsWith("2 "))
        // leaving by back reports the counts the picker shows
        hotels.findViewById<View>(R.id.tietGuests).performClick()
        val again = AppDriver.follow(hotels, 1000)
        AppDriver.tap(again.findViewById(R.id.ivPlusAdult))
        // Back instead of the done button, after one more adult.
        again.onBackPressed()
        back(again, hotels)
        assertTrue(hotels.findViewById<TextView>(R.id.tietGuests).text.toString(), hotels.findViewById<TextView>(R.id.tietGuests).text.startsWith("3 "))

        hotels.findViewById<View>(R.id.tietResidence).performClick()
        val residence = AppDriver.follow(hotels, 2000)
        assertTrue(rows(residence.findViewById(R.id.rvLastDeparts)).size >= 2)
        residence.findViewById<EditText>(R.id.etSearch).setText("Рос")
        AppDriver.settle(1000)
        // Only the first column of each row is compared; "Рос" leaves the single country.
        assertEquals(listOf(listOf("Россия")), rows(residence.findViewById(R.id.rvLastDeparts)).map { it.take(1) })
        row(residence.findViewById(R.id.rvLastDeparts), "Россия").performClick()
        back(residence, hotels)
        assertEquals("Россия", hotels.findViewById<TextView>(R.id.tietResidence).text.toString())

        hotels.findViewById<View>(R.id.tietCurrency).performClick()
        val currencies = AppDriver.follow(hotels, 1000)
        assertTrue(rows(currencies.findViewById(R.id.rvCurrencies)).size >= 2)
        row(currencies.findViewById(R.id.rvCurrencies), "Евро").performClick()
        back(currencies, hotels)
        assertEquals("Евро", hotels.findViewById<TextView>(R.id.tietCurrency).text.toString())

        online()
        search.performClick()
        val results = AppDriver.follow(hotels, 3000)
        assertTrue(results.javaClass.name, results is HotelsForCityActivity)
        // The results screen gets the region id of the Minsk row, four guests (three adults after
        // two plus taps, one child) and Russia's code.
        assertEquals(1001, results.intent.getIntExtra("region_id", 0))
        assertEquals(4, results.intent.getIntExtra("guest_count", 0))
        assertEquals("ru", results.intent.getStringExtra("code_residence"))
        // prices came in the chosen currency
        assertTrue(AppDriver.texts(results.findViewById(R.id.rvHotels)).toString(), AppDriver.texts(results.findViewById(R.id.rvHotels)).any { "€" in it })
    }

    /** A hotel search link in the chat (an expired order's notice) fills the form; its search opens that one hotel. */
    @Test
    fun chatHotelLinkPrefillsTheFormAndOpensTheHotel() {
        val main = LoginJobsTest.logIn("291600106") as MainActivity
        // Dates go in ISO form; the guests JSON and the Cyrillic hotel name are URL-encoded as
        // query values.
        val url = "alfa://hotels/search/brest_fortress?checkin=${day(checkin)}&checkout=${day(checkout)}&currency=USD" +
                "&guests=" + URLEncoder.encode("{\"adults\":2}", "UTF-8") + "&hotel_name=" + URLEncoder.encode("Отель Крепость", "UTF-8")
        // The manager posts a notice whose only part is the expired-order link, which the chat
        // shows as a row named by the hotel.
        ConversationTest.managerSays("291600106", """{"type":"notice","content":"",""" +
                """"parts":[{"type":"hotel_order_expired","hotel_name":"Отель Крепость","search_url":"$url"}]}""")
        AppDriver.settle(2000)
        val chat = ConversationTest.shownChat(main)
        row(chat.requireView().findViewById(R.id.rvChat), "Отель Крепость").performClick()
        val hotels = AppDriver.follow(main, 2000) as HotelsMainActivity
        assertEquals("Отель Крепость", hotels.findViewById<TextView>(R.id.tietFrom).text.toString())
        // Unlike the manual form, dates from the link show as plain dd.MM.yyyy.
        assertEquals(day(checkin, "dd.MM.yyyy"), hotels.findViewById<TextView>(R.id.tietDateDeparture).text.toString())
        assertEquals(day(checkout, "dd.MM.yyyy"), hotels.findViewById<TextView>(R.id.tietDateReturn).text.toString())
        assertEquals("2 взрослых", hotels.findViewById<TextView>(R.id.tietGuests).text.toString())
        hotels.findViewById<View>(R.id.tvSearchHotels).performClick()
        // The link names a hotel, so the search skips the results list and opens the hotel screen
        // directly.
        val booking = AppDriver.follow(hotels, 2000)
        assertTrue(booking.javaClass.name, booking is HotelsBookingActivity)
        assertEquals("Отель Крепость", booking.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(booking.findViewById<TextView>(R.id.tvPrice).text.startsWith("от "))
    }

    @Test
    fun resultsPageFilterAndOpenHotel() {
        val (_, hotels) = openHotels("291600101")
        val results = minskResults(hotels)
        val list = results.findViewById<RecyclerView>(R.id.rvHotels)
        // two pages of the stand-in: three hotels of Minsk sleep one adult
        assertEquals(3, rows(list).size)
        assertTrue(rows(list).toString(), rows(list).any { row -> row.any { "Хостел Лофт" in it } })
        results.findViewById<View>(R.id.tvFilter).performClick()
        results.findViewById<CheckBox>(R.id.checkBoxHotel).performClick()
        // The apply button counts the matching hotels before the filter is applied.
        assertEquals("Показать 1 отель", results.findViewById<TextView>(R.id.tvSetFilter).text.toString())
        results.findViewById<View>(R.id.tvSetFilter).performClick()
        AppDriver.settle(500)
        assertEquals(1, rows(list).size)
        assertTrue(rows(list).toString(), rows(list)[0].any { "Гостиница Центральная" in it })
        row(list, "Гостиница Центральная").performClick()
        val booking = AppDriver.follow(results, 2000)
        assertTrue(booking.javaClass.name, booking is HotelsBookingActivity)
        assertTrue(AppDriver.texts(booking.window.decorView).toString(), "Гостиница Центральная" in AppDriver.texts(booking.window.decorView))
    }

    @Test
    fun onlyOneDateShowsTheServersError() {
        val (_, hotels) = openHotels("291600102")
        // Only check-in is tapped, so the search goes out with no check-out date.
        pickPlace(hotels, "Брест", "Брест", listOf(checkin))
        online()
        hotels.findViewById<View>(R.id.tvSearchHotels).performClick()
        val results = AppDriver.follow(hotels, 3000)
        // The results screen shows the server's error in its empty-state panel instead of a list.
        assertEquals(View.VISIBLE, results.findViewById<View>(R.id.flNoSearch).visibility)
        assertEquals("Укажите даты заезда и выезда", results.findViewById<TextView>(R.id.tvNoSearch).text.toString())
    }

    @Test
    fun bookedRoomIsPaidOnItsPageAndShowsInOrders() {
        val (_, hotels) = openHotels("291600103")
        val (_, rooms) = openRooms(minskResults(hotels), "Гостиница Центральная")
        val list = rooms.findViewById<RecyclerView>(R.id.rvRooms)
        // two room types, the first opened on its two rates
        assertEquals(4, list.adapter!!.itemCount)
        // Row 1 is the first rate under the expanded first room type.
        item(list, 1).findViewById<View>(R.id.tv_booking).performClick()
        val payment = AppDriver.follow(rooms, 2000) as RoomBookingActivity
        payOnPage(payment)
        // After the redirect, the hotels screen opens on its orders tab, flagged by the "orders"
        // extra.
        val orders = AppDriver.follow(payment, 2000) as HotelsMainActivity
        assertTrue(orders.intent.getBooleanExtra("orders", false))
        // Column 1 of an order row is its status.
        assertEquals(listOf("Оплачен"), rows(ordersList(orders)).map { it[1] })
    }

    @Test
    fun askTheConciergeSendsTheRoomToTheChat() {
        val (main, hotels) = openHotels("291600104")
        val results = minskResults(hotels)
        val (booking, rooms) = openRooms(results, "Гостиница Центральная")
        // ll_ask on a rate row sends that room to the chat and finishes the rooms screen.
        AppDriver.tap(item(rooms.findViewById(R.id.rvRooms), 1).findViewById(R.id.ll_ask))
        back(rooms, booking)
        back(booking, results)
        back(results, hotels)
        // Every screen opened on the way, down to the hotels screen, has finished; unwinding all
        // four brings MainActivity back with its chat.
        back(hotels, main)
        AppDriver.settle(3000)
        main as FragmentActivity
        val shown = ConversationTest.shown(ConversationTest.shownChat(main))
        assertTrue(shown.toString(), "Гостиница Центральная" in shown && "Стандартный номер" in shown)
    }

    @Test
    fun ordersPayCancelPolicyAndVoucher() {
        val (_, hotels) = openHotels("291600105")
        val (_, rooms) = openRooms(minskResults(hotels), "Гостиница Центральная")
        // a first booking left unpaid: home from the payment page
        item(rooms.findViewById(R.id.rvRooms), 1).findViewById<View>(R.id.tv_booking).performClick()
        val unpaid = AppDriver.follow(rooms, 2000)
        // llHome leaves the payment page unpaid; the booking still becomes an order awaiting
        // payment.
        unpaid.findViewById<View>(R.id.llHome).performClick()
        back(unpaid, rooms)
        AppDriver.settle(1000)
        // Row 0 is tapped again before booking row 2.
        item(rooms.findViewById(R.id.rvRooms), 0).performClick()
        AppDriver.settle(500)
        item(rooms.findViewById(R.id.rvRooms), 2).findViewById<View>(R.id.tv_booking).performClick()
        val payment = AppDriver.follow(rooms, 2000) as RoomBookingActivity
        payOnPage(payment)
        val orders = AppDriver.follow(payment, 2000) as HotelsMainActivity
        val list = ordersList(orders)
        // The paid order is listed first, the unpaid booking second.
        assertEquals(listOf("Оплачен", "Ожидает оплаты"), rows(list).map { it[1] })

        // the policy of the paid breakfast rate: free cancellation until noon the day before check-in
        val paid = list.getChildAt(0) as ViewGroup
        // Child indices of an order row pick its actions: 7 the cancellation policy, 5 the
        // voucher, 6 cancelling a payment, 4 cancelling a booking.
        paid.getChildAt(7).performClick()
        val policy = AppDriver.follow(orders, 1000)
        assertTrue(policy is HotelCancelPrivacyActivity)
        // With checkin on the 13th, the policy must mention the 12th at 12:00.
        val freeBefore = Calendar.getInstance().apply { time = checkin; add(Calendar.DATE, -1) }.time
        assertTrue(AppDriver.texts(policy.window.decorView).toString(),
            AppDriver.texts(policy.window.decorView).any { day(freeBefore, "dd.MM.yyyy") + " 12:00" in it })
        policy.findViewById<View>(R.id.llHome).performClick()
        back(policy, orders)

        // the voucher, in Russian
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        paid.getChildAt(5).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle(2000)
        val view = shadowOf(orders).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("application/pdf", view.type)
        // Exactly one file in the "request" folder; the _ru suffix marks the language and %PDF
        // opens every PDF file.
        val saved = java.io.File(orders.getExternalFilesDir(null), "request").listFiles()!!.single()
        assertTrue(saved.name.endsWith("_ru.pdf") && saved.readText().startsWith("%PDF"))

        // cancelling the payment inside the free window gives all of it back
        val amount = Realm.getDefaultInstance().where(HotelOrder::class.java).equalTo("status", "paid").findFirst()!!.amount
        paid.getChildAt(6).performClick()
        val cancel = dialog()
        // The amount followed by a space, as the dialog writes it before its currency.
        assertTrue(cancel.findViewById<TextView>(android.R.id.message)!!.text.contains("$amount "))
        cancel.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle(2000)
        assertEquals(listOf("Отменён", "Ожидает оплаты"), rows(list).map { it[1] })

        // the unpaid one: cancel the booking
        (list.getChildAt(1) as ViewGroup).getChildAt(4).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle(2000)
        assertEquals(listOf("Отменён", "Отменён"), rows(list).map { it[1] })
    }
}
