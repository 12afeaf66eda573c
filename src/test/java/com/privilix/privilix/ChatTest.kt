package com.privilix.privilix

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.privilix.privilix.entities.message.Message
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The chat tab after a real login: a typed message goes to the stand-in's chat and shows in the list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ChatTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun sentMessageShows() {
        val chat = ConversationTest.shownChat(ConversationTest.logInMain("291234574"))
        val root = chat.requireView()
        root.findViewById<EditText>(R.id.etMessage).setText("Закажите столик на двоих")
        root.findViewById<ImageView>(R.id.ivSend).performClick()
        AppDriver.settle()
        val shown = AppDriver.texts(root.findViewById<View>(R.id.rvChat))
        assertTrue(shown.toString(), "Закажите столик на двоих" in shown)
        // the white text of the user's own message sits on the client's balloon
        assertNotNull(ConversationTest.row(chat, "Закажите столик на двоих").findViewById<View>(R.id.mv_text).background)
        // the server's acknowledged copy has taken the place of the local one
        val saved = Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "Закажите столик на двоих").findAll()
        assertEquals(1, saved.size)
        assertNotEquals(saved[0].hash, saved[0].id)
    }
}
