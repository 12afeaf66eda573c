package com.privilix.privilix

import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.fragments.discussions.DiscussionsListFragment
import com.privilix.privilix.ui.fragments.settings.SettingsFragment
import com.privilix.privilix.ui.fragments.task.TasksFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Tasks tab's home after a real login: the marketplace grid, the event cards, the requests link and the avatar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CardsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        /** Logs in as [phone] and opens the Tasks tab; returns MainActivity. */
        fun openTasksTab(phone: String): FragmentActivity {
            val main = LoginJobsTest.logIn(phone) as FragmentActivity
            main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
            AppDriver.settle(1000)
            return main
        }

        /** An operator opens a request for the user of [phone]: [json] holds the other fields of POST /stub/request_events. */
        fun openRequest(phone: String, type: String, json: String = ""): String =
            AppDriver.post("/stub/request_events", """{"phone":"375$phone","request_type":"$type"$json}""")

        /** A card date ("yyyy-MM-dd HH:mm") [hours] from now. */
        fun inHours(hours: Int, pattern: String = "yyyy-MM-dd HH:mm"): String =
            SimpleDateFormat(pattern, Locale.US).format(Date(System.currentTimeMillis() + hours * 3600_000L))

        fun items(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

        fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()
    }

    /** A new user on a small screen sees the whole grid, in the settings' order, each tile opening its screen. */
    @Test
    fun gridShowsWholeAndTilesOpenTheirScreens() {
        val main = openTasksTab("291400100")
        val grid = main.findViewById<RecyclerView>(R.id.rvMarketplace)
        val tiles = items(grid)
        // sorted by sort_weight; "afishaby" is no key the grid knows
        assertEquals(listOf("Отели", "Рестораны", "Афиша", "Авиабилеты", "Юрист", "Врач", "Стилист", "Бухгалтер", "Дети", "Фитнес"),
            tiles.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        val screen = Rect().also { main.window.decorView.getWindowVisibleDisplayFrame(it) }
        val navTop = IntArray(2).also { main.findViewById<View>(R.id.bottomNavView).getLocationOnScreen(it) }[1]
        for (tile in tiles) {
            val shown = Rect()
            assertTrue(tile.getGlobalVisibleRect(shown))
            assertEquals(tile.height, shown.height())
            assertTrue("${shown.bottom} > $navTop", shown.bottom <= navTop && shown.bottom <= screen.bottom)
        }
        tiles[0].performClick()
        assertEquals(HotelsMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tiles[4].performClick()
        AppDriver.settle(1000)
        val legal = main.supportFragmentManager.fragments.filterIsInstance<DiscussionsListFragment>().single()
        assertEquals("legal", legal.requireArguments().getString("discussionType"))
    }

    /** The unread counts of the medicine and accounting servers reach their tiles; the legal tile counts the consultations left. */
    @Test
    fun unreadCountsReachTheirTiles() {
        val phone = "291400101"
        LoginJobsTest.logIn(phone)
        // the experts write: the doctor twice, the accountant once
        for (type in listOf(2, 2, 3)) {
            ConversationTest.managerSays(phone, """{"content":"Ответ готов","discussion_type_id":$type}""")
        }
        // the counts are asked for with the marketplace settings when the app opens again
        val main = AppDriver.launch(LoginJobsTest.launcher) as FragmentActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        val badges = items(main.findViewById(R.id.rvMarketplace)).associate { tile ->
            tile.findViewById<TextView>(R.id.tvName).text.toString() to
                tile.findViewById<TextView>(R.id.mtvCount).text.toString().takeIf { tile.findViewById<View>(R.id.flMtvCount).visibility == View.VISIBLE }
        }
        assertEquals(mapOf("Юрист" to "2", "Врач" to "2", "Бухгалтер" to "1", "Отели" to null),
            badges.filterKeys { it in setOf("Юрист", "Врач", "Бухгалтер", "Отели") })
    }

    /**
     * Event cards of every kind, newest first and none a day old; a card expands and folds, its
     * info opens the request, its cancel cancels it; the requests counter counts the open ones.
     */
    @Test
    fun eventCardsNewestFirstExpandCancelAndOpen() {
        val phone = "291400102"
        LoginJobsTest.logIn(phone)
        openRequest(phone, "flights", ""","data":[{"departure":"Минск","departure_iata":"MSQ","departure_date":"${inHours(5, "yyyy-MM-dd")}","departure_time":"${inHours(5, "HH:mm")}","arrival":"Рим","arrival_iata":"FCO","arrival_date":"${inHours(9, "yyyy-MM-dd")}","arrival_time":"${inHours(9, "HH:mm")}","flight_time":"00:04:00","transport_number":"B2 891"}]""")
        openRequest(phone, "trains", ""","data":[{"departure":"Минск","departure_date":"${inHours(30, "yyyy-MM-dd")}","departure_time":"${inHours(30, "HH:mm")}","arrival":"Брест","arrival_date":"${inHours(34, "yyyy-MM-dd")}","arrival_time":"${inHours(34, "HH:mm")}","flight_time":"00:04:00","transport_number":"702Б"}]""")
        openRequest(phone, "transfers", ""","data":[{"date":"${inHours(54, "yyyy-MM-dd")}","time":"${inHours(54, "HH:mm")}","from_address":"Аэропорт","to_address":"Отель","driver":"Иван","car":"Skoda"}]""")
        openRequest(phone, "restaurants", ""","data":[{"restaurant_name":"Васильки","date":"${inHours(78, "yyyy-MM-dd")}","time":"${inHours(78, "HH:mm")}","customer_name":"Анна","person_number":"2","address":"пр. Независимости, 16","city":"Минск"}]""")
        openRequest(phone, "hotels", ""","data":[{"hotel_name":"Европа","checkin":"${inHours(120, "yyyy-MM-dd")}","checkout":"${inHours(168, "yyyy-MM-dd")}"}]""")
        val flowers = openRequest(phone, "other", ""","text":"Цветы к юбилею","data":[{"description":"Цветы к юбилею","estimated_date":"${inHours(200)}","city":"Минск","country":"Беларусь"}]""")
        // a day and more ago: not shown
        openRequest(phone, "other", ""","data":[{"description":"Старое","estimated_date":"${inHours(-30)}","city":"","country":""}]""")
        val main = AppDriver.launch(LoginJobsTest.launcher) as FragmentActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        val list = main.findViewById<RecyclerView>(R.id.rvEvents)
        fun titles() = items(list).mapNotNull { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        assertEquals(listOf("Другое", "Отели", "Васильки", "Трансфер", "Ж/д билеты", "Авиабилеты"), titles())
        assertEquals("7", main.findViewById<TextView>(R.id.tvRequestCount).text.toString())

        // expands, then folds
        items(list)[1].performClick()
        AppDriver.settle(1500)
        assertEquals("HotelViewHolder", list.findViewHolderForAdapterPosition(1)!!.javaClass.simpleName)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppDriver.settle(3000)
        assertEquals("HotelSmallViewHolder", list.findViewHolderForAdapterPosition(1)!!.javaClass.simpleName)

        // cancel from the card, confirmed
        items(list)[0].findViewById<View>(R.id.cancel_tv).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // the snackbar, caught while it shows
        var snackbar: CharSequence? = null
        repeat(300) { if (snackbar == null) { AppDriver.settle(100); snackbar = main.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text } }
        AppDriver.settle(3000)
        assertEquals("Запрос #${JsonParser.parseString(flowers).asJsonObject["id"].asLong} отменён", snackbar.toString())
        assertEquals(View.GONE, items(list)[0].findViewById<View>(R.id.cancel_tv).visibility)

        // the info opens the request in TasksFragment
        items(list)[2].findViewById<View>(R.id.iv_info).performClick()
        AppDriver.settle(3000)
        val tasks = main.supportFragmentManager.fragments.filterIsInstance<TasksFragment>().single()
        val requests = tasks.requireView().findViewById<RecyclerView>(R.id.rvRequests)
        val opened = items(requests).single { it.findViewById<View>(R.id.tv_text) != null }
        assertEquals("Рестораны", opened.findViewById<TextView>(R.id.tv_request_type).text.toString())
    }

    /** The avatar opens the settings; the banner shows once an achievement is reached and opens them at the achievements. */
    @Test
    fun avatarAndAchievementBannerOpenSettings() {
        val phone = "291400103"
        val main = openTasksTab(phone)
        val banner = main.findViewById<View>(R.id.achievement_attention_container)
        assertEquals(View.GONE, banner.visibility)
        main.findViewById<View>(R.id.ivProfile).performClick()
        AppDriver.settle(1000)
        assertTrue(main.supportFragmentManager.findFragmentByTag("settings") is SettingsFragment)
        main.onBackPressed()
        AppDriver.settle(1000)
        // five requests reach "Пять запросов"; achievements are asked for on each return to the app
        for (i in 1..5) openRequest(phone, "other", ""","text":"Запрос $i"""")
        AppDriver.leaveAndReturn(main)
        AppDriver.settle(2000)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        AppDriver.settle(2000)
        val settings = main.supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
        val achievements = settings.requireView().findViewById<View>(R.id.llAchievements)
        assertEquals(View.VISIBLE, achievements.visibility)
        assertTrue(AppDriver.texts(achievements).toString(), "Пять запросов: 5 из 5" in AppDriver.texts(achievements))
    }
}
