/*
 * Drives the requests and billings screen end to end. In the lambda given to openRequests, each
 * test makes requests for its own phone number on the server. openRequests logs in, runs that
 * lambda and relaunches the app so the new start loads them, then switches to the Tasks tab and
 * taps its request-list link. The tests then click rows, type into etSearch and tap the arrows,
 * and let the main looper run with AppDriver.settle before each check. They read the outcome from
 * the RecyclerView rows, the intents started, the files written and the Realm store, and
 * AppDriver.endProcess runs after every test.
 */
package com.privilix.privilix

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.CardsTest.Companion.items
import com.privilix.privilix.CardsTest.Companion.openRequest
import com.privilix.privilix.CardsTest.Companion.text
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.ui.activities.RequestDocActivity
import com.privilix.privilix.ui.fragments.task.TasksFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The requests and billings screen (TasksFragment), opened from the Tasks tab after a real login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TasksTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Logs in as [phone], lets [operator] open its requests, opens the app again and the requests screen from the Tasks tab's link. */
    private fun openRequests(phone: String, operator: () -> Unit): Pair<FragmentActivity, TasksFragment> {
        // The requests are made after the login and before the relaunch that follows, so it is
        // that new start that loads them.
        LoginJobsTest.logIn(phone)
        operator()
        val main = AppDriver.launch(LoginJobsTest.launcher) as FragmentActivity
        // Setting selectedItemId goes through the same selection handling as a tap; the Tasks
        // tab's menu item has the id cardsFragment.
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        main.findViewById<View>(R.id.tvRequestList).performClick()
        AppDriver.settle(2000)
        // single() fails the test unless exactly one TasksFragment is attached.
        return main to main.supportFragmentManager.fragments.filterIsInstance<TasksFragment>().single()
    }

    private fun requests(tasks: TasksFragment) = tasks.requireView().findViewById<RecyclerView>(R.id.rvRequests)

    private fun search(tasks: TasksFragment, query: String) {
        // setText fires the field's text watchers like typing does; the settle then lets the list
        // and the counter update.
        tasks.requireView().findViewById<EditText>(R.id.etSearch).setText(query)
        AppDriver.settle(1000)
    }

    /** Open requests first, closed ones after them; a page of 25, the next page once the list is scrolled to its end. */
    @Test
    fun requestsComeByPagesOpenBeforeClosed() {
        val phone = "291400110"
        val (_, tasks) = openRequests(phone) {
            // The closed request is made first and the fifty open ones after it, so it ends up
            // last only if open requests are ordered before closed ones.
            openRequest(phone, "other", ""","text":"Визы","completed":true""")
            for (i in 1..50) openRequest(phone, "other", ""","text":"Запрос $i"""")
        }
        val list = requests(tasks)
        // The top row is open, although the closed request is the oldest.
        assertEquals("in progress", text(items(list)[0], R.id.tv_request_status))
        // Each pass checks the count, then scrolls far past the end to ask for the next page: 25
        // after the first load, 50 after one scroll, 51 after two, that page holding just the
        // closed request; the third scroll must add nothing, as checked below.
        for (shown in listOf(25, 50, 51)) {
            assertEquals(shown, list.adapter!!.itemCount)
            list.scrollBy(0, 100_000)
            AppDriver.settle(1500)
        }
        assertEquals(51, list.adapter!!.itemCount)
        val last = items(list).last()
        // Adapter position 50 is the 51st item, so the scroll reached the end and this row is the
        // closed request.
        assertEquals(50, list.getChildAdapterPosition(last))
        assertEquals("completed", text(last, R.id.tv_request_status))
    }

    /** The search counts its matches over type and text and steps through them; a query that matches nothing says so. */
    @Test
    fun searchCountsAndStepsThroughMatches() {
        val phone = "291400111"
        val (_, tasks) = openRequests(phone) {
            // Two of the three texts contain "Такси", and the lower-case query still finds both,
            // so matching ignores case.
            openRequest(phone, "transfers", ""","text":"Такси в аэропорт"""")
            openRequest(phone, "other", ""","text":"Билеты в театр"""")
            openRequest(phone, "transfers", ""","text":"Такси на вокзал"""")
        }
        val root = tasks.requireView()
        search(tasks, "такси")
        // The counter reads "position из total"; the first match is the request made last, "Такси
        // на вокзал".
        assertEquals("1 из 2", text(root, R.id.tvCountSearch))
        assertEquals("Такси на вокзал", text(items(requests(tasks)).first { it.findViewById<View>(R.id.tv_text) != null }, R.id.tv_text))
        // The right arrow steps to the older match, and the left arrow below steps back.
        root.findViewById<View>(R.id.ivRightPosition).performClick()
        AppDriver.settle(500)
        assertEquals("2 из 2", text(root, R.id.tvCountSearch))
        assertEquals("Такси в аэропорт", text(items(requests(tasks)).first { it.findViewById<View>(R.id.tv_text) != null }, R.id.tv_text))
        root.findViewById<View>(R.id.ivLeftPosition).performClick()
        AppDriver.settle(500)
        assertEquals("1 из 2", text(root, R.id.tvCountSearch))

        // A query with no match shows the no-results panel, whose text ends with the quoted query
        // and "Ничего не найдено" (nothing found), and disables the forward arrow.
        search(tasks, "самолёт")
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.flNoSearch).visibility)
        assertTrue(text(root, R.id.tvNoSearch).endsWith("'самолёт'\nНичего не найдено"))
        assertFalse(root.findViewById<View>(R.id.ivRightPosition).isEnabled)
    }

    /**
     * An expanded request shows its text, result lines and payments; a PDF is downloaded and opened
     * in RequestDocActivity, another file goes to another app after a question, a link without a
     * file opens the browser, and a payment opens its billing.
     */
    @Test
    fun expandedRequestOpensDocumentsLinksAndBilling() {
        val phone = "291400112"
        val (main, tasks) = openRequests(phone) {
            // One result line, one payment and three documents: a PDF, a text file and a name
            // without an extension, one for each way a document is handled.
            openRequest(phone, "hotels", ""","text":"Отель в Риме","results":["Бронь подтверждена"],""" +
                """"payments":[{"amount":420.0,"description":"Отель Европа","status":"paid"}],""" +
                """"documents":[{"name":"voucher.pdf","content":"%PDF-1.4 ваучер"},{"name":"rules.txt","content":"Правила"},{"name":"booking","content":"<html></html>"}]""")
        }
        val list = requests(tasks)
        items(list)[0].performClick()
        AppDriver.settle(500)
        val full = items(list)[0]
        assertEquals("Отель в Риме", text(full, R.id.tv_text))
        assertTrue(AppDriver.texts(full).toString(), "Бронь подтверждена" in AppDriver.texts(full))
        val urls = full.findViewById<LinearLayout>(R.id.ll_request_url)
        // Each document gets one row, in the order given.
        assertEquals(3, urls.childCount)

        // The PDF is saved as request/voucher.pdf under the app's files dir and opened in
        // RequestDocActivity, which gets its path in the request_uri extra; canonical paths are
        // compared so that different spellings of one path still match.
        urls.getChildAt(0).performClick()
        AppDriver.settle(2000)
        val doc = shadowOf(main).nextStartedActivity
        assertEquals(RequestDocActivity::class.java.name, doc.component!!.className)
        val saved = File(doc.getStringExtra("request_uri")!!)
        assertEquals(File(main.filesDir, "request/voucher.pdf").canonicalPath, saved.canonicalPath)
        assertEquals("%PDF-1.4 ваучер", saved.readText())

        // The text file asks first through a dialog. After the positive button, the file is saved
        // under the external files dir and handed to another app as a content URI in an
        // ACTION_VIEW intent.
        urls.getChildAt(1).performClick()
        val question = ShadowDialog.getLatestDialog()
        question.findViewById<View>(R.id.btnPositive).performClick()
        AppDriver.settle(2000)
        val other = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, other.action)
        assertEquals("content", other.data!!.scheme)
        assertEquals("Правила", File(main.getExternalFilesDir(null), "request/rules.txt").readText())

        // The name without an extension gets no question: a browser intent starts at once, with a
        // URL ending in that name.
        urls.getChildAt(2).performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertTrue(browser.dataString!!.endsWith("/booking"))

        // The first payment's debited label switches the screen to the billings panel.
        full.findViewById<LinearLayout>(R.id.ll_request_action).getChildAt(0).findViewById<View>(R.id.tv_debited).performClick()
        AppDriver.settle(500)
        assertEquals(View.VISIBLE, tasks.requireView().findViewById<View>(R.id.flBillings).visibility)
    }

    /** A file name that would climb out of the download folder is refused: nothing is written and nothing opens. */
    @Test
    fun downloadOutsideTheFolderIsRefused() {
        val phone = "291400113"
        var reply = ""
        val (main, tasks) = openRequests(phone) {
            reply = openRequest(phone, "other", ""","text":"Документы","documents":[{"name":"..","content":"чужой"}]""")
        }
        // The download URL is taken from the first url field in the server's reply to openRequest;
        // the test fails on !! if there is none.
        val url = Regex("\"url\":\"([^\"]+)\"").find(reply)!!.groupValues[1]
        // The fragment's download callback is called directly, without a tap; the document's name
        // is "..", the parent of the folder.
        tasks.onDownloadFile(0, url, 1L)
        AppDriver.settle(1000)
        assertNull(shadowOf(main).nextStartedActivity)
        // Neither the files dir nor its request folder may gain a temp file.
        assertFalse(File(main.filesDir, "temp").exists())
        assertFalse(File(main.filesDir, "request/temp").exists())
    }

    /** A closed request is liked and then disliked on the server; an open one is cancelled and moves to the closed ones. */
    @Test
    fun likeDislikeAndCancel() {
        val phone = "291400114"
        val (_, tasks) = openRequests(phone) {
            // The closed request is made first, so the open transfer sorts to the top: row 0 is
            // open and row 1 is closed.
            openRequest(phone, "restaurants", ""","text":"Ужин на двоих","completed":true""")
            openRequest(phone, "transfers", ""","text":"Трансфер из аэропорта"""")
        }
        val list = requests(tasks)
        // A row is expanded with a click before its buttons are used.
        items(list)[1].performClick()
        AppDriver.settle(500)
        val closed = items(list)[1]
        assertEquals(View.GONE, closed.findViewById<View>(R.id.cancel_tv).visibility)
        closed.findViewById<View>(R.id.ibtn_like).performClick()
        AppDriver.settle(1000)
        // Reads the stored mark from a default Realm, and !! fails the test if the request is
        // missing; a like stores 1 and a dislike 2.
        fun mark(text: String) = Realm.getDefaultInstance().where(Request::class.java).equalTo("text", text).findFirst()!!.mark
        assertEquals(1, mark("Ужин на двоих"))
        items(list)[1].findViewById<View>(R.id.ibtn_unlike).performClick()
        AppDriver.settle(1000)
        assertEquals(2, mark("Ужин на двоих"))

        items(list)[0].performClick()
        AppDriver.settle(500)
        // Cancelling asks for confirmation in an appcompat AlertDialog, and its positive button
        // confirms.
        items(list)[0].findViewById<View>(R.id.cancel_tv).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(2000)
        val cancelled = Realm.getDefaultInstance().where(Request::class.java).equalTo("text", "Трансфер из аэропорта").findFirst()!!
        assertNotNull(cancelled.completeDate)
        assertEquals("cancelled", cancelled.request_status)
    }

    /** The billings tab lists paid and unpaid billings, searches them, and a billing opens its request. */
    @Test
    fun billingsSearchAndJumpToRequest() {
        val phone = "291400115"
        val (_, tasks) = openRequests(phone) {
            openRequest(phone, "transfers", ""","text":"Такси","payments":[{"amount":35.5,"description":"Такси до вокзала","status":"pending"}]""")
            openRequest(phone, "hotels", ""","text":"Отель","payments":[{"amount":420.0,"description":"Отель Европа","status":"paid"}]""")
        }
        val root = tasks.requireView()
        // The billings radio button switches the screen to the billings list.
        root.findViewById<View>(R.id.rbBillings).performClick()
        AppDriver.settle(500)
        val billings = root.findViewById<RecyclerView>(R.id.rvBillings)
        // Maps each row's description to its status, so rows with the same description would merge
        // into one entry; pending shows as "Не оплачен" (not paid) and paid as "Оплачен".
        val shown = items(billings).associate { text(it, R.id.tv_description) to text(it, R.id.tv_status) }
        assertEquals(mapOf("Такси до вокзала" to "Не оплачен", "Отель Европа" to "Оплачен"), shown)

        // While the billings tab is shown, the search applies to billings: only the matching one
        // is left and counted.
        search(tasks, "вокзал")
        assertEquals("1 из 1", text(root, R.id.tvCountSearch))
        assertEquals(listOf("Такси до вокзала"), items(billings).map { text(it, R.id.tv_description) })

        // Tapping a billing switches back to the requests panel, where only its request's row
        // shows a tv_text.
        items(billings)[0].performClick()
        AppDriver.settle(500)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.flRequests).visibility)
        val opened = items(requests(tasks)).single { it.findViewById<View>(R.id.tv_text) != null }
        assertEquals("Такси", text(opened, R.id.tv_text))
    }
}
