/*
 * Drives the children tile through the app's screens after a real login, then checks the outcome
 * both on screen and on the discussions server. Two tests: one adds two kids on the kid screen,
 * edits one, removes the other, and reads the one kid left back over HTTP. The other creates two
 * kids straight on the server, asks a question about one of them, and checks that the question
 * carries that kid's id and opens the children chat tab. The list, row and server helpers come
 * from DiscussionsTest's companion. fillKid and save both act on the topmost AboutKidFragment, so
 * a kid screen must already be open when they are called.
 */
package com.privilix.privilix

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.DiscussionsTest.Companion.discussions
import com.privilix.privilix.DiscussionsTest.Companion.openTile
import com.privilix.privilix.DiscussionsTest.Companion.row
import com.privilix.privilix.DiscussionsTest.Companion.rows
import com.privilix.privilix.DiscussionsTest.Companion.serverDiscussions
import com.privilix.privilix.DiscussionsTest.Companion.shownChat
import com.privilix.privilix.DiscussionsTest.Companion.tapTile
import com.privilix.privilix.DiscussionsTest.Companion.token
import com.privilix.privilix.DiscussionsTest.Companion.top
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.fragments.discussions.AboutKidFragment
import com.privilix.privilix.ui.fragments.discussions.ChildrenCreateDiscussionFragment
import com.privilix.privilix.ui.fragments.discussions.ChildrenDiscussionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The children tile after a real login: the kids, their profiles and questions about them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChildrenTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Fills the open kid screen: gender, name, a birth date picked in the dialog ([born] year, month from 0, day), diseases. */
    private fun fillKid(main: FragmentActivity, boy: Boolean, name: String, born: IntArray?, diseases: String) {
        // The kid screen is looked up again on each call through top, which takes the last
        // AboutKidFragment in the activity's fragment manager, so the same helper fills both a new
        // kid and an edited one.
        val kid = top<AboutKidFragment>(main).requireView()
        kid.findViewById<View>(if (boy) R.id.male_btn else R.id.female_btn).performClick()
        kid.findViewById<EditText>(R.id.name_et).setText(name)
        // A null born skips the date dialog and leaves the birth date unset; the second kid in the
        // first test is saved this way.
        if (born != null) {
            kid.findViewById<View>(R.id.birth_date_et).performClick()
            // The date field is set through a DatePickerDialog rather than typed text, so the test
            // takes the dialog Robolectric recorded last and drives it.
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            // Months count from 0, as in DatePickerDialog: intArrayOf(2019, 2, 5) picks the fifth
            // of March, which the list later shows as 05.03.2019.
            picker.updateDate(born[0], born[1], born[2])
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppDriver.settle(100)
        }
        kid.findViewById<EditText>(R.id.diseases_et).setText(diseases)
    }

    private fun save(main: FragmentActivity) {
        // Save is always tapped on the topmost kid screen, so the caller must have one open; the
        // settle after it is longer than the one after opening a screen.
        top<AboutKidFragment>(main).requireView().findViewById<View>(R.id.save_btn).performClick()
        AppDriver.settle(3000)
    }

    /** Kids are added, edited and removed on the kid screen, and the children screen lists them as they are. */
    @Test
    fun kidsAreAddedEditedAndRemoved() {
        // Each test logs in with its own phone number; openTile also switches to the Tasks tab and
        // taps the named tile.
        val main = openTile("291800107", "Дети")
        val children = top<ChildrenDiscussionFragment>(main).requireView()
        // With no kids yet the tutorial shows first, and dismissing it leaves the empty-list
        // placeholder in view.
        assertEquals(View.VISIBLE, children.findViewById<View>(R.id.tutorial_container).visibility)
        children.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        assertEquals(View.VISIBLE, children.findViewById<View>(R.id.about_children_placeholder).visibility)

        // The first kid is added from the placeholder's create button; add_kid_btn is tapped only
        // once a kid exists.
        children.findViewById<View>(R.id.create_kid_btn).performClick()
        AppDriver.settle(1000)
        // A blank kid screen starts with save disabled.
        assertFalse(top<AboutKidFragment>(main).requireView().findViewById<View>(R.id.save_btn).isEnabled)
        fillKid(main, true, "Миша", intArrayOf(2019, 2, 5), "")
        save(main)
        children.findViewById<View>(R.id.add_kid_btn).performClick()
        AppDriver.settle(1000)
        fillKid(main, false, "Аня", null, "аллергия на орехи")
        save(main)
        val kids = children.findViewById<RecyclerView>(R.id.children_rv)
        // Each row is read as its texts in order: name, gender label, then the date when one is
        // set. The second kid has no date, so its third text is the diseases.
        assertEquals(listOf(listOf("Миша", "Мальчик", "05.03.2019"), listOf("Аня", "Девочка", "аллергия на орехи")), rows(kids))

        // an edit changes the row in place; nothing changed, nothing to save
        row(kids, "Миша").findViewById<View>(R.id.edit_ibtn).performClick()
        AppDriver.settle(1000)
        // The edit screen is again the topmost AboutKidFragment and comes filled: the date shows
        // as stored, and save stays disabled until a field changes.
        val edit = top<AboutKidFragment>(main).requireView()
        assertEquals("05.03.2019", edit.findViewById<TextView>(R.id.birth_date_et).text.toString())
        assertFalse(edit.findViewById<View>(R.id.save_btn).isEnabled)
        // Changing only the diseases is enough to enable save; the screen is then left through
        // back_iv, and the first row gains the diseases as a fourth text.
        edit.findViewById<EditText>(R.id.diseases_et).setText("астма")
        save(main)
        edit.findViewById<View>(R.id.back_iv).performClick()
        AppDriver.settle(1000)
        assertEquals(listOf("Миша", "Мальчик", "05.03.2019", "астма"), rows(kids)[0])

        // a removal asks first
        row(kids, "Аня").findViewById<View>(R.id.edit_ibtn).performClick()
        AppDriver.settle(1000)
        // The removal control sits on the kid's edit screen; it opens an InfoMainDialog, and its
        // positive button confirms.
        top<AboutKidFragment>(main).requireView().findViewById<View>(R.id.remove_kid_ibtn).performClick()
        (ShadowDialog.getLatestDialog() as InfoMainDialog).findViewById<View>(R.id.btnPositive).performClick()
        AppDriver.settle(3000)
        assertEquals(1, rows(kids).size)
        // The server is queried directly with the login token as client_id; single() fails unless
        // exactly one kid is left there.
        val stored = discussions("GET", "/api/v1/children?client_id=${token(main)}")["result"].asJsonArray.single().asJsonObject
        assertEquals("Миша", stored["name"].asString)
        // The server keeps the birthday as yyyy-MM-dd, while the screen shows the same date as
        // dd.MM.yyyy.
        assertEquals("2019-03-05", stored["birthday"].asString)
        assertEquals("астма", stored["diseases"].asString)
    }

    /** A question about one of the kids is asked with its child_id and opens the children's chat tab; it then blocks another. */
    @Test
    fun questionAboutAKidOpensTheChildrenChat() {
        // The kids are posted to the server after login, because token(main) needs the logged-in
        // profile; the ids are kept in posting order.
        val main = LoginJobsTest.logIn("291800108") as FragmentActivity
        val ids = listOf("Петя" to "male", "Оля" to "female").map { (name, gender) ->
            discussions("POST", "/api/v1/children", """{"client_id":"${token(main)}","gender":"$gender","name":"$name","birthday":"01.06.2018","diseases":""}""")["result"].asJsonObject["id"].asLong
        }
        // openTile would tap the tile right after login, before the kids exist, so this test
        // switches to the Tasks tab and taps the tile itself.
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        tapTile(main, "Дети")
        val children = top<ChildrenDiscussionFragment>(main).requireView()
        children.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        children.findViewById<View>(R.id.create_discussion_btn).performClick()
        AppDriver.settle(1000)

        val create = top<ChildrenCreateDiscussionFragment>(main).requireView()
        val kids = create.findViewById<RecyclerView>(R.id.children_rv)
        // The create screen lists each kid by name plus a final "Другое" row; send stays disabled
        // until a kid is chosen and a question is typed.
        assertEquals(listOf(listOf("Петя"), listOf("Оля"), listOf("Другое")), rows(kids))
        val send = create.findViewById<View>(R.id.send_question_btn)
        assertFalse(send.isEnabled)
        // Choosing the second kid is what makes child_id equal ids[1] further down.
        row(kids, "Оля").performClick()
        create.findViewById<EditText>(R.id.question_tiet).setText("Как приучить ко сну без света?")
        assertTrue(send.isEnabled)
        send.performClick()
        AppDriver.settle()

        // The first item of shownChat's result is the selected tab's key; "children" means the app
        // switched to the children chat tab after sending.
        assertEquals("children", shownChat(main).first)
        val asked = serverDiscussions(main).single()
        // The question is stored with discussion_type_id 7 and the chosen kid's id, as a string,
        // under params.child_id.
        assertEquals(7, asked["discussion_type_id"].asInt)
        assertEquals(ids[1].toString(), asked["params"].asJsonObject["child_id"].asString)
        // Back on Tasks, the children list has the new question as its only row; because that
        // question is still open, the error text shows and the create button is disabled.
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        assertEquals(listOf("Как приучить ко сну без света?"), rows(children.findViewById(R.id.discussions_rv)).map { it.first() })
        assertEquals(View.VISIBLE, children.findViewById<View>(R.id.error_tv).visibility)
        assertFalse(children.findViewById<View>(R.id.create_discussion_btn).isEnabled)
    }
}
