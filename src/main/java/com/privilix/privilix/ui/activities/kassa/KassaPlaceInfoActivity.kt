/*
 * Shows the details of one place: it reads event, city, date-range and period extras from the
 * launching intent and fetches the place through DataManagerAfisha whenever the connectivity
 * broadcast reports an available network. It then fills the title, rating, category, address and
 * booking button from the first result. A Google Map is set up asynchronously with a
 * ClusterManager, and each loaded place becomes a cluster item on an AsyncTask while the camera
 * moves to it. The booking button opens a schedule list for a result, whose filters are copied
 * back into fields and trigger a reload. Each exit sets a result (RESULT_OK with filters,
 * RESULT_CANCELED, or code 1 with booking details) and then finishes with a fade.
 */
package com.privilix.privilix.ui.activities.kassa

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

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
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.utils.changeLocale
import kotlinx.android.synthetic.main.activity_kassa_place_info.*

class KassaPlaceInfoActivity : AppCompatActivity(), OnDataManagerListener,
        OnMapReadyCallback,
        ClusterManager.OnClusterClickListener<KassaEventItemMap>,
        ClusterManager.OnClusterInfoWindowClickListener<KassaEventItemMap>,
        ClusterManager.OnClusterItemClickListener<KassaEventItemMap>,
        ClusterManager.OnClusterItemInfoWindowClickListener<KassaEventItemMap> {

    private var dataManager: DataManagerAfisha? = null
    private var profile: Profile? = null
    private var map: GoogleMap? = null
    // Set once the user taps a cluster or a single marker. After that, reloads in addMapItems stop
    // re-centering the camera on the place.
    private var clusterClick: Boolean = false
    private var mClusterManager: ClusterManager<KassaEventItemMap>? = null
    // Place id sent to getKassaPlaceByID. It is -1 when the launching intent has no EVENT_ID
    // extra.
    private var eventID: Int = 0
    private var eventName: String? = null
    private var eventAddress = ""
    // Kept as a string and converted with toInt before each request. A null value becomes city 0.
    private var cityID: String? = null
    private var dateFrom: String? = null
    private var dateTo: String? = null
    private var cityName: String? = null
    // Kept so that each new load can cancel the previous cluster-building task before starting its
    // own.
    private var myTask: KassaPlaceInfoActivity.MyTaskOnClickMap? = null
    // A new receiver is created in every onResume and unregistered in onPause, so one is
    // registered only while the screen is resumed.
    private var broadcastReceiver: BroadcastReceiver? = null
    // The period label and its date are not interpreted here. They are only carried to the
    // schedule list and back to the caller.
    private var time: String? = null
    private var timeDate: String? = null

    // The locale is applied before setContentView so the inflated layout uses the chosen language.
    // No request is sent here: the first fetch comes from the connectivity receiver registered in
    // onResume.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_kassa_place_info)

        // A string extra equal to "" is skipped and the field stays null. A missing extra is null,
        // which is not "", so the field is assigned null.
        if (intent != null) {
            eventID = intent.getIntExtra(EVENT_ID, -1)
            if ("" != intent.getStringExtra(EVENT_NAME))
                eventName = intent.getStringExtra(EVENT_NAME)
            if ("" != intent.getStringExtra(CITY_ID))
                cityID = intent.getStringExtra(CITY_ID)
            if ("" != intent.getStringExtra(DATE_FROM))
                dateFrom = intent.getStringExtra(DATE_FROM)
            if ("" != intent.getStringExtra(DATE_TO))
                dateTo = intent.getStringExtra(DATE_TO)
            if ("" != intent.getStringExtra(CITY_NAME))
                cityName = intent.getStringExtra(CITY_NAME)
            if ("" != intent.getStringExtra(PERIOD))
                time = intent.getStringExtra(PERIOD)
            if ("" != intent.getStringExtra(PERIOD_DATE))
                timeDate = intent.getStringExtra(PERIOD_DATE)
        }
        // This activity is passed as the listener, so responses return through
        // onDataManagerSuccess and onDataManagerError.
        dataManager = DataManagerAfisha(this, this)

        findViews()
        initViews()
    }

    private fun findViews() {
        setupActionBar("")

    }

    private fun setupActionBar(title: String) {
        tvTitle.text = title
    }

    // Wraps the base context in the stored language before any resources are resolved, so strings
    // follow the app setting instead of the system locale.
    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(lang));
    }

    override fun onResume() {
        super.onResume()
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        broadcastReceiver?.let { unregisterReceiver(it) }
    }

    // Reloads the profile from AppStorage on every call and sends its token only when it is
    // non-null and non-empty; otherwise it sends an empty token. The city argument is cityID
    // parsed as an int, for example "12" gives 12 and null gives 0.
    private fun getKassaPlaceInfo() {
        profile = AppStorage(this).profile
        if (profile != null && profile!!.token != null && profile!!.token!!.isNotEmpty()) {
            dataManager!!.getKassaPlaceByID(eventID, profile!!.token, dateFrom, dateTo, 0.let { if (cityID != null) cityID!!.toInt() else it })
        } else {
            dataManager!!.getKassaPlaceByID(eventID, "", dateFrom, dateTo, 0.let { if (cityID != null) cityID!!.toInt() else it })
        }
    }

    // CONNECTIVITY_ACTION is a sticky broadcast, so registering usually delivers the current state
    // at once. That delivery starts the first load, and each later change with a usable network
    // shows the spinner and fetches again.
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val extras = intent.extras
                if (extras != null) {
                    // Only broadcasts that carry network info are acted on; the actual
                    // availability is then checked through Utils.isNetworkAvailable.
                    val networkInfo = extras.get(ConnectivityManager.EXTRA_NETWORK_INFO)
                    if (networkInfo != null) {
                        if (Utils.isNetworkAvailable(this@KassaPlaceInfoActivity)) {
                            flProgress.visibility = View.VISIBLE
                            getKassaPlaceInfo()
                        }
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // The spinner stays visible until setInfo or an empty response hides it.
        flProgress.visibility = View.VISIBLE
        // Keeps the scroll view from taking over drag gestures on the map
        transparentImageView.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.action) {
                // Returning false on DOWN and MOVE lets the touch still reach the map under this
                // view, while the scroll view is told not to intercept it.
                MotionEvent.ACTION_DOWN ->  {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    return@OnTouchListener false
                }
                // On UP the scroll view may intercept again, and the event is consumed here.
                MotionEvent.ACTION_UP ->  {
                    scrollView.requestDisallowInterceptTouchEvent(false)
                    return@OnTouchListener true
                }
                MotionEvent.ACTION_MOVE ->  {
                    scrollView.requestDisallowInterceptTouchEvent(true)
                    return@OnTouchListener false
                }
                else -> return@OnTouchListener true
            }
        })
        // Forwards the current filters under the same keys the companion constants define. The
        // result arrives in onActivityResult with request code OPEN_SESSIONS.
        tvBooking.setOnClickListener {
            val intent = Intent(this@KassaPlaceInfoActivity, KassaPlaceScheduleListActivity::class.java)
            intent.putExtra("event_name", eventName)
            intent.putExtra("event_address", eventAddress)
            intent.putExtra("event_id", eventID)
            intent.putExtra("city_id", cityID)
            intent.putExtra("date_from", dateFrom)
            intent.putExtra("date_to", dateTo)
            intent.putExtra("city_name", cityName)
            intent.putExtra("period", time)
            intent.putExtra("period_date", timeDate)
            startActivityForResult(intent, OPEN_SESSIONS)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        setMap()
        // The home control behaves like back: it returns the current filters with RESULT_OK.
        llHome.setOnClickListener {
            setBackAction()
        }
        // Close returns RESULT_CANCELED with an empty intent, so no filters go back to the caller.
        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    private fun setMap() {
        // If the fragment is found, the map arrives later in onMapReady; if it is absent, no map
        // or clustering is set up.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        if (mapFragment != null) {
            mapFragment.getMapAsync(this)
        }
    }

    private fun setInfo(kassaPlace: KassaPlaceV3) {
        // Trims characters up to and including the space character from both ends, which covers
        // control characters as well as blanks.
        setupActionBar(kassaPlace.name.trim { it <= ' ' })
        flProgress.visibility = View.GONE
        // A rating of exactly "10.0" is shown as "10". Any other value is parsed as a float and
        // passed to Utils.round with one decimal place.
        tvRating.text = if (kassaPlace.rating == "10.0") "10" else Utils.round(kassaPlace.rating.toFloat(), 1).toString()
        addMapItems(kassaPlace)

        // A missing category or a blank category name hides the tag view.
        if (kassaPlace.category != null && kassaPlace.category.name.isNotEmpty())
            setType(kassaPlace.category.name)
        else {
            tvTags.visibility = View.GONE
        }
        // isExistShow decides whether the booking button is enabled with the active background or
        // disabled with the inactive one.
        if (kassaPlace.isExistShow) {
            tvBooking.text = getString(R.string.show_all_events)
            tvBooking.isEnabled = true
            tvBooking.setBackgroundResource(R.drawable.ballon_bg_button)
        } else {
            tvBooking.text = getString(R.string.show_no_available_events)
            tvBooking.isEnabled = false
            tvBooking.setBackgroundResource(R.drawable.ballon_bg_button_inactive)
        }
    }

    private fun addMapItems(kassaPlace: KassaPlaceV3) {
        // A new task instance is created for each load because an AsyncTask can be executed only
        // once.
        myTask?.cancel(true)
        myTask = MyTaskOnClickMap()
        val locations = ArrayList<KassaPlaceV3>()
        locations.add(kassaPlace)
        myTask?.execute(locations)

        // Zooms to level 15 on the place only while the user has not tapped the map's markers. If
        // the map is not ready yet, map is null and the camera step is skipped. Converting through
        // toString lets the coordinates parse the same way whatever their declared type.
        if (!clusterClick) {
            map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(kassaPlace.latitude.toString().toDouble(), kassaPlace.longitude.toString().toDouble()), 15f))
        }
        if (kassaPlace != null) {
            llAddress.visibility = View.VISIBLE
            // The metro line is shown with the same prefix that the cluster item's address uses.
            if (kassaPlace.metro != null && kassaPlace.metro.isNotEmpty()) {
                val metro = "м." + kassaPlace.metro
                tvMetro.text = metro
                tvMetro.visibility = View.VISIBLE
            } else {
                tvMetro.visibility = View.GONE
            }
            if (kassaPlace.address != null && kassaPlace.address.isNotEmpty()) {
                tvAddress.text = kassaPlace.address
                tvAddress.visibility = View.VISIBLE
            } else {
                tvAddress.visibility = View.GONE
            }
        } else {
            llAddress.visibility = View.GONE
        }
    }

    private fun setType(type: String) {
        tvTags.text = type
        tvTags.visibility = View.VISIBLE
    }

    // Returns the current period, city and dates with RESULT_OK, including any values changed by
    // the schedule list.
    private fun setBackAction() {
        val intent = Intent()
        intent.putExtra("period", time)
        intent.putExtra("city_name", cityName)
        intent.putExtra("city_id", cityID)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("period_date", timeDate)
        setResult(Activity.RESULT_OK, intent)
        finishActivityWithAnimation()
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        setBackAction()
    }

    // Only the place-by-id endpoint is handled. The first element of the list is saved as viewed
    // and then displayed, while an empty or missing list only hides the spinner.
    override fun onDataManagerSuccess(code: Int, args: Bundle?) {
        if (args != null && code == DataManagerAfisha.ENDPOINT_KASSA_PLACE_BY_ID) {
            val kassaPlace = args.getSerializable("kassa_place_by_id") as ArrayList<KassaPlaceV3>?
            if (kassaPlace != null && kassaPlace.size > 0) {
                AppStorage.saveViewedKassaPlace(this, kassaPlace[0])
                setInfo(kassaPlace[0])
            } else {
                flProgress.visibility = View.GONE
            }
        }
    }

    // Any error closes the screen with RESULT_OK and an empty intent, so the caller receives no
    // filters.
    override fun onDataManagerError(code: Int, args: Bundle?) {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    // The three checks are independent. RESULT_CANCELED from the child passes the cancel upward.
    // RESULT_OK reloads the place, updating the filters only for OPEN_SESSIONS. Code 1 forwards
    // the booking details to the caller.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        if (resultCode == Activity.RESULT_OK) {
            flProgress.visibility = View.VISIBLE
            if (requestCode == OPEN_SESSIONS) {
                // Expects the child to return a data intent whenever it answers RESULT_OK for
                // OPEN_SESSIONS.
                time = data!!.getStringExtra("period")
                timeDate = data.getStringExtra("period_date")
                dateFrom = data.getStringExtra("date_from")
                dateTo = data.getStringExtra("date_to")
                cityName = data.getStringExtra("city_name")
                cityID = data.getStringExtra("city_id")
            }
            // Uses the profile stored by the last getKassaPlaceInfo call instead of reading
            // AppStorage again; cityID falls back to 0 as before.
            if (profile != null && profile!!.token != null && profile!!.token!!.isNotEmpty()) {
                dataManager!!.getKassaPlaceByID(eventID, profile!!.token, dateFrom, dateTo, 0.let { if (cityID != null) cityID!!.toInt() else it })
            } else {
                dataManager!!.getKassaPlaceByID(eventID, "", dateFrom, dateTo, 0.let { if (cityID != null) cityID!!.toInt() else it })
            }
        }
        if (resultCode == 1) {
            val intent = Intent()
            val nameKassa = data!!.getStringExtra("kassa_name")
            // A null or empty name from the child is replaced with this screen's event name.
            intent.putExtra("kassa_name", if (nameKassa.isNullOrEmpty()) eventName else nameKassa)
            intent.putExtra("kassa_date", data.getStringExtra("kassa_date"))
            intent.putExtra("kassa_place_name", data.getStringExtra("kassa_place_name"))
            intent.putExtra("kassa_address", data.getStringExtra("kassa_address"))
            intent.putExtra("kassa_min_price", data.getStringExtra("kassa_min_price"))
            intent.putExtra("kassa_max_price", data.getStringExtra("kassa_max_price"))
            intent.putExtra("kassa_currency", data.getStringExtra("kassa_currency"))
            setResult(1, intent)
            finishActivityWithAnimation()
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map!!.setInfoWindowAdapter(MapInfoAdapter(layoutInflater))
        // The renderer reads map and mClusterManager in its constructor, so it is created only
        // after both fields are assigned.
        mClusterManager = ClusterManager(this@KassaPlaceInfoActivity, map)
        mClusterManager!!.renderer = KassaEventRender()
        val algorithm = GridBasedAlgorithm<KassaEventItemMap>()
        // The grid algorithm is wrapped so that clusters computed for a zoom level are cached
        // rather than rebuilt on every camera stop.
        mClusterManager!!.algorithm = PreCachingAlgorithmDecorator(algorithm)
        // Camera-idle, marker and info-window events go to the cluster manager, which passes them
        // on to the four listener methods of this activity.
        map!!.setOnCameraIdleListener(mClusterManager)
        map!!.setOnInfoWindowClickListener { }
        map!!.setOnInfoWindowClickListener(mClusterManager)
        map!!.setOnMarkerClickListener(mClusterManager)
        mClusterManager!!.setOnClusterClickListener(this)
        mClusterManager!!.setOnClusterInfoWindowClickListener(this)
        mClusterManager!!.setOnClusterItemClickListener(this)
        mClusterManager!!.setOnClusterItemInfoWindowClickListener(this)
    }

    // Zooms in by one whole level to the next integer, for example 14.6 becomes floor(15.6) = 15
    // and 14.0 becomes 15, animated over 300 ms. Returning true suppresses the map's default
    // marker handling.
    override fun onClusterClick(cluster: Cluster<KassaEventItemMap>): Boolean {
        try {
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.position, Math.floor(map!!.cameraPosition.zoom + 1.0).toFloat()), 300, null)
            clusterClick = true
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<KassaEventItemMap>) {}

    // Places the tapped marker a quarter of the map height below the center, leaving room for its
    // info window. With an 800 px map and the marker at y = 400, the new center is the point at y
    // = 200, so the marker ends up at y = 600. Info windows open on each marker whose title equals
    // the item title.
    override fun onClusterItemClick(restaurantItemMap: KassaEventItemMap): Boolean {
        clusterClick = true
        try {
            val restaurantTop = findViewById<FrameLayout>(R.id.map).height
            val projection = map!!.projection
            val screenLocation = projection.toScreenLocation(LatLng(restaurantItemMap.position.latitude, restaurantItemMap.position.longitude))
            val moveToApplyFilter = projection.fromScreenLocation(Point(
                    screenLocation.x,
                    screenLocation.y - restaurantTop / 4
            ))
            val cameraUpdate = CameraUpdateFactory.newLatLng(moveToApplyFilter)
            for (marker in mClusterManager!!.markerCollection.markers) {
                if (marker.title == restaurantItemMap.title) marker.showInfoWindow()
            }
            map!!.moveCamera(cameraUpdate)
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    override fun onClusterItemInfoWindowClick(map: KassaEventItemMap) {

    }

    // Turns the loaded places into cluster items off the main thread and replaces all items in the
    // cluster manager. Re-clustering is triggered through publishProgress and again in
    // onPostExecute, both on the main thread. Exceptions are printed and the task still completes.
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnClickMap : AsyncTask<ArrayList<KassaPlaceV3>, Void, Void>() {

        override fun doInBackground(vararg params: ArrayList<KassaPlaceV3>?): Void? {
            try {
                // Copies the list so that later changes to the caller's list do not affect this
                // loop.
                val locations = ArrayList(params[0]!!)

                val items = ArrayList<KassaEventItemMap>()
                for (location in locations) {
                    val item = KassaEventItemMap()
                    item.name = location.name
                    // The address field holds the prefixed metro name, not the street address.
                    item.address = "м." + location.metro
                    item.setmPosition(LatLng(location.latitude.toString().toDouble(), location.longitude.toString().toDouble()))
                    items.add(item)
                }

                val list = mutableListOf<KassaEventItemMap>()
                list.addAll(items)
                val cameraItems = list.toMutableList() as ArrayList<KassaEventItemMap>
                mClusterManager!!.clearItems()
                mClusterManager!!.addItems(cameraItems)
                publishProgress()

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate(*values)
            mClusterManager!!.cluster()
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            mClusterManager?.cluster()
        }

    }

    // Single places use the icon_map drawable and take the item name as the marker title, which
    // onClusterItemClick matches against. Groups are drawn from the item_cluster layout with their
    // size as text.
    private inner class KassaEventRender : DefaultClusterRenderer<KassaEventItemMap>(applicationContext, map, mClusterManager) {

        private val mIconGenerator = IconGenerator(applicationContext)
        private val mClusterIconGenerator = IconGenerator(applicationContext)
        private val mImageView: ImageView

        init {
            // Both generators have their default background removed, so only the inflated layout
            // or the image is drawn.
            val v = LayoutInflater.from(this@KassaPlaceInfoActivity).inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(v)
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
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Only groups of three or more become one cluster icon: two nearby places still appear as
         * two separate markers.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<KassaEventItemMap>): Boolean {
            return cluster.size > 2
        }

        override fun onBeforeClusterRendered(cluster: Cluster<KassaEventItemMap>, markerOptions: MarkerOptions) {
            try {
                // Builds the cluster icon by writing the item count into the generator's layout,
                // for example "5" for five places.
                val icon = mClusterIconGenerator.makeIcon(cluster.size.toString())
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    // OPEN_SESSIONS is the request code for the schedule list. The other constants are the intent
    // extra keys this screen reads and passes on.
    companion object {
        private const val OPEN_SESSIONS = 264
        const val PERIOD = "period"
        const val PERIOD_DATE = "period_date"
        const val EVENT_ID = "event_id"
        const val EVENT_NAME = "event_name"
        const val CITY_ID = "city_id"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val CITY_NAME = "city_name"
    }
}
