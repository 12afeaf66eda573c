/*
 * Checks that a discussion created on the server, given operator messages and then set to status
 * 4, opens from its tile as the expert history, and is closed once opened. The test seeds
 * everything over HTTP before it navigates: asked creates the question, managerSays sends the
 * operator messages, and expertSets changes the status. It then opens the row, finds the single
 * DiscussionChatFragment under ChatMainFragment, checks the texts and status 3 on the server and
 * in Realm, and copies a message from the long-press menu.
 */
package com.privilix.privilix

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.DiscussionsTest.Companion.asked
import com.privilix.privilix.DiscussionsTest.Companion.expertSets
import com.privilix.privilix.DiscussionsTest.Companion.row
import com.privilix.privilix.DiscussionsTest.Companion.serverDiscussions
import com.privilix.privilix.DiscussionsTest.Companion.tapTile
import com.privilix.privilix.DiscussionsTest.Companion.top
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.ui.fragments.chat.ChatMainFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionChatFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionsListFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The history of a discussion with an expert, reached from its list after a real login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DiscussionChatTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** An answered discussion opens in its chat tab as the expert's messages, is closed there, and a message is copied. */
    @Test
    fun answeredDiscussionShowsItsMessagesAndCloses() {
        val main = LoginJobsTest.logIn("291800106") as FragmentActivity
        val id = asked(main, 5, "Образ на свадьбу")
        for (text in listOf("Какой дресс-код у свадьбы?", "Подойдёт синий костюм и светлая рубашка")) {
            // Each message carries owner_type operator together with the discussion's id and type,
            // and the test then expects both texts in that discussion's history.
            ConversationTest.managerSays("291800106", """{"content":"$text","owner_type":"operator","discussion_id":$id,"discussion_type_id":5}""")
        }
        expertSets(id, 4)
        main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        tapTile(main, "Стилист")
        val list = top<DiscussionsListFragment>(main).requireView()
        list.findViewById<View>(R.id.ok_tutorial_btn).performClick()
        row(list.findViewById(R.id.rvAccountDiscussion), "Образ на свадьбу").performClick()
        AppDriver.settle()

        val chatMain = top<ChatMainFragment>(main)
        // single() fails if the chat tab holds no discussion history or more than one.
        val history = chatMain.childFragmentManager.fragments.filterIsInstance<DiscussionChatFragment>().single()
        val rvChat = history.requireView().findViewById<RecyclerView>(R.id.rvChat)
        val shown = AppDriver.texts(rvChat)
        assertTrue(shown.toString(), "Какой дресс-код у свадьбы?" in shown && "Подойдёт синий костюм и светлая рубашка" in shown)
        // Opening the answered discussion moved its status from 4 to 3, both on the server and in
        // the local Realm copy.
        assertEquals(3, serverDiscussions(main).single()["status_id"].asInt)
        assertEquals(3, Realm.getDefaultInstance().where(Discussion::class.java).equalTo("id", id).findFirst()!!.status_id)

        // DiscussionsTest.row matches on a substring, so the start of the text is enough to find
        // the row.
        row(rvChat, "Подойдёт синий костюм").performLongClick()
        AppDriver.settle(1000)
        // the menu waits for the next frame to be drawn, which Robolectric's looper doesn't draw
        rvChat.viewTreeObserver.dispatchOnDraw()
        main.window.decorView.findViewById<View>(R.id.iv_copy_message).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Подойдёт синий костюм и светлая рубашка", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
