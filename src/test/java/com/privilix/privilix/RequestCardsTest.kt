/*
 * Sends request cards into a chat through BotBalloonsTest.ChatRows and checks how they render and
 * what their buttons do. The cases are cancelling an opened request, opening result files in
 * RequestDocActivity, marking a closed request, jumping to the Tasks tab, and notice rows for a
 * transfer, a delivery and an expired hotel order. openRequest creates the request on the server
 * first, so the card's request_id names a real request. requestPart builds the JSON of one card
 * part, and confirm accepts dialogs and waits for the call that follows.
 */
package com.privilix.privilix

import android.content.DialogInterface
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.BotBalloonsTest.ChatRows
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.RequestDocActivity
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import com.privilix.privilix.ui.fragments.task.TasksFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Request cards in the chat: the stand-in's requests as opened, result and closed cards, and what each card's buttons do. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RequestCardsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** An operator opens a request for the user of [phone]; returns its id. */
    private fun openRequest(phone: String, text: String): Long =
        MainShellTest.form("/stub/requests", "phone" to "375$phone", "text" to text).get("id").asLong

    /**
     * Builds one part's JSON. Only request_closed gets status id "4" named "Выполнен"; every other
     * type gets "1" and "В работе". extra is pasted raw before the closing brace, so it must begin
     * with a comma, as in ,"is_cancel_available":true.
     */
    private fun requestPart(type: String, id: Long, text: String, extra: String = "") =
        """{"type":"$type","request_id":$id,"request_type":{"id":"1","key":"other","name":"Другое","title":"Другое"},""" +
            """"progress_status":{"id":"${if (type == "request_closed") "4" else "1"}","name":"${if (type == "request_closed") "Выполнен" else "В работе"}"},"text":"$text"$extra}"""

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.settle(3000)
    }

    @Test
    fun openedCardCancelsOnce() {
        val phone = "291200107"
        val chat = ChatRows.open(phone)
        val id = openRequest(phone, "Билеты в театр")
        val card = """{"owner_type":"bot","content":"","parts":[${requestPart("request_opened", id, "Билеты в театр", ""","is_cancel_available":true""")}]}"""
        ChatRows.receive(phone, card)
        val row = ChatRows.row(chat, "Запрос №$id")
        // The row shows the status name in lower case, "в работе", while the part sends "В
        // работе".
        assertTrue(AppDriver.texts(row).containsAll(listOf("Билеты в театр", "Другое", "в работе")))
        AppDriver.tap(row.findViewById(R.id.cancel_btn))
        confirm()
        // The toast writes the number with "#", while the card's title uses "№".
        assertEquals("Запрос #$id отменён", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, ChatRows.row(chat, "Запрос №$id").findViewById<LinearLayout>(R.id.cancel_btn).visibility)

        // a second card of the request already cancelled: the server answers 209, and the app stays silent
        ShadowToast.reset()
        ChatRows.receive(phone, card)
        // Receiving the same card again adds a second row, so last picks the new one.
        ChatRows.rows(chat, "Запрос №$id").last().findViewById<LinearLayout>(R.id.cancel_btn).performClick()
        confirm()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun resultFilesOpenInTheViewerAndClosedCardTakesMarks() {
        val phone = "291200108"
        // Registers the pdf and png mappings in Robolectric's MimeTypeMap, so the app's lookups by
        // file extension resolve to these types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        val chat = ChatRows.open(phone)
        val id = openRequest(phone, "Билеты в театр")
        val files = ""","urls":[{"url":"http://127.0.0.1:18081/stub/files/tickets.pdf"},{"url":"http://127.0.0.1:18081/stub/files/seats.png"}]"""
        ChatRows.receive(phone, """{"content":"","parts":[${requestPart("request", id, "Два билета на субботу", files)}]}""")
        val result = ChatRows.row(chat, "Два билета на субботу")
        val urls = result.findViewById<LinearLayout>(R.id.ll_request_url)
        // There is one child per entry of the part's urls array, in order, so child 0 is the PDF
        // and child 1 the PNG.
        assertEquals(2, urls.childCount)

        val main = chat.requireActivity()
        urls.getChildAt(0).performClick()
        val pdf = AppDriver.follow(main, 3000)
        assertTrue(pdf.javaClass.name, pdf is RequestDocActivity)
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.v_pdf).visibility)
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.ivShare).visibility)
        // Going back to main lets the next AppDriver.follow start from the chat's activity again.
        AppDriver.back(pdf, main)

        urls.getChildAt(1).performClick()
        val image = AppDriver.follow(main, 3000)
        assertTrue(image.javaClass.name, image is RequestDocActivity)
        assertEquals(View.VISIBLE, image.findViewById<ImageView>(R.id.iv_image).visibility)
        AppDriver.back(image, main)

        ChatRows.receive(phone, """{"owner_type":"bot","content":"","parts":[${requestPart("request_closed", id, "Два билета на субботу")}]}""")
        val closed = ChatRows.row(chat, "Запрос №$id")
        closed.findViewById<ImageView>(R.id.likeImage).performClick()
        AppDriver.settle(2000)
        // Only one stored message in this test has a messagePartsRequestClosed part, so findFirst
        // reads the closed card's mark.
        assertEquals("like", Realm.getDefaultInstance().where(Message::class.java).isNotNull("messagePartsRequestClosed").findFirst()!!.mark)
        // The row is looked up again after the like; the dislike then replaces the stored mark,
        // from like to dislike.
        ChatRows.row(chat, "Запрос №$id").findViewById<ImageView>(R.id.dislikeImage).performClick()
        AppDriver.settle(2000)
        assertEquals("dislike", Realm.getDefaultInstance().where(Message::class.java).isNotNull("messagePartsRequestClosed").findFirst()!!.mark)
        // "more" opens the request in the Tasks tab
        AppDriver.tap(ChatRows.row(chat, "Запрос №$id").findViewById(R.id.llMoreInfo))
        AppDriver.settle(3000)
        val tasks = main.supportFragmentManager.fragments.filterIsInstance<TasksFragment>().single()
        // The Tasks fragment receives the request's id in its arguments under request_id, and the
        // bottom navigation switches to that tab.
        assertEquals(id, tasks.requireArguments().getLong("request_id"))
        assertEquals(R.id.cardsFragment, main.findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId)
    }

    @Test
    fun hotelNoticeOpensSearchAndDriverCourierRowsShow() {
        val phone = "291200109"
        val chat = ChatRows.open(phone)
        ChatRows.receive(phone, """{"type":"notice","content":"","parts":[{"type":"transfer_driver_updated","content":"Водитель назначен","driver":"Иван","car":"Skoda Octavia 1234 AB-7","date":"2026-05-01","time":"09:30:00"}]}""")
        ChatRows.receive(phone, """{"type":"notice","content":"","parts":[{"type":"delivery_courier_updated","content":"Курьер в пути","courier":"Пётр","date":"01.05.2026","time":"12:15:00"}]}""")
        // The driver row reorders the year-month-day date into day.month.year and drops the
        // seconds from the time; the courier row drops them too.
        assertTrue(AppDriver.texts(ChatRows.row(chat, "Водитель назначен")).containsAll(listOf("Иван", "Skoda Octavia 1234 AB-7", "01.05.2026", "09:30")))
        assertTrue(AppDriver.texts(ChatRows.row(chat, "Курьер в пути")).containsAll(listOf("Пётр", "12:15")))

        val search = "http://127.0.0.1:18094/api/v1/search?q=Minsk"
        ChatRows.receive(phone, """{"type":"notice","content":"","parts":[{"type":"hotel_order_expired","hotel_name":"Европа","search_url":"$search"}]}""")
        // The row's title is built from hotel_name in quotes, and tapping it opens the hotel
        // search.
        ChatRows.row(chat, "Ваш заказ в отеле 'Европа'").performClick()
        val hotels = AppDriver.follow(chat.requireActivity(), 2000)
        assertTrue(hotels.javaClass.name, hotels is HotelsMainActivity)
        // The part's search_url reaches the hotel screen unchanged, as the intent's search_url
        // extra.
        assertEquals(search, hotels.intent.getStringExtra("search_url"))
    }
}
