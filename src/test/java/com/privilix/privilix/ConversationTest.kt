/*
 * Exercises the main chat against a chat server that the test also drives through /stub/ endpoints
 * for manager messages, typing notices, read notices and history. Each test logs in with its own
 * phone and takes the visible ChatFragment. It then uses the message field, the long-press menu,
 * the search bar, the socket and the pull-to-refresh, and checks both the rendered list and the
 * Message rows in the default Realm. The companion's helpers are also called from ChatTest and
 * DiscussionChatTest. row and shown read text only from the RecyclerView's attached children, so
 * they see just the rows that are laid out. A sent message counts as acknowledged once its stored
 * hash differs from its id.
 */
package com.privilix.privilix

import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.ui.adapters.chatViewHolder.PhotoInViewHolder
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import io.realm.Realm
import io.socket.client.Socket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The conversation in the chat tab against the stand-in's chat: what the manager and the user write, and the chat's tools. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ConversationTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        /** Logs in with [phone]; returns the main screen. */
        fun logInMain(phone: String): FragmentActivity = LoginJobsTest.logIn(phone) as FragmentActivity

        // Chat fragments may be top-level or children of a top-level fragment, so both levels are
        // flattened; the first visible ChatFragment is returned, and first throws if none is
        // visible.
        fun shownChat(main: FragmentActivity): ChatFragment = main.supportFragmentManager.fragments
            .flatMap { it.childFragmentManager.fragments + it }.filterIsInstance<ChatFragment>().first { it.isVisible }

        /** A manager's [message] (JSON) to the user of [phone], sent by the chat server as it is stored. */
        fun managerSays(phone: String, message: String) {
            // The endpoint takes the phone with a 375 prefix, the form the profile shows, and
            // message is spliced in as raw JSON, so callers must pass a JSON object literal rather
            // than a quoted string.
            AppDriver.post("/stub/messages", """{"phone":"375$phone","message":$message}""")
        }

        /** The row of the chat's list that shows [text]. */
        fun row(chat: ChatFragment, text: String): View {
            val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
            // A row matches only when one of its texts equals text exactly, and only attached
            // children are searched; first throws when no such row exists.
            return (0 until list.childCount).map { list.getChildAt(it) }.first { text in AppDriver.texts(it) }
        }

        fun shown(chat: ChatFragment) = AppDriver.texts(chat.requireView().findViewById(R.id.rvChat))

        fun send(chat: ChatFragment, text: String) {
            // send doesn't check the outcome, so a blank text can be passed to test that nothing
            // goes out.
            chat.requireView().findViewById<EditText>(R.id.etMessage).setText(text)
            chat.requireView().findViewById<ImageView>(R.id.ivSend).performClick()
            AppDriver.settle(2000)
        }

        /** Long-presses the row showing [text] and taps [item] (reply, copy or delete) of its menu. */
        fun menu(chat: ChatFragment, text: String, item: Int) {
            // The menu is looked up in the window's decor view rather than in the row; an item the
            // menu lacks makes findViewById return null, which the delete check relies on.
            row(chat, text).performLongClick()
            chat.requireActivity().window.decorView.findViewById<View>(item).performClick()
            AppDriver.settle(2000)
        }

        /** [view] and every view below it. */
        fun views(view: View): List<View> =
            listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

                // Looks a message up by exact content in the default Realm; null means no stored
                // message has that text, which the history test uses to show an old message was
                // never fetched.
                fun stored(text: String): Message? = Realm.getDefaultInstance().where(Message::class.java).equalTo("content", text).findFirst()
    }

    @Test
    fun conversationWithManager() {
        val phone = "291100101"
        // pushes counted two unread messages before the chat was opened
        StorageRepositoryImpl(RuntimeEnvironment.getApplication()).setChatCount(2)
        val main = logInMain(phone)
        val chat = shownChat(main)
        assertEquals(0, StorageRepositoryImpl(main).getChatCount())
        // getBadge returns null when no badge was ever created, so a missing badge and a hidden
        // one both pass.
        assertFalse(main.findViewById<BottomNavigationView>(R.id.bottomNavView).getBadge(R.id.chatMainFragment)?.isVisible == true)
        // Three manager messages of different shapes are sent: an image, a file with a name and
        // parts, and plain text with no type field.
        managerSays(phone, """{"type":"image","content":"http://127.0.0.1:18081/stub/stickers/hello.png"}""")
        managerSays(phone, """{"type":"file","content":"http://127.0.0.1:18081/files/menu.pdf","parts":[{"type":"file","name":"Меню.pdf","width":2048}]}""")
        managerSays(phone, """{"content":"Добрый день! Чем помочь?"}""")
        AppDriver.settle(2000)
        assertTrue(shown(chat).toString(), shown(chat).containsAll(listOf("Добрый день! Чем помочь?", "Меню.pdf", "(2 kB)")))
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        // The image has no text to match, so it is found by its view holder class among the
        // attached rows.
        assertTrue((0 until list.childCount).any { list.getChildViewHolder(list.getChildAt(it)) is PhotoInViewHolder })

        // an empty field sends nothing
        val count = list.adapter!!.itemCount
        send(chat, "  ")
        assertEquals(count, list.adapter!!.itemCount)

        AppDriver.post("/stub/typing", """{"phone":"375$phone"}""")
        AppDriver.settle(1000)
        assertEquals(View.VISIBLE, chat.requireView().findViewById<View>(R.id.tvTyping).visibility)

        // Reply is chosen on the manager's message first; the next sent message then shows that
        // text in its tv_reply quote.
        menu(chat, "Добрый день! Чем помочь?", R.id.iv_reply_message)
        send(chat, "Нужен столик на вечер")
        val reply = row(chat, "Нужен столик на вечер")
        assertEquals("Добрый день! Чем помочь?", reply.findViewById<TextView>(R.id.tv_reply).text.toString())
        assertNotEquals(stored("Нужен столик на вечер")!!.hash, stored("Нужен столик на вечер")!!.id)

        // the manager reads it: the mark turns to "seen"
        val state = reply.findViewById<TextView>(R.id.tv_state)
        // Drawables are compared through constantState, because getDrawable returns a new Drawable
        // object on each call, while drawables from the same resource share a constant state.
        val seen = ContextCompat.getDrawable(main, R.drawable.seen)!!.constantState
        assertNotEquals(seen, state.compoundDrawables[0].constantState)
        AppDriver.post("/stub/viewed", """{"phone":"375$phone"}""")
        AppDriver.settle(1000)
        assertEquals(seen, row(chat, "Нужен столик на вечер").findViewById<TextView>(R.id.tv_state).compoundDrawables[0].constantState)
    }

    /** Only the user's own acknowledged messages can be deleted; any text can be copied. */
    @Test
    fun menuDeletesOwnMessageAndCopiesText() {
        val phone = "291100102"
        val main = logInMain(phone)
        val chat = shownChat(main)
        managerSays(phone, """{"content":"Ваш код брони 4711"}""")
        send(chat, "Отмените бронь")

        // The manager's message gets no delete item, so findViewById returns null; copy puts its
        // full text on the clipboard as the first item.
        row(chat, "Ваш код брони 4711").performLongClick()
        val decor = main.window.decorView
        assertNull(decor.findViewById<View>(R.id.iv_delete_message))
        decor.findViewById<View>(R.id.iv_copy_message).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Ваш код брони 4711", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Deleting the user's message removes it from the list but keeps it in Realm with isDelete
        // set.
        menu(chat, "Отмените бронь", R.id.iv_delete_message)
        assertFalse(shown(chat).toString(), "Отмените бронь" in shown(chat))
        assertTrue(stored("Отмените бронь")!!.isDelete)
    }

    @Test
    fun searchFieldFindsMatchesInChat() {
        val phone = "291100103"
        val main = logInMain(phone)
        val chat = shownChat(main)
        managerSays(phone, """{"content":"Столик у окна свободен"}""")
        managerSays(phone, """{"content":"Такси будет к 19:00"}""")
        // "столик" is found in two messages, "Столик у окна свободен" and "Берём столик", but not
        // in "Такси будет к 19:00", so the counter reads 2 and case is ignored.
        send(chat, "Берём столик")

        // the chat screen around the conversation (the app's action bar, hidden here, has a search field too)
        val screen = chat.requireParentFragment().requireView()
        screen.findViewById<View>(R.id.ivSearch).performClick()
        val field = screen.findViewById<EditText>(R.id.etSearch)
        field.setText("столик")
        AppDriver.settle(500)
        assertEquals("2", screen.findViewById<TextView>(R.id.tvCountSearch).text.toString())
        val text = row(chat, "Столик у окна свободен").findViewById<MoreView>(R.id.mv_text).getTextView()
        // The matched row carries exactly one BackgroundColorSpan, for its single occurrence of
        // the word.
        assertEquals(1, (text.text as Spanned).getSpans(0, text.length(), BackgroundColorSpan::class.java).size)

        field.setText("самолёт")
        AppDriver.settle(500)
        // A word found nowhere makes the counter show the not-found string instead of a number.
        assertEquals(main.getString(R.string.action_bar_search_not_found), screen.findViewById<TextView>(R.id.tvCountSearch).text.toString())

        screen.findViewById<View>(R.id.ivSearchClose).performClick()
        AppDriver.settle(500)
        // Closing the search hides the whole search bar.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llSearchChat).visibility)
    }

    /** A message typed while the socket is down is kept, marked, and goes out once the socket is up again. */
    @Test
    fun messageTypedOfflineGoesOutOnReconnect() {
        val phone = "291100104"
        val main = logInMain(phone)
        val chat = shownChat(main)
        // The socket is a private field of the SocketClient singleton, so it is read by
        // reflection; disconnect and connect on it drop and restore the link.
        val socket = SocketClient::class.java.getDeclaredField("socket").apply { isAccessible = true }.get(SocketClient.getInstance()) as Socket
        socket.disconnect()
        AppDriver.settle(1000)
        send(chat, "Вызовите такси к дому")
        // While the socket is down the message still appears in the list, with the not-delivered
        // label in tv_state.
        assertEquals(main.getString(R.string.message_state_not_delivered),
            row(chat, "Вызовите такси к дому").findViewById<TextView>(R.id.tv_state).text.toString())

        // After reconnecting, the stored copy is no longer marked not delivered, its hash differs
        // from its id, and the state label is empty.
        socket.connect()
        AppDriver.settle(3000)
        val message = stored("Вызовите такси к дому")!!
        assertFalse(message.isNotDelivered)
        assertNotEquals(message.hash, message.id)
        assertEquals("", row(chat, "Вызовите такси к дому").findViewById<TextView>(R.id.tv_state).text.toString())
    }

    /** The last 50 messages come on connect; a pull brings the ones before the oldest shown. */
    @Test
    fun pullLoadsOlderHistory() {
        val phone = "291100105"
        logInMain(phone)
        // The first login creates the account; the process is then ended, so the 55 messages are
        // posted while the app isn't running and arrive on the next launch.
        AppDriver.endProcess()
        for (i in 1..55) {
            managerSays(phone, """{"content":"Новость $i"}""")
            // The short sleep spaces the posts apart so that no two are sent at the same moment.
            Thread.sleep(2)
        }
        val main = AppDriver.launch(LoginJobsTest.launcher) as FragmentActivity
        val chat = shownChat(main)
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        // On launch only 50 of the 55 are in the list, and "Новость 5" is absent from Realm, so
        // messages 1 to 5 were neither shown nor stored.
        assertEquals(50, list.adapter!!.itemCount)
        assertNull(stored("Новость 5"))

        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // onRefresh is called without a swipe gesture.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(chat.requireView().findViewById(R.id.srlChat)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppDriver.settle(2000)
        // The pull brings the five older messages, 50 + 5 = 55, and the oldest one, "Новость 1",
        // becomes the adapter's firstMessage.
        assertEquals(55, list.adapter!!.itemCount)
        assertEquals("Новость 1", (list.adapter as com.privilix.privilix.ui.adapters.ChatListAdapter).firstMessage!!.content)
    }
}
