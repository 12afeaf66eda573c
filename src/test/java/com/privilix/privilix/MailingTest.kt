/*
 * Checks the newsletter path end to end. A notice flag written to storage before login shows the
 * dot on the chat screen. Two mailing messages sent through managerSays must reach Realm before
 * the thread opens, and the thread then lists both. Its button flips is_mailing_disabled on the
 * server, and leaving the thread hides the dot. Helpers come from ConversationTest and
 * MainShellTest; AppDriver.endProcess runs after the test.
 */
package com.privilix.privilix

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.ConversationTest.Companion.logInMain
import com.privilix.privilix.ConversationTest.Companion.managerSays
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.fragments.chat.mailing.ChatMailingFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The newsletter thread opened from the chat screen: its messages, and unsubscribing on the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MailingTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun mailingThreadAndSubscription() {
        val phone = "291100130"
        // a newsletter push has marked the notice
        StorageRepositoryImpl(RuntimeEnvironment.getApplication()).setNotice(true)
        val main = logInMain(phone)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.vMailingNotice).visibility)
        managerSays(phone, """{"owner_type":"mailing","content":"Афиша выходных: джаз в парке"}""")
        managerSays(phone, """{"owner_type":"mailing","content":"Новое: доставка цветов"}""")
        AppDriver.settle(1000)
        // Both rows must be in Realm with owner_type mailing before ivMailing is clicked, so the
        // thread opens with its two messages already stored.
        AppDriver.awaitReal { Realm.getDefaultInstance().where(Message::class.java).equalTo("owner_type", "mailing").findAll().size == 2 }

        main.findViewById<View>(R.id.ivMailing).performClick()
        AppDriver.settle(2000)
        // The fragment is found by type; requireView throws if its view is not created yet, which
        // the 2000 ms settle before it allows for.
        val mailing = main.supportFragmentManager.fragments.filterIsInstance<ChatMailingFragment>().first().requireView()
        val rows = AppDriver.texts(mailing.findViewById<RecyclerView>(R.id.rvChat))
        assertTrue(rows.toString(), rows.containsAll(listOf("Афиша выходных: джаз в парке", "Новое: доставка цветов")))

        val button = mailing.findViewById<TextView>(R.id.btnMailing)
        assertEquals("Отписаться от рассылки", button.text.toString())
        // The label changes only after the click's request completes; the server's profile for 375
        // plus the phone must then hold is_mailing_disabled as true.
        button.performClick()
        AppDriver.settle(2000)
        assertEquals("Подписаться на рассылку", button.text.toString())
        assertTrue(MainShellTest.atServer("375$phone")["profile"].asJsonObject["is_mailing_disabled"].asBoolean)

        mailing.findViewById<View>(R.id.back_iv).performClick()
        AppDriver.settle(1000)
        // Leaving the thread clears the notice set before login, so vMailingNotice goes from
        // VISIBLE to GONE.
        assertEquals(View.GONE, main.findViewById<View>(R.id.vMailingNotice).visibility)
    }
}
