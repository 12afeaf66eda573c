package com.privilix.privilix

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** The bot's buttons in the general chat: each intent goes to the stand-in's bot and its balloon shows in its row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BotBalloonsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Finds the chat's screen parts and rows as a user sees them. */
    object ChatRows {
        /** Logs in with [phone] and returns the general chat on the chat tab. */
        fun open(phone: String): ChatFragment = ConversationTest.shownChat(ConversationTest.logInMain(phone))

        fun list(chat: ChatFragment): RecyclerView = chat.requireView().findViewById(R.id.rvChat)

        /** Taps the bot's button named [name] and waits for the answer. */
        fun tapBot(chat: ChatFragment, name: String) {
            val buttons = chat.requireView().findViewById<LinearLayout>(R.id.llBotButtons)
            (0 until buttons.childCount).map { buttons.getChildAt(it) as TextView }.first { it.text == name }.performClick()
            AppDriver.settle(3000)
        }

        /** The other side sends [message] (a JSON object) to the user of [phone], through the stand-in. */
        fun receive(phone: String, message: String) {
            ConversationTest.managerSays(phone, message)
            AppDriver.settle(3000)
        }

        /** The rows that show [text], newest last; each row is scrolled into view in turn. */
        fun rows(chat: ChatFragment, text: String): List<View> = rows(chat) { row -> AppDriver.texts(row).any { text in it } }

        /** The rows that have a shown view [id], newest last. */
        fun rowsWith(chat: ChatFragment, id: Int): List<View> = rows(chat) { row -> row.findViewById<View>(id)?.visibility == View.VISIBLE }

        private fun rows(chat: ChatFragment, match: (View) -> Boolean): List<View> {
            val list = list(chat)
            val found = mutableListOf<View>()
            for (position in 0 until list.adapter!!.itemCount) {
                list.scrollToPosition(position)
                AppDriver.settle(100)
                val row = list.layoutManager!!.findViewByPosition(position) ?: continue
                if (match(row)) found.add(row)
            }
            return found
        }

        fun row(chat: ChatFragment, text: String): View =
            rows(chat, text).also { assertTrue("$text in ${rows(chat) { true }.map(AppDriver::texts)}", it.isNotEmpty()) }.last()

        /** The items of the horizontal list [id] inside [row], each laid out in turn. */
        fun items(row: View, id: Int): List<List<String>> {
            val list = row.findViewById<RecyclerView>(id)
            return (0 until list.adapter!!.itemCount).map { position ->
                list.scrollToPosition(position)
                AppDriver.settle(100)
                AppDriver.texts(list.layoutManager!!.findViewByPosition(position)!!)
            }
        }

        fun child(row: View, id: Int, position: Int): View {
            val list = row.findViewById<RecyclerView>(id)
            list.scrollToPosition(position)
            AppDriver.settle(100)
            return list.layoutManager!!.findViewByPosition(position)!!
        }
    }

    @Test
    fun weatherForecastThenDayDetails() {
        val chat = ChatRows.open("291200101")
        ChatRows.tapBot(chat, "Погода")
        val balloon = ChatRows.row(chat, "Погода: Минск (Минская область, Беларусь)")
        val days = ChatRows.items(balloon, R.id.rv_weather)
        assertEquals(5, days.size)
        // the forecast starts on the city's own date, which near midnight differs from this machine's
        val today = LocalDate.now(ZoneId.of("Europe/Minsk")).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
        assertTrue(days.toString(), days[0].first().startsWith("Прогноз на $today"))

        ChatRows.child(balloon, R.id.rv_weather, 0).performClick()
        AppDriver.settle(3000)
        // the day's title goes out as the client's message, and the bot answers with that day by time of day
        assertTrue(ChatRows.rows(chat, "Погода на $today").isNotEmpty())
        val details = ChatRows.items(ChatRows.rows(chat, "Погода: Минск").last(), R.id.rv_weather)
        assertEquals(4, details.size)
    }

    @Test
    fun currencyVisaAndInfoBalloons() {
        val chat = ChatRows.open("291200102")
        ChatRows.tapBot(chat, "Курсы валют")
        // the rates are given in the currency of the user's phone country
        assertTrue(ChatRows.rows(chat, "1 USD = 3.2258 BYN").isNotEmpty())
        assertTrue(ChatRows.rows(chat, "1 EUR = 3.4839 BYN").isNotEmpty())

        ChatRows.tapBot(chat, "Визы")
        val visas = Realm.getDefaultInstance().where(Message::class.java).equalTo("owner_type", "bot").findAll()
            .mapNotNull { it.messageBotVisa?.country?.name }
        assertEquals(setOf("Турция", "Египет", "США"), visas.toSet())
        assertTrue(ChatRows.rows(chat, "Гражданам РФ можно получить визу по прибытии").isNotEmpty())

        ChatRows.tapBot(chat, "Юрист")
        assertTrue(ChatRows.rows(chat, "Юридический запрос: консультация юриста").isNotEmpty())
        ChatRows.tapBot(chat, "Врач")
        assertTrue(ChatRows.rows(chat, "Медицинский запрос: консультация врача").isNotEmpty())
    }
}
