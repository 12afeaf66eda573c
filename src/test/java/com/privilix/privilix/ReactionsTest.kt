/*
 * Opens a logged-in chat with the ConversationTest helpers and has the manager send messages. It
 * then acts on their rows and checks the rendered row and, for reactions, the copy kept by the
 * chat server. react drives the long-press popup. The second test walks a closed request card
 * through like, dislike, the bot's follow-up question, a picked reason and a typed comment, with
 * AppDriver.settle after each action.
 */
package com.privilix.privilix

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.ConversationTest.Companion.logInMain
import com.privilix.privilix.ConversationTest.Companion.managerSays
import com.privilix.privilix.ConversationTest.Companion.row
import com.privilix.privilix.ConversationTest.Companion.shown
import com.privilix.privilix.ConversationTest.Companion.shownChat
import com.privilix.privilix.ui.fragments.chat.ChatFragment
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

/** Reactions on a manager's message, and like, dislike and feedback on a closed request, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ReactionsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Long-presses the row showing [text] and taps [reaction] in the popup over it. */
    private fun react(chat: ChatFragment, text: String, reaction: String) {
        row(chat, text).performLongClick()
        // A PopupWindow lives in its own window outside the activity's views, so it is taken from
        // the latest popup Robolectric saw for the application.
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val choices = ConversationTest.views(popup.contentView).filterIsInstance<TextView>()
        // Requiring at least two text views keeps a popup with a single unrelated label from
        // passing; first then throws if the wanted reaction is missing.
        assertTrue(choices.size >= 2)
        choices.first { it.text.toString() == reaction }.performClick()
        AppDriver.settle(1500)
    }

    @Test
    fun reactionIsSetAndClearedBySecondTap() {
        val phone = "291100120"
        val chat = shownChat(logInMain(phone))
        managerSays(phone, """{"content":"Столик забронирован на 19:00"}""")
        AppDriver.settle(1500)
        // the reaction kept by the chat server on its copy of the message
        fun atServer() = MainShellTest.atServer("375$phone").getAsJsonArray("messages").map { it.asJsonObject }
            .single { it["content"].asString == "Столик забронирован на 19:00" }["reaction"]?.asString
        react(chat, "Столик забронирован на 19:00", "👍")
        assertEquals("👍", row(chat, "Столик забронирован на 19:00").findViewById<TextView>(R.id.tv_reaction).text.toString())
        assertEquals("👍", atServer())
        // Tapping the same reaction a second time clears it, both in the row's text and on the
        // server.
        react(chat, "Столик забронирован на 19:00", "👍")
        assertEquals("", row(chat, "Столик забронирован на 19:00").findViewById<TextView>(R.id.tv_reaction).text.toString())
        assertEquals(null, atServer())
    }

    /** Like, then dislike, of a closed request; the dislike brings the bot's question, answered with a reason and a comment. */
    @Test
    fun dislikeAsksWhyAndTakesComment() {
        val phone = "291100121"
        val main = logInMain(phone)
        val chat = shownChat(main)
        // A bot message whose only part is a closed request with request_id 501, so its row is
        // found by the title "Запрос №501".
        managerSays(phone, """{"owner_type":"bot","content":"Запрос выполнен","parts":[{"type":"request_closed","id":1,"request_id":501,
            "request_type":{"key":"restaurants","title":"Рестораны"},"progress_status":{"id":"4","name":"Выполнен"},"text":"Столик на двоих"}]}""")
        AppDriver.settle(1500)
        // Looks the row up again on every call, so each check reads the row as it is currently
        // bound after the list updates.
        fun image(id: Int) = row(chat, "Запрос №501").findViewById<ImageView>(id)
        // Drawables are compared by constantState, because each getDrawable call returns a new
        // object while loads of one resource share that state.
        fun drawable(res: Int) = ContextCompat.getDrawable(main, res)!!.constantState

        image(R.id.likeImage).performClick()
        AppDriver.settle(1500)
        assertEquals(drawable(R.drawable.ic_thumb_down_active), image(R.id.likeImage).drawable.constantState)

        image(R.id.dislikeImage).performClick()
        AppDriver.settle(2000)
        assertEquals(drawable(R.drawable.ic_thumb_up_active), image(R.id.dislikeImage).drawable.constantState)
        assertEquals(drawable(R.drawable.ic_thumb_down_inactive), image(R.id.likeImage).drawable.constantState)

        val reasons = row(chat, "Что пошло не так?").findViewById<RecyclerView>(R.id.answers_rv)
        // The question offers three reasons; tapping the one containing "Долго" records it as the
        // row's answer.
        assertEquals(3, reasons.adapter!!.itemCount)
        CardsTest.items(reasons).first { "Долго" in AppDriver.texts(it) }.performClick()
        AppDriver.settle(1500)
        val feedback = row(chat, "Что пошло не так?")
        assertEquals("Долго", feedback.findViewById<TextView>(R.id.answer_tv).text.toString())

        feedback.findViewById<View>(R.id.add_comment_btn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The comment dialog's first EditText takes the text, and its positive button sends it
        // into the chat.
        ConversationTest.views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText("Ждали час")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(1500)
        assertTrue(shown(chat).toString(), "Ждали час" in shown(chat))
    }
}
