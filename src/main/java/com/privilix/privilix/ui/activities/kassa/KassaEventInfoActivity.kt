/*
 * Shows the details of one ticketed event and lets the user open its sessions, its venues, its
 * photos or a genre filter. onCreate copies the filter extras (city, period and date range) into
 * fields. The connectivity receiver registered in onResume triggers the DataManagerAfisha request,
 * and onDataManagerSuccess passes the first returned event to setInfo, which fills the views and
 * sends the venues to the clustered map. The same filter fields are forwarded to each child screen
 * and are refreshed from its result. Every way out returns them to the caller through setResult,
 * so the caller can keep or change its filters.
 */
package com.privilix.privilix.ui.activities.kassa

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.GridBasedAlgorithm
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.privilix.privilix.R
import com.privilix.privilix.customView.MapInfoAdapter
import com.privilix.privilix.dataManager.DataManagerAfisha
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.kassa.KassaEventItemMap
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaGenre
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.ui.activities.hotels.HotelsRoomGalleryActivity
import com.privilix.privilix.ui.adapters.hotels.ImagePagerAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaEventGenreListAdapter
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.changeLocale
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_kassa_event_info.*
import kotlin.math.floor

/**
 * Besides being the screen, the activity is the callback target for the data manager, the image
 * pager, the map and the cluster manager, and it listens for genre taps in the genre list adapter.
 */
class KassaEventInfoActivity : AppCompatActivity(), OnDataManagerListener, OnImageClickListener, OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<KassaEventItemMap>,
    ClusterManager.OnClusterInfoWindowClickListener<KassaEventItemMap>,
    ClusterManager.OnClusterItemClickListener<KassaEventItemMap>,
    ClusterManager.OnClusterItemInfoWindowClickListener<KassaEventItemMap>,
    KassaEventGenreListAdapter.OnEventGenreListener {

    /**
     * Created in onCreate with this activity as listener; its results arrive in
     * onDataManagerSuccess or onDataManagerError.
     */
    private var dataManager: DataManagerAfisha? = null
    /**
     * Read from AppStorage in getKassaEventInfo; onActivityResult reuses it, so before the first
     * load it is null and an empty token is sent.
     */
    private var profile: Profile? = null
    private var spinnerDialog: SpinnerDialog? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Kept as a string and converted with toInt only when a request is made; null is sent as city
     * 0.
     */
    private var cityID: String? = null
    private var cityName: String? = null
    private var time: String? = null
    private var dateFrom: String? = null
    private var dateTo: String? = null
    private var eventName: String? = null
    private var timeDate: String? = null
    /**
     * Stays 0 without an intent and becomes -1 when the EVENT_ID extra is missing.
     */
    private var eventID: Int = 0
    /**
     * The last event passed to setInfo; the venue lookups on info window clicks search its places.
     */
    private var kassaEvents: KassaEventsV3? = null
    private var map: GoogleMap? = null
    /**
     * Created in onMapReady; until then setInfo's clearItems is skipped and the background task
     * fails inside its catch.
     */
    private var mClusterManager: ClusterManager<KassaEventItemMap>? = null
    /**
     * Held so a newer addMapItems call can cancel a task that is still running.
     */
    private var myTask: MyTaskOnClickMap? = null
    /**
     * Set to true by any cluster or marker tap and not reset here, so after that a reload no
     * longer moves the camera in addMapItems.
     */
    private var clusterClick: Boolean = false
    /**
     * Raw event type saved by setKassaEventTag and returned with a genre choice in onGenreClick.
     */
    private var tagName = ""
    /**
     * Time when the spinner was last shown; hideSpinner measures the minimum display time from it.
     */
    private var startLoading: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The locale is applied before the layout is inflated so that the strings resolve in the
        // chosen language.
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_kassa_event_info)

        // Lays the content out under a transparent status bar so the image pager can reach the top
        // edge.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        OwnUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT

        if(intent != null) {
            // Each extra below is copied only when it is not an empty string, so an empty and an
            // absent extra both leave the field null.
            eventID = intent.getIntExtra(EVENT_ID, -1)

            if("" != intent.getStringExtra(EVENT_NAME))
                eventName = intent.getStringExtra(EVENT_NAME)

            if("" != intent.getStringExtra(CITY_ID))
                cityID = intent.getStringExtra(CITY_ID)

            if("" != intent.getStringExtra(CITY_NAME))
                cityName = intent.getStringExtra(CITY_NAME)

            if("" != intent.getStringExtra(PERIOD))
                time = intent.getStringExtra(PERIOD)

            if("" != intent.getStringExtra(DATE_FROM))
                dateFrom = intent.getStringExtra(DATE_FROM)

            if("" != intent.getStringExtra(PERIOD_DATE))
                timeDate = intent.getStringExtra(PERIOD_DATE)

            if("" != intent.getStringExtra(DATE_TO))
                dateTo = intent.getStringExtra(DATE_TO)
        }

        // Must exist before any load, because getKassaEventInfo and onActivityResult call it with
        // !!.
        dataManager = DataManagerAfisha(this, this)

        findViews()
        initViews()
    }

    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, lang))
    }

    override fun onResume() {
        super.onResume()
        // A new receiver is created on each resume and removed in onPause, so only the visible
        // screen reacts to network changes.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        if(broadcastReceiver != null) unregisterReceiver(broadcastReceiver)
    }

    private fun findViews() {
        setupActionBar("")
    }

    private fun setupActionBar(title: String) {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        spinnerDialog = SpinnerDialog(this)
        // The spinner and the progress overlay stay visible until setInfo, a null result or
        // onDataManagerError ends the load.
        showSpinner()
        flProgress.visibility = View.VISIBLE

        ivOpen.setOnClickListener {
            if (tvDescription.isExpanded)
                tvDescription.collapse()
            else
                tvDescription.expand()
        }

        // Opens the session list with the current filters; its result returns in onActivityResult
        // under OPEN_EVENT_SESSIONS.
        tvBooking.setOnClickListener {
            val kassaFilmSessionsIntent = Intent(this, KassaEventScheduleListActivity::class.java)
            kassaFilmSessionsIntent.putExtra("event_name", eventName)
            kassaFilmSessionsIntent.putExtra("event_id", eventID)
            kassaFilmSessionsIntent.putExtra("city_id", cityID)
            kassaFilmSessionsIntent.putExtra("date_from", dateFrom)
            kassaFilmSessionsIntent.putExtra("date_to", dateTo)
            kassaFilmSessionsIntent.putExtra("city_name", cityName)
            kassaFilmSessionsIntent.putExtra("period", time)
            kassaFilmSessionsIntent.putExtra("period_date", timeDate)
            startActivityForResult(kassaFilmSessionsIntent, OPEN_EVENT_SESSIONS)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // Keeps the scroll view from stealing touches while the map is dragged
        transparentImageView.setOnTouchListener { _, event ->
            when (event.action) {
                // Returning false lets the down and move events fall through to the map below,
                // while the scroll view is told not to intercept them.
                MotionEvent.ACTION_DOWN -> {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    return@setOnTouchListener false
                }

                MotionEvent.ACTION_UP -> {
                    // The scroll view may take touches again once the finger is lifted.
                    scrollView.requestDisallowInterceptTouchEvent(false)
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    return@setOnTouchListener false
                }

                else -> return@setOnTouchListener true
            }
        }

        // Only asks for the map; the map and cluster manager fields exist once onMapReady runs.
        setMap()

        llHome.setOnClickListener { setBackAction() }
        ivExit.setOnClickListener {
            // Result code 0 is RESULT_CANCELED, and onActivityResult here treats that code from a
            // child by closing too.
            setResult(0, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * Starts the event request, sending the stored token when there is one and an empty token
     * otherwise.
     */
    private fun getKassaEventInfo() {
        profile = AppStorage(this).profile

        if(profile != null && profile!!.token != null && profile!!.token.isNotEmpty())
            dataManager!!.getKassaEventByID(eventID, cityID?.toInt() ?: 0, profile!!.token, dateFrom, dateTo)
        else
            dataManager!!.getKassaEventByID(eventID, cityID?.toInt() ?: 0, "", dateFrom, dateTo)
    }

    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reacts only to broadcasts that carry networkInfo, and reloads only when the
                // network is currently available.
                if(intent.extras != null && intent.extras!!.get("networkInfo") != null) {
                    if(Utils.isNetworkAvailable(this@KassaEventInfoActivity)) {
                        showSpinner()
                        flProgress.visibility = View.VISIBLE

                        getKassaEventInfo()
                    }
                }
            }
        }

        // Listens for the platform connectivity broadcast; this receiver is the only caller of
        // getKassaEventInfo.
        registerReceiver(broadcastReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    private fun setMap() {
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnClickMap : AsyncTask<ArrayList<KassaPlaceV3>, Void?, Void?>() {
        override fun doInBackground(vararg params: ArrayList<KassaPlaceV3>): Void? {
            try {
                // Works on a copy of the passed list.
                val myList = ArrayList(params[0])
                val mapItems = ArrayList<KassaEventItemMap>()

                for (i in myList.indices) {
                    val mapItem = KassaEventItemMap()
                    mapItem.name = myList[i].name
                    // Each item's address is the metro station with the "м." prefix, for the info
                    // window.
                    mapItem.address = "м." + myList[i].metro
                    mapItem.setmPosition(LatLng(myList[i].latitude.toString().toDouble(), myList[i].longitude.toString().toDouble()))
                    mapItems.add(mapItem)
                }

                val finalMapItems = ArrayList(mapItems)
                mClusterManager!!.clearItems()
                mClusterManager!!.addItems(finalMapItems)
                // Calls onProgressUpdate on the main thread, where clustering happens after the
                // items are replaced.
                publishProgress()
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate(*values)
            if (mClusterManager != null)
                mClusterManager!!.cluster()
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            if (mClusterManager != null)
                mClusterManager!!.cluster()
        }
    }

    /**
     * Loads the venues onto the map, moves the camera and fills the address block, which is shown
     * only when there is exactly one venue.
     */
    private fun addMapItems(places: ArrayList<KassaPlaceV3>) {
        // Only the latest venue list should reach the cluster manager, so an earlier task is
        // cancelled first.
        if (myTask != null)
            myTask!!.cancel(true)

        myTask = MyTaskOnClickMap()
        myTask!!.execute(places)

        if(!clusterClick) {
            // The camera is centred on the first venue: zoom 17 for a single venue, zoom 8 to show
            // the area when there are several. An empty list leaves the camera where it is.
            if (places.size > 0 && map != null) {
                if (places.size == 1)
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(places[0].latitude.toString().toDouble(), places[0].longitude.toString().toDouble()), 17f))
                else
                    map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(places[0].latitude.toString().toDouble(), places[0].longitude.toString().toDouble()), 8f))
            }
        }

        if(places.size == 1) {
            llAddress.visibility = View.VISIBLE

            val place = places[0]

            if(place.metro != null && place.metro.isNotEmpty()) {
                val metroStation = "м." + place.metro
                tvMetro.text = metroStation
                tvMetro.visibility = View.VISIBLE
            }
            else
                tvMetro.visibility = View.GONE

            if(place.address != null && place.address.isNotEmpty()) {
                tvAddress.text = place.address
                tvAddress.visibility = View.VISIBLE
            }
            else
                tvAddress.visibility = View.GONE

            if(place.name != null && place.name.isNotEmpty()) {
                tvAddressName.text = place.name
                tvAddressName.visibility = View.VISIBLE
            }
            else
                tvAddressName.visibility = View.GONE
        }
        else
            llAddress.visibility = View.GONE
    }

    /**
     * Maps the server type to a localized label. An unknown type leaves the previous label in
     * place, but it is still stored in tagName.
     */
    private fun setKassaEventTag(tag: String) {
        tagName = tag

        when(tag) {
            "Concert" -> tvTags.text = getString(R.string.concerts)
            "Event" -> tvTags.text = getString(R.string.kassa_events)
            "Movie" -> tvTags.text = getString(R.string.films)
            "Place" -> tvTags.text = getString(R.string.places)
            "Performance" -> tvTags.text = getString(R.string.shows)
        }
    }

    /**
     * Builds a horizontal genre list; taps come back through onGenreClick, and the section is
     * hidden when there are no genres.
     */
    private fun setKassaEventGenresList(genres: RealmList<KassaGenre>) {
        val mLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true

        val genreList = ArrayList<KassaGenre>(genres)
        val eventGenreListAdapter = KassaEventGenreListAdapter(genreList, this)
        rvGenres.layoutManager = mLayoutManager
        rvGenres.itemAnimator = DefaultItemAnimator()
        rvGenres.adapter = eventGenreListAdapter

        llGenre.visibility = if(genreList.size > 0) View.VISIBLE else View.GONE
    }

    /**
     * Sets the event name as the title and fills the pager with the thumbnail first, then the
     * frames. Example: a thumbnail and two frames give three pages, and the indicator is shown.
     */
    private fun setEventImages(kassaEvents: KassaEventsV3?) {
        val eventName = kassaEvents!!.name.trim { it <= ' ' }
        setupActionBar(eventName)

        val eventImages = ArrayList<String>()

        if(kassaEvents.thumbnail != null && kassaEvents.thumbnail.isNotEmpty())
            eventImages.add(kassaEvents.thumbnail)

        if(kassaEvents.frames != null && kassaEvents.frames.isNotEmpty())
            eventImages.addAll(kassaEvents.frames)

        if(eventImages.isNotEmpty()) {
            viewPager.adapter = ImagePagerAdapter(eventImages, this)
            pageIndicator.setNoOfPages(eventImages.size)
            viewPager.visibility = View.VISIBLE

            if(eventImages.size > 1)
                pageIndicator.visibility = View.VISIBLE
            else
                pageIndicator.visibility = View.GONE
        }
        else {
            // With no images an empty adapter and a placeholder background are used, and there is
            // no indicator.
            viewPager.adapter = ImagePagerAdapter(ArrayList(), this)
            viewPager.setBackgroundResource(R.drawable.balloon_image_placeholder_2bottomcorners)
            pageIndicator.visibility = View.GONE
        }

        // Keeps the page indicator in step with the selected page.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                pageIndicator.onPageChange(position)
            }
        })
    }

    /**
     * Fills the screen from a loaded event: it hides the loading UI, fills each section and hides
     * any section whose data is empty or missing.
     */
    private fun setInfo(kassaEvents: KassaEventsV3) {
        this.kassaEvents = kassaEvents
        // Removes the previous event's markers before the new venues are added.
        mClusterManager?.clearItems()
        flProgress.visibility = View.GONE
        hideSpinner()

        this.eventName = kassaEvents.name.trim { it <= ' ' }

        tvName.text = kassaEvents.name.trim { it <= ' ' }
        // "10.0" is shown as "10"; any other rating is parsed and rounded to one place by
        // Utils.round. The progress bar gets the integer part, so "7.8" gives 7.
        tvRating.text = if(kassaEvents.rating == "10.0") "10" else Utils.round(kassaEvents.rating.toFloat(), 1).toString()
        progressBar2.progress = kassaEvents.rating.toFloat().toInt()

        setEventImages(kassaEvents)
        setKassaEventTag(kassaEvents.type ?: "")

        setKassaEventGenresList(kassaEvents.genres)
        if(kassaEvents.places != null && !kassaEvents.places.isEmpty())
            // An empty list is passed rather than nothing, so the address block is still hidden
            // and the previous map task is still cancelled.
            addMapItems(ArrayList(kassaEvents.places))
        else
            addMapItems(ArrayList())

        if(kassaEvents.description != null && kassaEvents.description.isNotEmpty()) {
            tvDescription.text = kassaEvents.description
            llDescription.visibility = View.VISIBLE
        }
        else
            llDescription.visibility = View.GONE

        if(kassaEvents.cast != null && !kassaEvents.cast.isEmpty()) {
            val actors = TextUtils.join(", ", kassaEvents.cast)
            tvActor.text = actors
            llActor.visibility = View.VISIBLE
        }
        else
            llActor.visibility = View.GONE

        // An age restriction of -1 means no restriction, and the row is hidden; otherwise 16 is
        // shown as "16+".
        if(kassaEvents.ageRestriction == -1)
            llAge.visibility = View.GONE
        else {
            val age = kassaEvents.ageRestriction.toString() + "+"
            tvAge.text = age
            llAge.visibility = View.VISIBLE
        }

        if(kassaEvents.duration != null && kassaEvents.duration.isNotEmpty()) {
            tvTime.text = kassaEvents.duration
            llTime.visibility = View.VISIBLE
        }
        else
            llTime.visibility = View.GONE

        if(kassaEvents.country != null && kassaEvents.country.isNotEmpty()) {
            tvCountry.text = kassaEvents.country
            llCountry.visibility = View.VISIBLE
        }
        else
            llCountry.visibility = View.GONE

        if(kassaEvents.director != null && kassaEvents.director.isNotEmpty()) {
            tvDirector.text = kassaEvents.director
            llDirector.visibility = View.VISIBLE
        }
        else
            llDirector.visibility = View.GONE

        if(kassaEvents.releaseDate != null && kassaEvents.releaseDate.isNotEmpty()) {
            tvDate.text = DateHelper.convertDateFromKassaServerToInfo(kassaEvents.releaseDate)
            llDate.visibility = View.VISIBLE
        }
        else
            llDate.visibility = View.GONE

        if(kassaEvents.minDate != null && kassaEvents.minDate.isNotEmpty()) {
            tvNearDate.text = DateHelper.convertDateFromKassaServerToNearDateInfo(kassaEvents.minDate)
            llNearDate.visibility = View.VISIBLE
        }
        else
            llNearDate.visibility = View.GONE

        // The price row depends only on minPrice; the currency falls back to "RUB" when the event
        // gives none.
        if(kassaEvents.minPrice == null)
            llPrice.visibility = View.GONE
        else {
            tvPrice.text = Utils.getKassaPriceMain(kassaEvents.minPrice, kassaEvents.maxPrice, kassaEvents.currency ?: "RUB")
            llPrice.visibility = View.VISIBLE
        }

        // Sets up the expand and collapse animation that the ivOpen button toggles.
        tvDescription.setAnimationDuration(750)
        tvDescription.setInterpolator(DecelerateInterpolator())
        tvDescription.setExpandInterpolator(DecelerateInterpolator())
        tvDescription.setCollapseInterpolator(DecelerateInterpolator())
    }

    /**
     * Runs on the UI thread so the data manager callbacks can call it; it does nothing if the
     * dialog is already showing or the activity is finishing.
     */
    private fun showSpinner() {
        runOnUiThread {
            if (spinnerDialog != null && !spinnerDialog!!.isShowing && !isFinishing) {
                startLoading = System.currentTimeMillis()
                spinnerDialog!!.show()
                spinnerDialog!!.startAnimation()
            }
        }
    }

    // Keeps the spinner on screen for at least 1.5 seconds
    private fun hideSpinner() {
        runOnUiThread {
            if (spinnerDialog != null && spinnerDialog!!.isShowing && !isFinishing) {
                val finishLoading = System.currentTimeMillis()
                // Example: dismissed 400 ms after being shown, it waits 1100 ms more; after 2000
                // ms it closes at once.
                val difference = finishLoading - startLoading

                if(difference < 1500) {
                    val handler = Handler()
                    handler.postDelayed({ spinnerDialog!!.dismiss() }, 1500 - difference)
                } else
                    spinnerDialog!!.dismiss()
            }
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        // Must come right after finish so that the fade replaces the default close animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        setBackAction()
    }

    /**
     * Returns the current filters with RESULT_OK, both from the back button and from the home
     * button.
     */
    private fun setBackAction() {
        val intent = Intent()
        intent.putExtra("period", time)
        intent.putExtra("period_date", timeDate)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("city_name", cityName)
        intent.putExtra("city_id", cityID)

        setResult(Activity.RESULT_OK, intent)
        finishActivityWithAnimation()
    }

    /**
     * The event list is read from the bundle; only its first element is shown, and it is also
     * saved as a viewed event.
     */
    override fun onDataManagerSuccess(requestCode: Int, bundle: Bundle?) {
        if(bundle != null) {
            when (requestCode) {
                DataManagerAfisha.ENDPOINT_KASSA_EVENT_BY_ID -> {
                    val kassaEvents = bundle.getSerializable("kassa_event_by_id") as ArrayList<KassaEventsV3>?

                    if(kassaEvents != null) {
                        AppStorage.saveViewedKassaEvent(this, kassaEvents[0])
                        setInfo(kassaEvents[0])
                    }
                    else {
                        // A missing list still ends the loading UI, leaving the screen empty.
                        flProgress.visibility = View.GONE
                        hideSpinner()
                    }
                }
            }
        }
    }

    /**
     * Any load error closes the screen and returns RESULT_OK without filters.
     */
    override fun onDataManagerError(requestCode: Int, bundle: Bundle?) {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    /**
     * A child screen can return one of three results: RESULT_OK carries changed filters and
     * triggers a reload, RESULT_CANCELED closes this screen with the same code, and 1 carries
     * booking details that are passed up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == Activity.RESULT_OK) {
            showSpinner()
            flProgress.visibility = View.VISIBLE

            // The session list and the venue screen both return the same filter extras, and they
            // replace the current ones before reloading.
            if(requestCode == OPEN_EVENT_SESSIONS) {
                time = data!!.getStringExtra(PERIOD)
                timeDate = data.getStringExtra(PERIOD_DATE)
                dateFrom = data.getStringExtra(DATE_FROM)
                dateTo = data.getStringExtra(DATE_TO)
                cityID = data.getStringExtra(CITY_ID)
                cityName = data.getStringExtra(CITY_NAME)
            }

            if(requestCode == REQUEST_OPEN_PLACE) {
                time = data!!.getStringExtra(PERIOD)
                timeDate = data.getStringExtra(PERIOD_DATE)
                dateFrom = data.getStringExtra(DATE_FROM)
                dateTo = data.getStringExtra(DATE_TO)
                cityID = data.getStringExtra(CITY_ID)
                cityName = data.getStringExtra(CITY_NAME)
            }

            // The reload uses the profile read by the last getKassaEventInfo and does not read
            // storage again.
            if(profile != null && profile!!.token != null && profile!!.token.isNotEmpty())
                dataManager!!.getKassaEventByID(eventID, cityID?.toInt() ?: 0, profile!!.token, dateFrom, dateTo)
            else
                dataManager!!.getKassaEventByID(eventID, cityID?.toInt() ?: 0, "", dateFrom, dateTo)
        }

        if(resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }

        // Copies the booking extras into a new intent; a missing or empty name falls back to this
        // event's name.
        if(resultCode == 1) {
            val newIntent = Intent()
            var eventName = data!!.getStringExtra("kassa_name")
            eventName = if(eventName == null || eventName.isEmpty()) this.eventName else eventName
            newIntent.putExtra("kassa_name", eventName)
            newIntent.putExtra("kassa_date", data.getStringExtra("kassa_date"))
            newIntent.putExtra("kassa_place_name", data.getStringExtra("kassa_place_name"))
            newIntent.putExtra("kassa_address", data.getStringExtra("kassa_address"))
            newIntent.putExtra("kassa_min_price", data.getStringExtra("kassa_min_price"))
            newIntent.putExtra("kassa_max_price", data.getStringExtra("kassa_max_price"))
            newIntent.putExtra("kassa_currency", data.getStringExtra("kassa_currency"))

            setResult(1, newIntent)
            finishActivityWithAnimation()
        }
    }

    /**
     * Image URLs with a "{size}" placeholder get a fixed 1024x768 size before the gallery is
     * opened.
     */
    override fun onImageClick(images: List<String>) {
        val validateGallery = ArrayList<String>()

        for(image in images) {
            if(image.contains("{size}"))
                validateGallery.add(image.replace("{size}", "1024x768"))
            else
                validateGallery.add(image)
        }

        val intent = Intent(this, HotelsRoomGalleryActivity::class.java)
        intent.putExtra("gallery_array_list", validateGallery)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Sets up the map. The map and cluster manager fields must be assigned before KassaEventRender
     * is created, because its constructor passes them to DefaultClusterRenderer.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap
        map!!.setInfoWindowAdapter(MapInfoAdapter(layoutInflater))

        mClusterManager = ClusterManager(this, map)
        mClusterManager!!.setRenderer(KassaEventRender())

        val algorithm = GridBasedAlgorithm<KassaEventItemMap>()
        // A grid algorithm groups markers by screen cell, and the library decorator precomputes
        // clusters for nearby zoom levels.
        mClusterManager!!.setAlgorithm(PreCachingAlgorithmDecorator(algorithm))
        // The cluster manager reclusters each time the camera stops moving.
        map!!.setOnCameraIdleListener(mClusterManager)

        map!!.setOnInfoWindowClickListener { marker ->
            for(place in kassaEvents!!.places) {
                if(LatLng(place.latitude.toString().toDouble(), place.longitude.toString().toDouble()) == marker.position) {
                    AppStorage.saveViewedKassaPlace(this, place)

                    val kassaPlaceIntent = Intent(this, KassaPlaceInfoActivity::class.java)
                    kassaPlaceIntent.putExtra("event_name", place.name)
                    kassaPlaceIntent.putExtra("event_id", place.id.toInt())
                    kassaPlaceIntent.putExtra("city_id", cityID)
                    kassaPlaceIntent.putExtra("date_from", dateFrom)
                    kassaPlaceIntent.putExtra("date_to", dateTo)
                    kassaPlaceIntent.putExtra("city_name", cityName)
                    kassaPlaceIntent.putExtra("period", time)
                    kassaPlaceIntent.putExtra("period_date", timeDate)
                    startActivityForResult(kassaPlaceIntent, REQUEST_OPEN_PLACE)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    break
                }
            }
        }

        // Info window and marker clicks go to the cluster manager, which passes them to the four
        // listeners registered below.
        map!!.setOnInfoWindowClickListener(mClusterManager)
        map!!.setOnMarkerClickListener(mClusterManager)

        mClusterManager!!.setOnClusterClickListener(this)
        mClusterManager!!.setOnClusterInfoWindowClickListener(this)
        mClusterManager!!.setOnClusterItemClickListener(this)
        mClusterManager!!.setOnClusterItemInfoWindowClickListener(this)
    }

    /**
     * Draws a single venue as the icon_map image and a group as the item_cluster layout with its
     * size as text.
     */
    private inner class KassaEventRender : DefaultClusterRenderer<KassaEventItemMap>(applicationContext, map, mClusterManager) {
        private val mIconGenerator = IconGenerator(applicationContext)
        private val mClusterIconGenerator = IconGenerator(applicationContext)
        private val mImageView: ImageView

        init {
            val multiProfile = LayoutInflater.from(this@KassaEventInfoActivity).inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(multiProfile)
            mClusterIconGenerator.setBackground(null)

            mImageView = ImageView(applicationContext)
            mImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mIconGenerator.setContentView(mImageView)
            mIconGenerator.setBackground(null)
        }

        override fun onBeforeClusterItemRendered(person: KassaEventItemMap, markerOptions: MarkerOptions) {
            try {
                mImageView.setImageResource(R.drawable.icon_map)
                val icon = mIconGenerator.makeIcon()
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(person.name)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onBeforeClusterRendered(cluster: Cluster<KassaEventItemMap>, markerOptions: MarkerOptions) {
            try {
                val icon = mClusterIconGenerator.makeIcon(cluster.size.toString())
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Only groups of three or more become one cluster marker; one or two venues are drawn one
         * by one.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<KassaEventItemMap>): Boolean {
            return cluster.size > 2
        }
    }

    /**
     * Zooms in on the cluster by one whole level in 300 ms; for example, zoom 11.4 becomes 12.
     * Returning true stops the default handling.
     */
    override fun onClusterClick(cluster: Cluster<KassaEventItemMap>): Boolean {
        try {
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, (floor(map!!.cameraPosition.zoom + 1.0)).toFloat()), 300, null)
            clusterClick = true
            return true
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<KassaEventItemMap>) { }

    /**
     * Opens the info window for the tapped venue and moves the camera so the venue sits at the
     * bottom edge of the map, leaving room for the window above it.
     */
    override fun onClusterItemClick(restaurantItemMap: KassaEventItemMap): Boolean {
        clusterClick = true

        try {
            val mapHeight = findViewById<View>(R.id.map).height
            val projection = map!!.projection
            val point = projection.toScreenLocation(LatLng(restaurantItemMap.position.latitude, restaurantItemMap.position.longitude))
            // Example: with a map 800 px high and the venue at y=500, the new centre is at y=100,
            // so the venue ends up 400 px below the centre.
            val newPoint = Point(point.x, point.y - mapHeight / 2)
            val cameraUpdate = CameraUpdateFactory.newLatLng(projection.fromScreenLocation(newPoint))

            // Every marker whose title equals the item's title opens its info window.
            for(marker in mClusterManager!!.markerCollection.markers) {
                if (marker.title == restaurantItemMap.title)
                    marker.showInfoWindow()
            }

            map!!.moveCamera(cameraUpdate)
            return true
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Finds the venue by comparing exact coordinates, saves it as viewed and opens its screen.
     * When two venues share a position, the first one in the list is used.
     */
    override fun onClusterItemInfoWindowClick(restaurantItemMap: KassaEventItemMap) {
        for(place in kassaEvents!!.places) {
            if(LatLng(place.latitude.toString().toDouble(), place.longitude.toString().toDouble()) == restaurantItemMap.position) {
                AppStorage.saveViewedKassaPlace(this, place)

                val placeIntent = Intent(this, KassaPlaceInfoActivity::class.java)
                placeIntent.putExtra("event_name", place.name)
                placeIntent.putExtra("event_id", place.id.toInt())
                placeIntent.putExtra("city_id", cityID)
                placeIntent.putExtra("date_from", dateFrom)
                placeIntent.putExtra("date_to", dateTo)
                placeIntent.putExtra("city_name", cityName)
                placeIntent.putExtra("period", time)
                placeIntent.putExtra("period_date", timeDate)
                startActivityForResult(placeIntent, REQUEST_OPEN_PLACE)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                break
            }
        }
    }

    /**
     * Closes the screen with RESULT_OK and returns the filters together with the chosen genre and
     * the event type, so the caller can filter its list.
     */
    override fun onGenreClick(genre: String) {
        val intent = Intent()
        intent.putExtra("period", time)
        intent.putExtra("period_date", timeDate)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("city_name", cityName)
        intent.putExtra("city_id", cityID)
        intent.putExtra("genre", genre)
        intent.putExtra("tag_name", tagName)

        setResult(Activity.RESULT_OK, intent)
        finishActivityWithAnimation()
    }

    /**
     * Extra keys shared by the incoming intent, the child intents and the returned results.
     */
    companion object {
        const val EVENT_ID = "event_id"
        const val EVENT_NAME = "event_name"
        const val CITY_ID = "city_id"
        const val CITY_NAME = "city_name"
        const val PERIOD = "period"
        const val PERIOD_DATE = "period_date"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val GENRE = "genre"
        const val TAG_NAME = "tag_name"

        /**
         * Request codes that tell onActivityResult which child screen returned.
         */
        private const val OPEN_EVENT_SESSIONS = 264
        private const val REQUEST_OPEN_PLACE = 263
    }
}
