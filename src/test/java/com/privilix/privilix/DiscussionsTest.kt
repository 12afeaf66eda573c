package com.privilix.privilix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import com.privilix.privilix.ui.fragments.chat.ChatMainFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionsListFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionsReserveFragment
import com.privilix.privilix.ui.widgets.BottomSheetMenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Questions to experts from the cards grid after a real login: the list of a type, the forms, the gates, consultation slots. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DiscussionsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        /** Logs in as [phone] and taps the grid tile named [tile] on the Tasks tab. */
        fun openTile(phone: String, tile: String): FragmentActivity {
            val main = LoginJobsTest.logIn(phone) as FragmentActivity
            main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
            AppDriver.settle(2000)
            tapTile(main, tile)
            return main
        }

        fun tapTile(main: FragmentActivity, tile: String) {
            val grid = main.findViewById<RecyclerView>(R.id.rvMarketplace)
            // The grid is a RecyclerView, so a tile that isn't laid out has no view; when no
            // attached row names it, the grid scrolls once to its last item before the search.
            if (rows(grid).none { tile in it }) {
                grid.scrollToPosition(grid.adapter!!.itemCount - 1)
                AppDriver.settle(200)
            }
            row(grid, tile).performClick()
            AppDriver.settle(3000)
        }

        // Returns the last fragment of type T in the activity's own manager; child fragments
        // aren't searched, and last() throws if none exists.
        inline fun <reified T : Fragment> top(main: FragmentActivity): T =
            main.supportFragmentManager.fragments.filterIsInstance<T>().last()

        // Maps each attached child of any ViewGroup to its texts, so one row is one list of
        // strings.
        fun rows(list: ViewGroup): List<List<String>> = (0 until list.childCount).map { AppDriver.texts(list.getChildAt(it)) }

        // Unlike ConversationTest.row, a row matches when any of its texts contains text as a
        // substring; the failure message lists all the texts of the list.
        fun row(list: RecyclerView, text: String): View =
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row -> AppDriver.texts(row).any { text in it } }
                ?: throw AssertionError("no row with $text in ${AppDriver.texts(list)}")

        /** Pulls [layout] down, as a swipe does. */
        fun pull(layout: SwipeRefreshLayout) {
            // The listener is a private field, so it is read by reflection and onRefresh is called
            // directly, which runs the screen's refresh without a drag gesture.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            AppDriver.settle(3000)
        }

        /** The chat tab's selected conversation, after the app switched to it. */
        fun shownChat(main: FragmentActivity): Pair<String, ChatFragment> {
            val chatMain = top<ChatMainFragment>(main)
            // Fails unless the app has already switched to the chat tab.
            assertTrue(chatMain.isVisible)
            val tabs = chatMain.requireView().findViewById<TabLayout>(R.id.tabChats)
            // A tab's tag is the discussion type key as a String; the matching chat is the
            // fragment whose DISCUSSION_TYPE argument equals it, and first throws when none does.
            val key = tabs.getTabAt(tabs.selectedTabPosition)!!.tag as String
            val chat = chatMain.childFragmentManager.fragments.filterIsInstance<ChatFragment>()
                .first { it.requireArguments().getString(ChatFragment.DISCUSSION_TYPE) == key }
            return key to chat
        }

        /** Calls the discussions server (or its experts' side under /stub/) as someone other than the app would. */
        fun discussions(method: String, path: String, json: String? = null): JsonObject {
            // Requests go over a plain HttpURLConnection, outside the app's own networking.
            val connection = URL("http://127.0.0.1:18083$path").openConnection() as HttpURLConnection
            connection.requestMethod = method
            if (json != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(json.toByteArray()) }
            }
            // For codes of 400 and up the body is read from errorStream, because inputStream
            // throws for them; in either case the body must be a JSON object, or parsing fails.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return JsonParser.parseString(stream.bufferedReader().readText()).asJsonObject
        }

        /** A question the user asked earlier (on another device); its id. */
        fun asked(main: Activity, type: Int, title: String): Int =
            discussions("POST", "/api/v1/discussions",
                """{"client_id":"${token(main)}","discussion_type_id":$type,"title":"$title"}""")["result"].asJsonObject["id"].asInt

        /** The expert side sets a discussion's status: 2 taken, 3 closed, 4 answered. */
        fun expertSets(discussion: Int, status: Int) {
            // Posts the new status to the server's /stub/ side; the tests use it both to close
            // earlier questions and to mark one answered.
            discussions("POST", "/stub/discussions/$discussion", """{"status_id":$status}""")
        }

        // Lists every discussion of the logged-in client across all types, as stored on the
        // server.
        fun serverDiscussions(main: Activity) =
            discussions("GET", "/api/v1/discussions?client_id=${token(main)}")["result"].asJsonArray.map { it.asJsonObject }

        // Every server call uses the profile token saved at login as its client_id.
        fun token(main: Activity): String = AppStorage(main).profile.token

        /** Attaches a text document through the attachment menu that [button] opens in [fragment]. */
        fun attachDocument(main: FragmentActivity, fragment: Fragment, button: View, name: String) {
            // The storage permission is granted up front, and the loop drains activities already
            // recorded as started for a result, so the next one read is the picker this call
            // opens.
            shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            while (shadowOf(main).nextStartedActivityForResult != null) continue
            button.performClick()
            AppDriver.settle(500)
            // The attachment menu is a BottomSheetMenuFragment added as a child of the given
            // fragment, not of the activity.
            val menu = fragment.childFragmentManager.fragments.filterIsInstance<BottomSheetMenuFragment>().last()
            menu.requireView().findViewById<View>(R.id.tvFile).performClick()
            AppDriver.settle(200)
            val picker = shadowOf(main).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
            // A real file with known text is written to the cache dir and returned to the picker's
            // intent as a file URI with RESULT_OK.
            val file = File(main.cacheDir, name).apply { writeText("Доход за год: 120 000") }
            shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            AppDriver.settle(500)
        }
    }

    /** The simple form refuses an empty question, sends one with a document, and the chat tab of its type opens with it. */
    @Test
    fun questionWithDocumentOpensItsChatTab() {
        val main = openTile("291800101", "Бухгалтер")
        val list = top<DiscussionsListFragment>(main)
        val view = list.requireView()
        // the tutorial of the type shows on the first visit
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llTutorial).visibility)
        view.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        view.findViewById<View>(R.id.tvDiscussionCreate).performClick()
        // Tapping create reveals the simple form; its send button stays disabled until a question
        // is typed.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llAccountCreateDiscussion).visibility)
        val send = view.findViewById<TextView>(R.id.tvAccountNewDiscussion)
        assertFalse(send.isEnabled)
        view.findViewById<EditText>(R.id.etAccountMessage).setText("Как подать декларацию за год?")
        assertTrue(send.isEnabled)
        attachDocument(main, list, view.findViewById(R.id.attach_file_btn), "income.txt")
        // Attached files are listed by name under the form.
        assertEquals(listOf("income.txt"), AppDriver.texts(view.findViewById(R.id.filesLayoutCommon)))
        send.performClick()
        AppDriver.settle()

        val (key, chat) = shownChat(main)
        // The accounting tab is selected, and the server holds one question of type 3 whose
        // params.files lists the attachment's name.
        assertEquals("accounting", key)
        // the list stays in the Tasks tab, under it
        assertFalse(view.isShown)
        assertTrue(chat.requireView().isShown)
        assertTrue("Как подать декларацию за год?" in AppDriver.texts(chat.requireView().findViewById(R.id.rvChat)))
        val asked = serverDiscussions(main).single()
        assertEquals(3, asked["discussion_type_id"].asInt)
        assertEquals("income.txt", asked["params"].asJsonObject["files"].asJsonArray.single().asString)
        // the chat started it: an expert has it
        assertEquals(2, asked["status_id"].asInt)

        // the tutorial shows once per type
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        // The Tasks tab is selected again and the back press closes the list before the tile is
        // tapped a second time; the new list's tutorial is gone.
        main.onBackPressed()
        AppDriver.settle(1000)
        tapTile(main, "Бухгалтер")
        assertEquals(View.GONE, top<DiscussionsListFragment>(main).requireView().findViewById<View>(R.id.llTutorial).visibility)
    }

    /** The list holds the type's discussions, newest first; an open one blocks a new question until a refresh shows it closed. */
    @Test
    fun openDiscussionBlocksNewQuestionUntilClosed() {
        val main = LoginJobsTest.logIn("291800102") as FragmentActivity
        // Two fitness questions are seeded: the first is closed right away and the second is left
        // open; the list shows the later one first.
        expertSets(asked(main, 6, "План тренировок на месяц"), 3)
        val open = asked(main, 6, "Питание перед тренировкой")
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        tapTile(main, "Фитнес")
        val view = top<DiscussionsListFragment>(main).requireView()
        val titles = rows(view.findViewById(R.id.rvAccountDiscussion)).map { it.first() }
        assertEquals(listOf("Питание перед тренировкой", "План тренировок на месяц"), titles)
        val create = view.findViewById<TextView>(R.id.tvDiscussionCreate)
        val error = view.findViewById<TextView>(R.id.tvError)
        // The open question disables create and shows the discussions_error text.
        assertFalse(create.isEnabled)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(main.getString(R.string.discussions_error), error.text.toString())

        // Closing it on the server alone changes nothing on screen; only after the pull is create
        // enabled again.
        expertSets(open, 3)
        pull(view.findViewById(R.id.srlAccountDiscussionRefresh))
        assertTrue(create.isEnabled)
        assertEquals(View.GONE, error.visibility)
    }

    /** A legal question needs one left on the tariff, as the profile counts them. */
    @Test
    fun legalQuestionNeedsOneLeftOnTheTariff() {
        val main = LoginJobsTest.logIn("291800103") as FragmentActivity
        // After one closed legal question create is still enabled; after a second one, also
        // closed, the refresh disables it, so the block comes from the count of questions rather
        // than an open one.
        expertSets(asked(main, 1, "Договор аренды"), 3)
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        tapTile(main, "Юрист")
        val view = top<DiscussionsListFragment>(main).requireView()
        val create = view.findViewById<TextView>(R.id.tvDiscussionCreate)
        val error = view.findViewById<TextView>(R.id.tvError)
        assertTrue(create.isEnabled)
        assertEquals(View.GONE, error.visibility)

        expertSets(asked(main, 1, "Возврат товара"), 3)
        pull(view.findViewById(R.id.srlAccountDiscussionRefresh))
        assertFalse(create.isEnabled)
        assertEquals(main.getString(R.string.discussions_legal_not_available_text), error.text.toString())
    }

    /** The medicine form sends the sex, the age and the weight in grams with the question. */
    @Test
    fun medicineFormSendsWeightInGrams() {
        val main = openTile("291800104", "Врач")
        val view = top<DiscussionsListFragment>(main).requireView()
        view.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        // nothing asked yet: the medicine placeholder stands in for the list
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.emptyMedicineLayout).visibility)
        view.findViewById<View>(R.id.tvDiscussionCreate).performClick()
        // The medicine form is complexLayout rather than the simple form.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.complexLayout).visibility)
        val send = view.findViewById<TextView>(R.id.tvAccountNewDiscussion)
        view.findViewById<EditText>(R.id.tietQuestion).setText("Болит горло третий день")
        view.findViewById<EditText>(R.id.tietAge).setText("34")
        // With question and age filled but weight and sex still missing, send stays disabled.
        assertFalse(send.isEnabled)
        view.findViewById<EditText>(R.id.tietWeight).setText("62.5")
        (view.findViewById<View>(R.id.radioGroupGender) as android.widget.RadioGroup).getChildAt(1).let { (it as RadioButton).isChecked = true }
        assertTrue(send.isEnabled)
        send.performClick()
        AppDriver.settle()

        assertEquals("medicine", shownChat(main).first)
        val params = serverDiscussions(main).single()["params"].asJsonObject
        assertEquals("Женский", params["sex"].asString)
        assertEquals("34", params["age"].asString)
        // The weight typed as 62.5 goes out as "62500", that is 62.5 × 1000 grams; age goes as
        // typed, the second radio button gives "Женский", and diseases, left empty, isn't sent at
        // all.
        assertEquals("62500", params["weight"].asString)
        assertFalse(params.has("diseases"))
    }

    /** From the medicine list, a free slot of the schedule is reserved with a name, a phone and a subject, then cancelled. */
    @Test
    fun consultationSlotIsReservedAndCancelled() {
        val main = openTile("291800105", "Врач")
        val list = top<DiscussionsListFragment>(main).requireView()
        list.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        // rvSchedule holds one row: the booking prompt before a booking, and the booking after it.
        val reserved = list.findViewById<RecyclerView>(R.id.rvSchedule)
        row(reserved, "Записаться на консультацию").performClick()
        AppDriver.settle(3000)
        val reserve = top<DiscussionsReserveFragment>(main).requireView()
        assertEquals(main.getString(R.string.medicine_talk), reserve.findViewById<TextView>(R.id.tvTitle).text.toString())
        val dates = reserve.findViewById<RecyclerView>(R.id.rvDates)
        // Three dates are listed; the second is picked and shows the times 10:00, 12:00 and 16:00.
        assertEquals(3, dates.childCount)
        dates.getChildAt(1).performClick()
        AppDriver.settle(200)
        val times = reserve.findViewById<RecyclerView>(R.id.rvTimes)
        assertEquals(listOf(listOf("10:00"), listOf("12:00"), listOf("16:00")), rows(times))
        val book = reserve.findViewById<TextView>(R.id.tvContinue)
        // the phone comes from the profile; a slot and a subject are still missing
        assertEquals("+375291800105", reserve.findViewById<EditText>(R.id.tietPhone).text.toString())
        reserve.findViewById<EditText>(R.id.tietName).setText("Анна")
        reserve.findViewById<EditText>(R.id.tietComment).setText("Результаты анализов")
        // Name and subject are filled but no slot is chosen, so booking stays disabled; picking
        // the second time, 12:00, enables it.
        assertFalse(book.isEnabled)
        times.getChildAt(1).performClick()
        AppDriver.settle(200)
        assertTrue(book.isEnabled)
        book.performClick()
        AppDriver.settle(3000)
        // Booking asks for confirmation in an AlertDialog with the medicine_talk_confirm text; its
        // positive button closes the reserve screen.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(AppDriver.texts(confirm.window!!.decorView).toString(),
            main.getString(R.string.medicine_talk_confirm) in AppDriver.texts(confirm.window!!.decorView))
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppDriver.settle(1000)
        assertTrue(main.supportFragmentManager.fragments.none { it is DiscussionsReserveFragment })

        // the list under it shows the booking without a pull
        val day = java.time.LocalDate.now().plusDays(2)
        val booked = rows(reserved).single().single()
        assertTrue(booked, booked.startsWith("Ваша запись: ${day.dayOfMonth} ") && booked.endsWith(", 12:00"))
        // ivClear on the booking row cancels it, and the list goes back to the single prompt row.
        reserved.getChildAt(0).findViewById<View>(R.id.ivClear).performClick()
        AppDriver.settle(3000)
        assertEquals(listOf(listOf("Записаться на консультацию")), rows(reserved))
    }
}
