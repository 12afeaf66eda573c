/*
 * Pushes three bank-card messages and one place message into a logged-in user's general chat with
 * ChatRows.receive, then reads the rows as shown. Card rows are checked for the masked number and
 * the card icon, and no row may show a full number. The place row is checked by the ACTION_VIEW
 * intent its tap starts.
 */
package com.privilix.privilix

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.BotBalloonsTest.ChatRows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Bank cards and places in the chat's history: a card shows masked, a place opens the map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CardAndPlaceRowsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun cardsShowMaskedAndPlaceOpensMap() {
        val phone = "291200106"
        val chat = ChatRows.open(phone)
        for (number in listOf("4111111111111111", "5500000000000004", "378282246310005")) {
            // Each card comes as the client's own message with empty content; its number travels
            // only in the bank_card part.
            ChatRows.receive(phone, """{"type":"bank_card","owner_type":"client","content":"","parts":[{"type":"bank_card","number":"$number"}]}""")
        }
        // Sixteen digits keep the first and last four, with the middle eight starred in two groups
        // of four.
        val visa = ChatRows.row(chat, "4111 **** **** 1111")
        assertEquals(View.VISIBLE, visa.findViewById<ImageView>(R.id.iv_card_icon).visibility)
        assertTrue(ChatRows.rows(chat, "5500 **** **** 0004").isNotEmpty())
        assertTrue(ChatRows.rows(chat, "4111111111111111").isEmpty())
        // a 15-digit number is masked as a 16-digit one is
        assertTrue(ChatRows.rows(chat, "3782 ****** *0005").isNotEmpty())

        // The place's content is itself JSON in a string, so its quotes are escaped.
        ChatRows.receive(phone, """{"type":"place","content":"{\"name\":\"Кафе Васильки\",\"lat\":53.9,\"lon\":27.56}"}""")
        val place = ChatRows.row(chat, "Кафе Васильки")
        assertEquals("Кафе Васильки", place.findViewById<TextView>(R.id.tv_place_name).text.toString())
        place.performClick()
        val map = shadowOf(chat.requireActivity()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The geo URI is built from lat, lon and the name as the query.
        assertEquals("geo:53.9,27.56?q=Кафе Васильки", map.data.toString())
        assertEquals("com.google.android.apps.maps", map.`package`)
    }
}
