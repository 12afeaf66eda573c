/*
 * Puts image and file messages into a chat through BotBalloonsTest.ChatRows and taps them. It then
 * follows the started activity with AppDriver.follow to check the app's gallery and document
 * viewers. Each viewer's share button is checked through the intent Robolectric records as next
 * started, and that intent must carry the URL of the item on screen. The files come from a local
 * server, which also answers the size probe.
 */
package com.privilix.privilix

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.privilix.privilix.BotBalloonsTest.ChatRows
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.GalleryViewActivity
import com.privilix.privilix.ui.activities.OpenFilesActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** The chat's images and files open in the app's own viewers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MediaViewersTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /**
     * Base URL for every message's content; the same server answers the contentLength request in
     * the file test.
     */
    private val files = "http://127.0.0.1:18081/stub/files"

    @Test
    fun galleryPagesThroughTheImagesAndSharesTheShownOne() {
        val phone = "291200110"
        val chat = ChatRows.open(phone)
        ChatRows.receive(phone, """{"type":"image","content":"$files/sea.png"}""")
        ChatRows.receive(phone, """{"type":"image","content":"$files/mountains.jpg"}""")
        val images = ChatRows.rowsWith(chat, R.id.iv_content)
        assertEquals(2, images.size)
        images[0].performClick()
        val gallery = AppDriver.follow(chat.requireActivity(), 2000)
        assertTrue(gallery.javaClass.name, gallery is GalleryViewActivity)
        val count = gallery.findViewById<TextView>(R.id.tvCount)
        // The counter reads position plus one out of the total: the first of two images gives "1
        // из 2", and moving to index 1 gives "2 из 2".
        assertEquals("1 из 2", count.text.toString())
        gallery.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        AppDriver.settle(500)
        assertEquals("2 из 2", count.text.toString())
        gallery.findViewById<ImageView>(R.id.ivShare).performClick()
        val share = shadowOf(gallery).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the URL of the page on screen, so after paging it is the second
        // image, not the one tapped.
        assertEquals("$files/mountains.jpg", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun filesShowTheirSizeAndOpenInTheReader() {
        val phone = "291200111"
        val chat = ChatRows.open(phone)
        ChatRows.receive(phone, """{"type":"file","content":"$files/contract.pdf"}""")
        ChatRows.receive(phone, """{"type":"file","content":"$files/notes.txt"}""")
        // the size probe asks the server and keeps the answer with the message
        val size = (URL("$files/contract.pdf").openConnection()).contentLength
        val saved = Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "$files/contract.pdf").findFirst()!!
        // The document part keeps the byte count in its width field, so it must equal the content
        // length the server reports for the same URL.
        assertEquals(size, saved.messagePartsDoc!!.width)

        val main = chat.requireActivity()
        ChatRows.row(chat, "contract.pdf").performClick()
        val pdf = AppDriver.follow(main, 3000)
        assertTrue(pdf.javaClass.name, pdf is OpenFilesActivity)
        assertEquals("contract.pdf", pdf.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.v_pdf).visibility)
        pdf.findViewById<ImageView>(R.id.ivShare).performClick()
        val chooser = shadowOf(pdf).nextStartedActivity
        // The share goes through a chooser, so the actual send intent sits inside its
        // EXTRA_INTENT.
        assertEquals("$files/contract.pdf", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Returning to main first lets the next AppDriver.follow start from the chat's activity
        // again.
        AppDriver.back(pdf, main)

        ChatRows.row(chat, "notes.txt").performClick()
        val text = AppDriver.follow(main, 3000)
        // A text file opens in a different screen, which titles it by the file name without its
        // extension.
        assertEquals("Документ «notes»", text.findViewById<TextView>(R.id.tv_text).text.toString())
    }
}
