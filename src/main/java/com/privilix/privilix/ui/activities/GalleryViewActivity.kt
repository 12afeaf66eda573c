/*
 * Full-screen pager over image and video messages read from the default Realm and sorted by
 * created_at. It opens on the message whose id arrives in the intent. initViews queries Realm once
 * and builds a list that pairs each message's display URI with its type and raw content. It then
 * hands that list to the pager adapter, which creates one GalleryViewFragment per page.
 * currentPosition tracks the visible page and drives both the counter label and the share button,
 * and resuming may start the lock screen.
 */
package com.privilix.privilix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.entities.ContentFile
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.ui.fragments.GalleryViewFragment
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.OwnUtils

import io.realm.Realm

import java.io.File

class GalleryViewActivity : AppCompatActivity(), ViewPager.OnPageChangeListener, IContract.IMessage {

    /**
     * Intent extra keys; of these, only EXTRA_CONTENT_ID is read here, as the id of the message to
     * open on.
     */
    companion object {
        const val EXTRA_CONTENT_TYPE = "content_type"
        const val EXTRA_CONTENT_URI = "content_uri"
        const val EXTRA_CONTENT_ID = "message_id"
    }

    private var startPosition: Int = 0
    private var currentPosition: Int = 0
    /**
     * One entry per page: first holds the URI to display, second pairs the message type with its
     * raw content for sharing. It is built once in initViews.
     */
    private var list: MutableList<Pair<ContentFile?, Pair<String?, String>?>>? = null
    private var messageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_gallery_view)

        // Lets the layout extend under the status bar; with the transparent status bar colour
        // below, the media is drawn behind it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        OwnUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT

        // When the extra is absent, messageId stays null, no message id matches it, and the pager
        // opens on the first page.
        if (intent.getStringExtra(EXTRA_CONTENT_ID) != null) {
            messageId = intent.getStringExtra(EXTRA_CONTENT_ID)
        }
        initViews()
    }

    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    private fun initViews() {
        var uri: Uri?

        val realm = Realm.getDefaultInstance()
        // Realm results are tied to this instance, so everything the pager needs is read into list
        // before the realm is closed below.
        val messages = realm.where(Message::class.java)
            .contains("type", "image").equalTo("deleted", false)
                .or().contains("type", "video").equalTo("deleted", false)
                .sort("created_at")
                .findAll()

        list = mutableListOf()
        messages?.let { messages ->
            if (messages.isNotEmpty())
                // Each non-null message adds exactly one entry, so index i equals the page index
                // and startPosition lines up with the pager.
                for (i in messages.indices) {
                    val message = messages[i]
                    message?.let {
                        val content = message.content
                        val type = message.type

                        // Prefer the locally stored image when its file still exists
                        uri = if (message.messagePartsImage != null) {
                            val pages = message.messagePartsImage!!.images
                            val first = pages.firstOrNull()
                            first?.let {
                                // Drops the first six characters of the stored page content to get
                                // a file path; if that file is gone, or there are no pages, the
                                // message's own content is parsed instead.
                                if (File(it.content.substring(6)).exists())
                                    Uri.parse(it.content)
                                else
                                    Uri.parse(message.content)
                            } ?: Uri.parse(message.content)
                        } else {
                            Uri.parse(message.content)
                        }
                        // The type tells the fragment how to render the page; the content is what
                        // the share button sends.
                        list!!.add(Pair(ContentFile(uri), Pair(type, content)))

                        if (message.id == messageId)
                            startPosition = i
                    }
                }
        }

        // Closed only after the loop, because the message objects are read inside it.
        realm.close()

        val sectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager, list!!, this)

        findViewById<ViewPager>(R.id.viewPager)!!.adapter = sectionsPagerAdapter
        // The pager already starts at 0, so only other start positions need setting; otherwise
        // currentPosition keeps its initial 0.
        if (startPosition != 0) {
            findViewById<ViewPager>(R.id.viewPager)!!.currentItem = startPosition
            currentPosition = startPosition
        }
        findViewById<TextView>(R.id.tvCount)!!.text = getCountS(currentPosition, list)
        findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(this)


        with(findViewById<LinearLayout>(R.id.llHome)!!) {
            setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
                overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out)
            }
        }

        // Shares the raw content string of the visible page as plain text, not the file behind the
        // URI.
        findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener {
            val pair = list!![currentPosition].second
            pair?.let {
                shareContent(it.second)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    private fun shareContent(content: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, content)
        intent.type = "text/plain"
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Starts the lock screen with type 4 only when the application allows a lock dialog now, a
        // LockManager exists and a passcode is set.
        if (PrivilixApplication.mayShowLockDialog()) {
            if (LockManager.getInstance() != null) {
                if (LockManager.getInstance().appLock.isPasscodeSet) {
                    val lockIntent = Intent(this, LockActivity::class.java)
                    lockIntent.putExtra("type", 4)
                    startActivity(lockIntent)
                }
            }
        }
    }

    /**
     * Keeps currentPosition in step with the pager so the counter and the share button act on the
     * visible page.
     */
    override fun onPageSelected(position: Int) {
        currentPosition = position
        findViewById<TextView>(R.id.tvCount)!!.text = getCountS(position, list)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Same result, finish and fade as the home button.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out)
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and call getItem again, so each
     * page is rebuilt from list by its position.
     */
    inner class SectionsPagerAdapter(
            fm: FragmentManager,
            private val list: List<Pair<ContentFile?, Pair<String?, String>?>>,
            private val context: Context
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val contentFile = list[position].first
            val pair = list[position].second
            val type = pair?.first

            // A null ContentFile falls back to an empty URI, so the fragment still receives the
            // message type.
            return if (contentFile != null)
                GalleryViewFragment.newInstance(
                        contentFile.fileUri,
                        type)
            else
                GalleryViewFragment.newInstance(Uri.parse(""), type)
        }

        override fun getCount(): Int {
            return list.size
        }

        /**
         * Same one-based "n from total" text as getCountS, but built from the adapter's own list.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return "${position + 1} ${context.getString(R.string.from_count)} ${list.size}"
        }
    }

    /**
     * Turns the zero-based position into a one-based label: position 0 of a 12-item list gives
     * "1", the from_count string, then "12".
     */
    private fun getCountS(currentPosition: Int, list: List<Pair<ContentFile?, Pair<String?, String>?>>?): String = "${currentPosition + 1} ${getString(R.string.from_count)} ${list?.size}"
}
