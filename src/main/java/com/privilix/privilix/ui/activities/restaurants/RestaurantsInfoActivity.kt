/*
 * Shows the details of one restaurant, picked by an integer ID from the launching intent, and
 * passes the user on to booking. onCreate reads the extras, creates a DataManager with this
 * activity as its listener and shows a spinner. Each onResume registers a connectivity receiver,
 * and that receiver asks DataManager for the restaurant whenever the network is up. The answer
 * arrives in onDataManagerSuccess, which saves the restaurant as viewed and fills the screen
 * through setInfo and its helpers. The booking screen's result is passed back to this activity's
 * caller, and a cancel from any child closes this screen as well.
 */
package com.privilix.privilix.ui.activities.restaurants

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.privilix.privilix.R
import com.privilix.privilix.customView.pageIndicator.DotPagerIndicatorView
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.entities.restaurants.RestaurantTags
import com.privilix.privilix.entities.restaurants.RestaurantTagsGroup
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.ui.activities.hotels.HotelsRoomGalleryActivity
import com.privilix.privilix.ui.adapters.hotels.ImagePagerAdapter
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsServicesListAdapter
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.changeLocale
import io.realm.RealmList
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Serves as the DataManager callback target and as the image click target for ImagePagerAdapter,
 * so both data loading and gallery opening come back through this class.
 */
class RestaurantsInfoActivity : AppCompatActivity(), OnDataManagerListener, OnImageClickListener {
    private var dataManager: DataManager? = null
    /**
     * Becomes -1 when the launching intent has no ID extra; it is sent to DataManager as a string,
     * so -1 becomes "-1".
     */
    private var restaurantID: Int = 0


    /**
     * Created in initViews; showSpinner and hideSpinner do nothing while this is null.
     */
    private var spinnerDialog: LoadingDialog? = null
    /**
     * Time in milliseconds when the spinner was last shown; hideSpinner uses it to work out how
     * long the spinner has been on screen.
     */
    private var startLoading: Long = 0
    /**
     * Kept so that onPause unregisters the same instance that onResume registered.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Both are filled by setInfo and later put into the booking intent; restaurantName may first
     * come from the launching intent.
     */
    private var restaurantAddress: String? = null
    private var restaurantName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)

        setContentView(R.layout.activity_restaurants_info)
        val decor = window.decorView
        // Together with the transparent status bar below, this lets the layout draw behind the
        // status bar while keeping the layout stable.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        OwnUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
        if (null != intent) {
            restaurantID = intent.getIntExtra(RESTAURANT_ID, -1)

            // Any value other than "" is copied, so a missing extra still assigns null here.
            if ("" != intent.getStringExtra(RESTAURANT_NAME))
                restaurantName = intent.getStringExtra(RESTAURANT_NAME)
        }


        dataManager = DataManager(this, this)
        initViews()
    }

    /**
     * Runs before onCreate and wraps the base context in the stored language, so resources resolve
     * in that locale from the start.
     */
    override fun attachBaseContext(base: Context) {
        val userLanguage = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(userLanguage!!))
    }

    override fun onResume() {
        super.onResume()
        // Each resume builds a new receiver, and onPause unregisters it, so registrations stay
        // paired one to one.
        registerConnectedReceiver()

    }

    override fun onPause() {
        super.onPause()
        val receiver = broadcastReceiver
        if (null != receiver)
            unregisterReceiver(receiver)
    }

    private fun registerConnectedReceiver() {
        // Reacts only to broadcasts that carry a "networkInfo" extra, but decides connectivity
        // from the current active network rather than from that extra. Every connected broadcast
        // shows the spinner and requests the restaurant again, so setInfo can run more than once.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val bundle = intent.extras
                if (null != bundle) {
                    val networkInfo = bundle.get("networkInfo")

                    if (networkInfo != null) {
                        val connectivityManager = this@RestaurantsInfoActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo1 = connectivityManager.activeNetworkInfo
                        val isConnected = networkInfo1 != null && networkInfo1.isConnected
                        if (isConnected) {
                            showSpinner()
                            findViewById<FrameLayout>(R.id.flProgress).visibility = View.VISIBLE
                            // This is the only place in this class that requests the restaurant
                            // data.
                            dataManager!!.getAllRestaurantByID(restaurantID.toString())
                        }

                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

    }

    private fun setupActionBar() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.restaurant_booking_title)
    }

    /**
     * Shows the spinner and the progress overlay before any data arrives; setInfo or the
     * empty-result branch hides them again.
     */
    private fun initViews() {
        spinnerDialog = LoadingDialog(this)
        showSpinner()
        setupActionBar()
        findViewById<FrameLayout>(R.id.flProgress).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.ivOpen).setOnClickListener {
            changeDescriptionTvState()
        }
        // Home returns RESULT_OK and exit returns RESULT_CANCELED, so the caller can tell the two
        // apart; a cancel is also passed up from children in onActivityResult.
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()

        }

        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }


    /**
     * Builds a four-column grid of service tags taken only from groups whose type equals the
     * literal below exactly. The whole grid is hidden when no tag qualifies.
     */
    private fun setRestaurantsServicesList(tagsGroups: RealmList<RestaurantTagsGroup>) {
        val layoutManager = GridLayoutManager(this, 4)
        layoutManager.isSmoothScrollbarEnabled = true
        val list = ArrayList<RestaurantTags>()

        for (tagsGroup in tagsGroups) {
            if (tagsGroup.type == "Дополнительные") {
                for (tags in tagsGroup.tags) {
                    // Tags without an icon are shown only for these Afisha IDs
                    if (null != tags.icon.url) {
                        list.add(tags)
                    } else if (tags.afishaID == "3134" ||
                            tags.afishaID == "3047" ||
                            tags.afishaID == "2999" ||
                            tags.afishaID == "12973" ||
                            tags.afishaID == "13006" ||
                            tags.afishaID == "12971" ||
                            tags.afishaID == "12972" ||
                            tags.afishaID == "13154"||
                            tags.afishaID == "12188"||
                            tags.afishaID == "11287"||
                            tags.afishaID == "12970"||
                            tags.afishaID == "12410"||
                            tags.afishaID == "13000"||
                            tags.afishaID == "13002"||
                            tags.afishaID == "13003"||
                            tags.afishaID == "13536") {
                        list.add(tags)
                    }
                }
            }
        }
        val adapter = RestaurantsServicesListAdapter(list)
        findViewById<RecyclerView>(R.id.rvServices).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvServices).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvServices).adapter = adapter
        findViewById<RecyclerView>(R.id.rvServices).visibility = if (list.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Shows the loaded restaurant. Each optional row is hidden when its value is null or empty,
     * and the safe calls skip views missing from the layout. Because this can run again after a
     * reconnect, the click listeners are replaced rather than added.
     */
    private fun setInfo(restaurant: Restaurant) {
        restaurantAddress = restaurant.address
        restaurantName = restaurant.name

        // Hides the loading state first; hideSpinner may keep the dialog open up to 1.5 seconds
        // after the last show.
        hideSpinner()
        findViewById<FrameLayout>(R.id.flProgress)?.visibility = View.GONE

        findViewById<TextView>(R.id.tvAdmin)?.visibility = if (restaurant.isCreatedByAdmin) View.VISIBLE else View.GONE

        setRestaurantImages(restaurant)

        setRestaurantTags(restaurant)
        setRestaurantTime(restaurant)

        val tagsGroups = restaurant.tagGroups
        setRestaurantsServicesList(tagsGroups)

        findViewById<TextView>(R.id.tvName)?.text = restaurant.name

        findViewById<TextView>(R.id.tvTags)?.text = restaurant.verdict

        findViewById<TextView>(R.id.tvTags)?.visibility = if (restaurant.verdict.isNotEmpty()) View.VISIBLE else View.GONE

        // A null average price is shown as an empty string, and llPrice below hides the row in
        // that case.
        findViewById<TextView>(R.id.tvPrice).text = restaurant.averagePrice ?: ""

        findViewById<LinearLayout>(R.id.llPrice)?.visibility = if (restaurant.averagePrice?.isNotEmpty() == true) View.VISIBLE else View.GONE


        findViewById<LinearLayout>(R.id.llCompliment)?.visibility = if (restaurant.isCompliment) View.VISIBLE else View.GONE

        // The menu row appears only for a non-empty URL, and a tap opens it through
        // startReadFileActivity.
        findViewById<LinearLayout>(R.id.llMenu)?.visibility = if (restaurant.menu?.url?.isNotEmpty() == true) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.llMenu)?.setOnClickListener {
            val cutLink = restaurant.menu.url

            var resultLink = cutLink.substring(cutLink.lastIndexOf("/") + 1)
            resultLink = cutLink

            // What gets opened is the full menu URL as stored on the restaurant.
            startReadFileActivity(resultLink)

        }

        findViewById<TextView>(R.id.tvAddress)?.text = restaurant.address

        findViewById<LinearLayout>(R.id.llAddress)?.visibility = if (restaurant.address?.isNotEmpty() == true) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvLink)?.text = restaurant.site
        StringFormat.stripUnderlines(findViewById<TextView>(R.id.tvLink))

        findViewById<LinearLayout>(R.id.llLink)?.visibility = if (restaurant.site?.isNotEmpty() == true) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvLink)?.setOnClickListener {
            // The site string is parsed as is and opened with ACTION_VIEW by whatever app handles
            // that URI.
            val siteUri = Uri.parse(restaurant.site)
            startActivity(Intent(Intent.ACTION_VIEW, siteUri))
        }

        findViewById<TextView>(R.id.tvPhone)?.text = restaurant.phone
        StringFormat.stripUnderlines(findViewById<TextView>(R.id.tvPhone))

        findViewById<LinearLayout>(R.id.llPhone)?.visibility = if (restaurant.phone?.isNotEmpty() == true) View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.llDescription)?.visibility = if (restaurant.description?.isNotEmpty() == true) View.VISIBLE else View.GONE

        findViewById<AppCompatTextView>(R.id.tvDescription).text = restaurant.description

        findViewById<AppCompatTextView>(R.id.tvDescription).setOnClickListener {
            changeDescriptionTvState()
        }

        // The name falls back to restaurant.name when restaurantName is null or empty. The request
        // code lets onActivityResult recognise a result from booking.
        findViewById<TextView>(R.id.tvBooking)?.setOnClickListener {

            val intent = Intent(this, RestaurantsBookingActivity::class.java)
            intent.putExtra(RESTAURANT_NAME, if (restaurantName.isNullOrEmpty()) restaurant.name else restaurantName)
            intent.putExtra("restaurant_address", restaurantAddress)
            intent.putExtra(RESTAURANT_ID, restaurantID)
            startActivityForResult(intent, REQUEST_OPEN_RESTAURANT)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Only exactly 3 lines counts as collapsed. Expanding lifts the line limit and turns the arrow
     * from 0 to 180 degrees, and collapsing turns it back; any other maxLines value is set to 3 on
     * the next tap.
     */
    private fun changeDescriptionTvState() {
        if (findViewById<AppCompatTextView>(R.id.tvDescription).maxLines == 3) {
            setOpenArrowAnimation(0F, 180F)

            findViewById<AppCompatTextView>(R.id.tvDescription).maxLines = Integer.MAX_VALUE

        } else {
            setOpenArrowAnimation(180F, 0F)

            findViewById<AppCompatTextView>(R.id.tvDescription).maxLines = 3

        }
    }

    private fun setOpenArrowAnimation(fromDegrees: Float, toDegrees: Float) {
        // Rotates about the view's centre. fillAfter keeps the final angle once the 350 ms
        // animation ends, so the arrow stays turned.
        val anim = RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = 0
        anim.fillAfter = true
        anim.duration = 350

        findViewById<ImageView>(R.id.ivOpen).startAnimation(anim)
    }

    private fun startReadFileActivity(cutLink: String) {
        // Hands the URI to any app that can view it, as a new task with read permission granted on
        // the URI.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(cutLink)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun setRestaurantTime(restaurant: Restaurant) {
        // DAY_OF_WEEK gives 1 for Sunday through 7 for Saturday whatever the locale, so
        // dayOfWeekPosition runs from 0 for Sunday to 6 for Saturday.
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.time = Date(System.currentTimeMillis())
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]


        val dayOfWeekPosition = dayOfWeek - 1

        var result = ""
        // A null or empty working-hours list leaves result empty, which hides the time row. The
        // same happens when the list is shorter than today's index or today's entry is null.
        if (null != restaurant.workingHours && restaurant.workingHours?.size!! > 0) {
            for (i in 0 until restaurant.workingHours.size) {
                val time = restaurant.workingHours[i]
                // Working hours are indexed from Monday as 0. For example, Tuesday gives
                // DAY_OF_WEEK 3, so dayOfWeekPosition is 2 and the index is 1; Sunday gives
                // DAY_OF_WEEK 1, so dayOfWeekPosition is 0 and the index is 6.
                if (i == (dayOfWeekPosition + 6) % 7 && time != null) {
                    // Opening and closing both at "00:00:00" is shown as 24 hours. An empty
                    // opening time is shown as the holiday text; otherwise the row reads, for
                    // example, "10:00:00 - 23:00:00".
                    if (time.opens == "00:00:00" && time.closes == "00:00:00") {
                        result = (getString(R.string.hours_24))
                        break
                    } else {
                        if (time.opens.isEmpty())
                            result = getString(R.string.holiday)
                        else
                            result = "${time.opens} - ${time.closes}"
                        break
                    }
                }
            }
        } else {
            result = ""
        }



        findViewById<TextView>(R.id.tvTime).text = result
        findViewById<LinearLayout>(R.id.llTime).visibility = if (result.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Joins the tag names of the group matching this literal type into one comma-separated line
     * for the kitchen row.
     */
    private fun setRestaurantTags(restaurant: Restaurant) {
        val tags = StringBuilder()
        if (null != restaurant.tagGroups && restaurant.tagGroups?.size!! > 0) {
            for (tagGroup in restaurant.tagGroups) {
                if (tagGroup.type == "Кухни") {
                    for (tag in tagGroup.tags) {
                        tags.append(tag.name).append(", ")
                    }
                }
            }
        }

        if (tags.isNotEmpty())
            // Every name is followed by ", ", so cutting at the last comma drops the trailing
            // separator; for example "Italian, Asian, " becomes "Italian, Asian".
            findViewById<TextView>(R.id.tvKitchen).text = tags.substring(0, tags.lastIndexOf(","))
        findViewById<LinearLayout>(R.id.llKitchen).visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun setRestaurantImages(restaurant: Restaurant) {

        val images = ArrayList<String>()
        // The main photo always goes first, so it is page 0, and the gallery photos follow in
        // their stored order.
        images.add(restaurant.mainPhotoUrl)
        if (null != restaurant.photos && restaurant.photos?.size!! > 0) {
            for (photo in restaurant.photos) {
                images.add(photo.url)
            }
        }
        if (images.isNotEmpty()) {
            findViewById<ViewPager>(R.id.viewPager).adapter = ImagePagerAdapter(images, this)
            findViewById<ViewPager>(R.id.viewPager).background = null

            val pageIndicatorView = findViewById<DotPagerIndicatorView>(R.id.pageIndicator)
            // The dot indicator needs the same page count as the adapter; onPageSelected below
            // moves the highlighted dot.
            pageIndicatorView.setNoOfPages(images.size)
            pageIndicatorView.visibility = View.VISIBLE
        } else {
            findViewById<ViewPager>(R.id.viewPager).adapter = ImagePagerAdapter(ArrayList(), this)
            findViewById<ViewPager>(R.id.viewPager).setBackgroundResource(R.drawable.balloon_image_placeholder_2bottomcorners)


            findViewById<DotPagerIndicatorView>(R.id.pageIndicator).visibility = View.GONE
        }

        // Removes listeners left from an earlier setInfo call, so a reload does not add a second
        // listener for each page change.
        findViewById<ViewPager>(R.id.viewPager).clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                //NOP
            }

            override fun onPageSelected(i: Int) {
                val pageIndicatorView = findViewById<DotPagerIndicatorView>(R.id.pageIndicator)
                pageIndicatorView.onPageChange(i)
            }

            override fun onPageScrollStateChanged(i: Int) {
                //NOP
            }
        })
    }


    private fun showSpinner() {
        // Posted to the UI thread because the connectivity receiver and DataManager callbacks can
        // call it. The dialog is shown only when it is not already showing and the activity is not
        // finishing.
        runOnUiThread {
            if (spinnerDialog != null && !spinnerDialog!!.isShowing && !this@RestaurantsInfoActivity.isFinishing) {
                startLoading = System.currentTimeMillis()
                spinnerDialog?.show()
            }
        }
    }

    private fun hideSpinner() {
        // Checks the same conditions as showSpinner before dismissing.
        runOnUiThread {
            if (spinnerDialog != null && spinnerDialog!!.isShowing && !this@RestaurantsInfoActivity.isFinishing) {
                // Keep the spinner visible for at least 1.5 seconds
                if (System.currentTimeMillis() - startLoading < 1500) {
                    // The delay is the time still owed to the minimum; for example, a spinner
                    // shown 400 ms ago is dismissed after another 1100 ms.
                    Handler().postDelayed({
                        spinnerDialog!!.dismiss()
                    }, 1500 - (System.currentTimeMillis() - startLoading))
                } else {
                    spinnerDialog?.dismiss()
                }
            }
        }
    }

    private fun finishActivityWithAnimation() {
        // The fade transition is set right after finish so that it applies to this activity's
        // exit.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    /**
     * Back behaves like the home button and returns RESULT_OK.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }


    /**
     * Handles only the restaurant-by-ID endpoint and ignores a null bundle. The first restaurant
     * in the list is saved as viewed and shown. An empty or missing list only removes the loading
     * state, so the screen stays without details.
     */
    override fun onDataManagerSuccess(REQUEST_CODE: Int, results: Bundle?) {
        if (null != results)
            when (REQUEST_CODE) {
                DataManager.ENDPOINT_RESTAURANT_BY_ID -> {
                    val restaurantList = results.getSerializable("restaurant_by_id") as ArrayList<Restaurant>?

                    if (null != restaurantList && restaurantList.isNotEmpty()) {
                        val restaurant = restaurantList[0]
                        AppStorage.saveViewedRestaurant(this, restaurant)
                        setInfo(restaurant)

                    } else {
                        findViewById<FrameLayout>(R.id.flProgress).visibility = View.GONE
                        hideSpinner()
                    }

                }
            }
    }

    /**
     * Any DataManager error closes the screen with RESULT_OK, the same result as home or back.
     */
    override fun onDataManagerError(REQUEST_CODE: Int, results: Bundle?) {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    /**
     * A RESULT_CANCELED from any child closes this screen with RESULT_CANCELED too, so an exit
     * moves down the stack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // A RESULT_FIRST_USER from booking is passed up with its name, address, ID, date, time and
        // guest extras copied into a new intent, and then this screen closes.
        if (resultCode == Activity.RESULT_FIRST_USER && requestCode == REQUEST_OPEN_RESTAURANT && data != null) {
            val intent = Intent()
            intent.putExtra(RESTAURANT_NAME, data.getStringExtra(RESTAURANT_NAME))
            intent.putExtra("restaurant_address", data.getStringExtra("restaurant_address"))
            intent.putExtra(RESTAURANT_ID, data.getStringExtra(RESTAURANT_ID))

            intent.putExtra("restaurant_date", data.getStringExtra("restaurant_date"))
            intent.putExtra("restaurant_time", data.getStringExtra("restaurant_time"))
            intent.putExtra("restaurant_guest", data.getStringExtra("restaurant_guest"))
            setResult(Activity.RESULT_FIRST_USER, intent)
            finishActivityWithAnimation()
        }
    }

    /**
     * Fills the "{size}" placeholder in each URL before opening the gallery; for example
     * ".../{size}/a.jpg" becomes ".../1024x768/a.jpg", and URLs without the placeholder are passed
     * unchanged.
     */
    override fun onImageClick(images: List<String>) {
        val imagesList = ArrayList<String>()
        for (image in images) {
            var link = image
            if (link.contains("{size}"))
                link = link.replace("{size}", "1024x768")
            imagesList.add(link)
        }
        val intent = Intent(this, HotelsRoomGalleryActivity::class.java)
        intent.putExtra("gallery_array_list", imagesList)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        /**
         * Extra keys are shared with RestaurantsBookingActivity, both for the booking intent and
         * for the result read back in onActivityResult.
         */
        const val RESTAURANT_ID = "restaurant_id"
        const val RESTAURANT_NAME = "restaurant_name"
        private const val REQUEST_OPEN_RESTAURANT = 262
    }


}
