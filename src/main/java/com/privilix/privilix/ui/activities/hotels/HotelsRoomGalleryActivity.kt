/*
 * Shows a full-screen, swipeable gallery of the room image strings passed in the launch intent,
 * with a "current from total" counter. onCreate applies the stored locale, reads the list, blacks
 * out the status bar and then calls initViews. initViews wires the pager and keeps the counter in
 * step with the selected page. Every exit finishes with a fade, and the home button reports
 * RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.ui.adapters.hotels.RoomGalleryAdapter
import com.privilix.privilix.utils.changeLocale

class HotelsRoomGalleryActivity : AppCompatActivity() {

    /**
     * Filled in onCreate from the GALLERY_ARRAY_LIST extra before initViews reads it.
     */
    private lateinit var galleryArrayList: ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_hotels_rooms_gallery)

        val intent = intent
        if (intent != null)
            galleryArrayList = intent.getSerializableExtra(GALLERY_ARRAY_LIST) as ArrayList<String>

        val window = window
        // Setting statusBarColor only takes effect while the window draws the system bar
        // backgrounds, so the flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.BLACK

        initViews()
    }

    override fun attachBaseContext(base: Context?) {
        val localeToSwitchTo = AppStorage.getLanguage(base!!)
        val localeUpdatedContext = changeLocale(base, localeToSwitchTo)
        super.attachBaseContext(localeUpdatedContext)

    }

    private fun initViews() {
        // With an empty list, neither the counter nor the pager is set up, and only the home
        // button is wired.
        if (galleryArrayList.size > 0){
            val tvCount = findViewById<TextView>(R.id.tvCount)
            tvCount.text = getCountS(this, 0, galleryArrayList)

            val vpGallery = findViewById<ViewPager>(R.id.vpGallery)
            // The offscreen limit equals the image count, so every page stays loaded once created.
            vpGallery.offscreenPageLimit = galleryArrayList.size
            vpGallery.adapter = RoomGalleryAdapter(galleryArrayList)
            vpGallery.currentItem = 0

            vpGallery.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Looks tvCount up again on each page change and rewrites it for the new position.
                override fun onPageSelected(position: Int) {
                    val tvCount = findViewById<TextView>(R.id.tvCount)
                    tvCount.text = getCountS(this@HotelsRoomGalleryActivity, position, galleryArrayList)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        val llHome = findViewById<LinearLayout>(R.id.llHome)
        llHome.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finishActivityWithAnimation()
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        finishActivityWithAnimation()
    }

    companion object {
        const val GALLERY_ARRAY_LIST = "gallery_array_list"

        /**
         * Positions start at zero. For example, position 2 in a list of 5 gives "3 <from_count
         * text> 5".
         */
        private fun getCountS(context: Context, position: Int, array: ArrayList<String>): String{
            return "${position + 1} ${context.getString(R.string.from_count)} ${array.size}"
        }
    }
}
