package com.privilix.privilix

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.BotBalloonsTest.ChatRows
import com.privilix.privilix.ConversationTest.Companion.views
import com.privilix.privilix.customView.matisse.ui.MediaSelectionFragment
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import com.privilix.privilix.ui.widgets.BottomSheetMenuFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The attach menu: gallery photos, a camera photo through the cropper, a document as a file; each reaches the stand-in on the socket. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AttachmentsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Opens the attach menu and taps [item] in it. */
    private fun attach(chat: ChatFragment, item: Int) {
        chat.requireView().findViewById<ImageView>(R.id.ivAttach).performClick()
        AppDriver.settle(500)
        // single() fails if the menu never attached or if two sheets are present; the 500 ms
        // settle before it gives the sheet time to attach.
        chat.childFragmentManager.fragments.filterIsInstance<BottomSheetMenuFragment>().single()
            .requireView().findViewById<TextView>(item).performClick()
        AppDriver.settle(500)
    }

    /** The client's message of [type] as the server saved it. */
    private fun sent(type: String): Message =
        Realm.getDefaultInstance().where(Message::class.java).equalTo("type", type).equalTo("owner_type", "client").findAll().single()

    @Test
    fun cameraPhotoIsCroppedAndSent() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val chat = ChatRows.open("291200113")
        val main = chat.requireActivity()
        attach(chat, R.id.tvCamera)
        // The intent is kept so that the same object goes back to receiveResult, which matches the
        // result to this request.
        val camera = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.action)
        // the camera writes its photo into the file the app handed it
        val photo = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // The single() on the line above requires the app to have created exactly one file in
        // Pictures before it fired the capture; a 320x240 blue JPEG at quality 90 is then written
        // into that file.
        photo.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // An empty Intent is passed because the photo already sits in the file the app supplied.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, Intent())
        AppDriver.settle(500)

        // Handling the camera result, the app starts the cropper for a result; AppDriver.start
        // then runs that activity so its own UI can be used.
        val crop = shadowOf(main).nextStartedActivityForResult.intent
        val cropper = AppDriver.start(crop)
        // The crop is confirmed by the first Button whose text equals the platform's "OK" string.
        views(cropper.window.decorView).filterIsInstance<Button>().first { it.text == main.getString(android.R.string.ok) }.performClick()
        // The cropper's own result code and data are passed back to the main activity.
        shadowOf(main).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        AppDriver.settle(3000)

        val image = sent("image")
        assertTrue(image.content, image.content.startsWith("http://127.0.0.1:18081/stub/files/"))
        // the stand-in keeps the very bytes the app cropped
        assertArrayEquals(File(image.filePath).readBytes(), URL(image.content).readBytes())
        // Exactly one row may show a visible image content view, so a duplicate send would fail
        // here.
        assertEquals(1, ChatRows.rowsWith(chat, R.id.iv_content).size)
    }

    /** The device's media store as the gallery reads it: the pictures given, in one album. */
    class DeviceMediaStore : ContentProvider() {
        companion object {
            /**
             * Must be set before setupContentProvider and before the gallery queries; an empty
             * list yields an empty cursor.
             */
            var pictures: List<File> = emptyList()
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            // A null projection falls back to the _ID column alone.
            val columns = projection ?: arrayOf(MediaStore.Images.Media._ID)
            val cursor = MatrixCursor(columns)
            // A URI ending in a number selects one picture; any other ending returns all of them.
            // Example: with two pictures, a URI ending in "2" returns only the second file.
            val id = uri.lastPathSegment?.toLongOrNull()
            pictures.forEachIndexed { index, file ->
                if (id != null && id != index + 1L) return@forEachIndexed
                // IDs are 1-based (index + 1), and every picture shares one bucket, so the gallery
                // shows a single "Camera" album.
                val row = mapOf(MediaStore.Images.Media._ID to index + 1L, MediaStore.Images.Media.BUCKET_ID to "camera",
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME to "Camera", MediaStore.MediaColumns.DATA to file.path)
                // Values follow the order of the requested columns; a column missing from the map
                // is filled with null.
                cursor.addRow(columns.map { row[it] })
            }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String = "image/jpeg"
        /**
         * Writes change nothing: insert returns null, and delete and update report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
    }

    @Test
    fun galleryPhotosArePickedAndSent() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Two 64x48 JPEGs, red and green, named IMG_0.jpg and IMG_1.jpg, go into the app's
        // external DCIM folder.
        DeviceMediaStore.pictures = listOf(Color.RED, Color.GREEN).mapIndexed { index, color ->
            File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "IMG_$index.jpg").apply {
                outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        // Registered under MediaStore.AUTHORITY, the provider answers the media URIs the gallery
        // queries.
        Robolectric.setupContentProvider(DeviceMediaStore::class.java, MediaStore.AUTHORITY)
        val chat = ChatRows.open("291200115")
        val main = chat.requireActivity()
        attach(chat, R.id.tvPhoto)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = AppDriver.start(request) as FragmentActivity
        AppDriver.settle(1000)
        val albums = picker.findViewById<GridView>(R.id.galleryGridView)
        // Position 0 is the only album, the one every picture shares.
        albums.performItemClick(albums.getChildAt(0), 0, 0)
        AppDriver.settle(1000)
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<MediaSelectionFragment>().single().requireView() as RecyclerView
        assertEquals(2, grid.adapter!!.itemCount)
        // Each of the two items is laid out by index and its one CheckBox ticked, selecting both
        // pictures.
        for (position in 0 until 2) views(grid.findViewHolderForAdapterPosition(position)!!.itemView).filterIsInstance<CheckBox>().single().performClick()
        picker.findViewById<TextView>(R.id.tvSend).performClick()
        shadowOf(main).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppDriver.settle(3000)

        val images = Realm.getDefaultInstance().where(Message::class.java).equalTo("type", "image").equalTo("owner_type", "client").findAll()
        assertEquals(2, images.size)
        assertTrue(images.all { it.content.startsWith("http://127.0.0.1:18081/stub/files/") })
        // Comparing sets of byte sizes ignores the order in which the two uploads were stored.
        assertEquals(DeviceMediaStore.pictures.map { it.readBytes().size }.toSet(), images.map { URL(it.content).readBytes().size }.toSet())
    }

    @Test
    fun documentIsSentAsFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        var chat = ChatRows.open("291200114")
        // the system rebuilds the open menu after a rotation; the chat tab makes its page anew
        chat.requireView().findViewById<ImageView>(R.id.ivAttach).performClick()
        AppDriver.settle(500)
        // recreate gives a new activity, so the chat is looked up again; the old fragment belongs
        // to the destroyed one.
        chat = ConversationTest.shownChat(AppDriver.recreate(chat.requireActivity()) as FragmentActivity)
        val main = chat.requireActivity()
        // Each "Акт сверки " is 20 UTF-8 bytes (nine Cyrillic letters at two bytes each, plus two
        // spaces), so the file holds 6000 bytes.
        val document = File(main.cacheDir, "act.txt").apply { writeText("Акт сверки ".repeat(300)) }
        attach(chat, R.id.tvFile)
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(document)))
        AppDriver.settle(3000)

        val file = sent("file")
        assertTrue(file.content, file.content.startsWith("http://127.0.0.1:18081/stub/files/"))
        // The byte length travels in the document part's width field: 6000 here.
        assertEquals(document.length().toInt(), file.messagePartsDoc!!.width)
        assertEquals(document.readText(), URL(file.content).readText())
        val row = ChatRows.row(chat, "act.txt")
        // The label uses integer division: 6000 / 1024 gives "(5 kB)".
        assertTrue(AppDriver.texts(row).toString(), "(${document.length() / 1024} kB)" in AppDriver.texts(row))
    }
}
