/*
 * Shows a city's restaurants as a paged list, on a clustered map, and behind a tag filter panel,
 * swapping which of the three panels is visible. Requests go through DataManager, and results come
 * back in onDataManagerSuccess or onDataManagerError. Each result fills restaurantArrayList, which
 * the list adapter shares, and addMapItems then rebuilds the map markers from it on a background
 * task. Fields such as tagsFilter, pageID, filtered, firstLaunch and mayLoad hold the paging and
 * filter state that the scroll listener, filter clicks and the result callback read and change.
 * Picking a restaurant opens RestaurantsInfoActivity, and a booking result from it is passed back
 * to this screen's caller.
 */
package com.privilix.privilix.ui.activities.restaurants

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom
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
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.entities.restaurants.RestaurantItemMap
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsFiltersListAdapter
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsListAdapter
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.StringFormat

import io.realm.Realm
import kotlinx.android.synthetic.main.activity_restaurants_list.*

import java.util.TreeSet
import kotlin.math.floor

class RestaurantsListActivity : AppCompatActivity(), OnDataManagerListener,
    RestaurantsListAdapter.OnRestaurantListener, OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterInfoWindowClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterItemClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterItemInfoWindowClickListener<RestaurantItemMap>,
    RestaurantsFiltersListAdapter.OnFiltersListener {

    /**
     * Replaced with a new receiver on every onResume and unregistered in onPause, so only one
     * registration is live while the screen is in the foreground.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * Stays null unless the starting intent carries a non-empty city id; it is passed unchanged to
     * every DataManager request.
     */
    private var cityID: String? = null
    private lateinit var restaurantsListAdapter: RestaurantsListAdapter
    private lateinit var restaurantsFiltersListAdapter: RestaurantsFiltersListAdapter
    private lateinit var dataManager: DataManager
    private lateinit var restaurantLayoutManager: LinearLayoutManager
    /**
     * Reassigned, not cleared, each time setRestaurantsFiltersList rebuilds the filter adapter, so
     * each adapter holds its own list.
     */
    private var restaurantListTags = ArrayList<RestaurantListTags>()
    /**
     * The same list object is handed to RestaurantsListAdapter, so adding to or clearing it here
     * changes what the list shows once notifyDataSetChanged runs.
     */
    private val restaurantArrayList = ArrayList<Restaurant>()
    /**
     * Selected tag ids, each followed by a comma, e.g. "3,7,"; the trailing comma is cut off
     * before the value is sent to DataManager.
     */
    private var tagsFilter = ""
    /**
     * Number of selected tags shown in the badge; onFilterClick raises or lowers it by one per
     * toggle and clearFilters resets it to 0.
     */
    private var filterCount = 0
    /**
     * One-based page of results; page 1 replaces the list and later pages are appended to it.
     */
    private var pageID = 1
    /**
     * Blocks a second page request while one is pending; both DataManager callbacks set it back to
     * true.
     */
    private var mayLoad = true

    private var map: GoogleMap? = null
    private var mClusterManager: ClusterManager<RestaurantItemMap>? = null

    /**
     * The running marker task, kept so a newer addMapItems call can cancel it.
     */
    private var myTask: MyTaskOnClickMap? = null
    /**
     * When true, each response is applied to the list straight away; when false, a response only
     * updates the count text until that text is tapped.
     */
    private var filtered = false
    /**
     * True until the user changes filters or scrolls; while it is true, responses are applied at
     * once and the list panel is shown.
     */
    private var firstLaunch = true
    /**
     * Set by any camera move, cluster click or item click; once it is true, addMapItems stops
     * re-centring the camera on new results.
     */
    private var clusterClick = false

    companion object {
        const val CITY_ID = "city_id"
        const val TAGS_FILTER = "tags_filter"
        const val FILTER_COUNT = "filter_count"
        /**
         * Request code for every RestaurantsInfoActivity launch; onActivityResult acts on the
         * result code only and does not compare it.
         */
        private const val REQUEST_BOOKING_RESTAURANT = 262
    }

    /**
     * Reads the city and tag filter from the intent, starts the first load, then builds the views;
     * dataManager must exist before getRestaurants runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_restaurants_list)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (intent != null) {
            // An empty-string extra leaves cityID at its default.
            if ("" != intent.getStringExtra(CITY_ID)) {
                cityID = intent.getStringExtra(CITY_ID)
            }

            if ("" != intent.getStringExtra(TAGS_FILTER)) {
                tagsFilter = intent.getStringExtra(TAGS_FILTER)!!
            }

            // Seeds the badge with the number of filters chosen before this screen opened; it
            // should match the tags in tagsFilter.
            filterCount = intent.getIntExtra(FILTER_COUNT, 0)
        }
        dataManager = DataManager(this, this)
        getRestaurants()
        findViews()
        initViews()
    }

    /**
     * Wraps the base context in the stored language before any resources load, so strings resolved
     * later use that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = AppStorage.getLanguage(newBase)
        super.attachBaseContext(newBase.changeLocale(lang))
    }

    /**
     * A cancel from the info screen cancels and closes this screen too, and result code 1 copies
     * the six booking fields into a new intent and returns them with the same code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            val resultIntent = Intent()
            setResult(Activity.RESULT_CANCELED, resultIntent)
            finishActivityWithAnimation()
        }

        if(resultCode ==1){
            val resultIntent = Intent()
            // Relies on the info screen always attaching data when it returns code 1; a null
            // intent here would throw.
            resultIntent.putExtra("restaurant_name", data!!.getStringExtra("restaurant_name"))
            resultIntent.putExtra("restaurant_address", data.getStringExtra("restaurant_address"))
            resultIntent.putExtra("restaurant_id", data.getStringExtra("restaurant_id"))
            resultIntent.putExtra("restaurant_date", data.getStringExtra("restaurant_date"))
            resultIntent.putExtra("restaurant_time", data.getStringExtra("restaurant_time"))
            resultIntent.putExtra("restaurant_guest", data.getStringExtra("restaurant_guest"))
            setResult(1, resultIntent)
            finishActivityWithAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver)
    }

    /**
     * Refetches the current page and filter when connectivity returns.
     */
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Ignores the sticky broadcast delivered at registration, so resuming the screen
                // does not trigger a reload by itself.
                if (!isInitialStickyBroadcast && intent.extras != null && intent.extras!!.get("networkInfo") != null) {
                    val connectivityManager =
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetworkInfo

                    if (activeNetwork != null && activeNetwork.isConnected) getRestaurants()
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Turns restaurants into cluster items off the main thread, then asks the cluster manager to
     * re-cluster on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnClickMap :
        AsyncTask<List<Restaurant>, Void, Void>() {
        override fun doInBackground(vararg params: List<Restaurant>): Void? {
            try {
                // Copies the argument so that later changes to the caller's list cannot affect
                // this pass.
                val restaurants = ArrayList(
                    params[0]
                )
                val restaurantMaps = ArrayList<RestaurantItemMap>()

                for (restaurant in restaurants) {
                    restaurant.apply {
                        val restaurantItemMap = RestaurantItemMap()
                        restaurantItemMap.name = name
                        restaurantItemMap.address = address
                        restaurantItemMap.mPosition =
                            LatLng(latitude.toDouble(), longitude.toDouble())
                        restaurantMaps.add(restaurantItemMap)
                    }
                }

                val finalList =
                    ArrayList<RestaurantItemMap>(
                        restaurantMaps
                    )

                // Replaces every marker rather than adding to them, so the map always mirrors the
                // latest list passed to addMapItems.
                mClusterManager!!.clearItems()
                mClusterManager!!.addItems(removeDuplicates(finalList))

                publishProgress()
            } catch (e: Exception) {
                // Any exception while building items, such as a coordinate that cannot be
                // converted, ends the pass without adding markers and without publishing progress.
                e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the main thread as soon as items are added, so markers appear before the task
         * finishes.
         */
        override fun onProgressUpdate(vararg values: Void) {
            super.onProgressUpdate(*values)
            if (mClusterManager != null) {
                mClusterManager!!.cluster()
            }
        }

        /**
         * Not called if the task was cancelled by a newer addMapItems call; AsyncTask calls
         * onCancelled instead.
         */
        override fun onPostExecute(avoid: Void?) {
            super.onPostExecute(avoid)
            if (mClusterManager != null) {
                mClusterManager!!.cluster()
            }
        }
    }

    /**
     * Draws single restaurants with a fixed pin image and groups with a count label; it reads map
     * and mClusterManager when it is built, so it may only be created after both are set.
     */
    private inner class RestaurantRenderer :
        DefaultClusterRenderer<RestaurantItemMap>(applicationContext, map, mClusterManager) {
        private val mIconGenerator: IconGenerator
        private val mClusterIconGenerator: IconGenerator
        private val mImageView: ImageView

        /**
         * Two separate generators are used because each keeps its own content view: an inflated
         * layout for clusters and a bare ImageView for single items.
         */
        init {
            mIconGenerator = IconGenerator(applicationContext)
            mClusterIconGenerator = IconGenerator(applicationContext)

            val itemView: View = LayoutInflater.from(this@RestaurantsListActivity)
                .inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(itemView)
            // A null background removes the generator's default bubble, leaving only the content
            // view in the bitmap.
            mClusterIconGenerator.setBackground(null)

            mImageView = ImageView(applicationContext)
            mImageView.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            mIconGenerator.setContentView(mImageView)
            mIconGenerator.setBackground(null)
        }

        /**
         * Every single item gets the same icon, titled with the restaurant name for its info
         * window.
         */
        override fun onBeforeClusterItemRendered(
            person: RestaurantItemMap,
            markerOptions: MarkerOptions
        ) {
            try {
                mImageView.setImageResource(R.drawable.icon_map)
                val icon = mIconGenerator.makeIcon()
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(person.name)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * makeIcon is passed the cluster size as text, e.g. "5" for five restaurants grouped
         * together.
         */
        override fun onBeforeClusterRendered(
            cluster: Cluster<RestaurantItemMap>,
            markerOptions: MarkerOptions
        ) {
            try {
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        mClusterIconGenerator.makeIcon(
                            cluster.size.toString()
                        )
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Groups as soon as two markers fall together, rather than waiting for a larger group.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<RestaurantItemMap>): Boolean {
            return cluster.size > 1
        }
    }

    /**
     * Takes the screen title from the stored marketplace setting for restaurants, falling back to
     * a string resource when the setting is missing.
     */
    private fun findViews() {
        val realm = Realm.getDefaultInstance()
        val marketplaceSettings =
            realm.where(MarketplaceSettings::class.java)
                .equalTo("key", getString(R.string.marketplace_restaurants)).findFirst()
        var name: String? = null
        // The name is copied out before realm.close(), because the managed object cannot be read
        // after the Realm closes.
        if (marketplaceSettings != null) name = marketplaceSettings.name
        realm.close()
        if (name == null) name = getString(R.string.restaurant_title)
        setupActionBar(name)
    }


    /**
     * Normal header: exit button visible, clear-filter action hidden.
     */
    private fun setupActionBar(name: String?) {
        tvTitle.text = name
        ivExit.visibility = View.VISIBLE

        tvClearFilter.visibility = View.GONE
    }

    /**
     * Filter-panel header: clear-filter replaces the exit button.
     */
    private fun setupActionBarFilter() {
        tvTitle.text = getString(R.string.hotel_filter_title)
        ivExit.visibility = View.GONE
        tvClearFilter.visibility = View.VISIBLE
    }

    private fun setupAction() {
        // INVISIBLE rather than GONE keeps the badge's space in the layout when no filters are
        // set.
        flFilterCount.visibility = if (filterCount > 0) View.VISIBLE else View.INVISIBLE
        tvFilterCount.text = filterCount.toString()
    }

    /**
     * Wires the three panels (list, map, filters); exactly one of them is shown at a time, along
     * with the bottom action bar on the list panel only.
     */
    private fun initViews() {
        setupAction()
        setRestaurantsFunctional()
        setMap()

        llHome.setOnClickListener { showRestaurants() }
        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }

        tvFilter.setOnClickListener {
            setupActionBarFilter()
            rvRestaurants!!.visibility = View.GONE
            llMap!!.visibility = View.GONE
            llAction!!.visibility = View.GONE
            svFilters!!.visibility = View.VISIBLE
        }
        tvMap.setOnClickListener {
            val title = getString(R.string.rest_on_map)
            setupActionBar(title)
            rvRestaurants!!.visibility = View.GONE
            llMap!!.visibility = View.VISIBLE
            llAction!!.visibility = View.GONE
            svFilters!!.visibility = View.GONE
        }
        tvClearFilter.setOnClickListener { clearFilters() }
    }

    /**
     * Resets every filter and requests page 1 again, but with filtered and firstLaunch both false
     * the response only updates the count text, and the list changes once the user taps that
     * count.
     */
    private fun clearFilters() {
        tagsFilter = ""
        pageID = 1
        filtered = false
        firstLaunch = false
        filterCount = 0
        setupAction()
        // Rebuilds the filter adapter from the now-empty tagsFilter so no tag appears selected.
        setRestaurantsFiltersList()
        dataManager.getAllFilteredRestaurants(tagsFilter, cityID, pageID)
    }

    /**
     * Sends tagsFilter without its last comma, e.g. "3,7," becomes "3,7"; with no comma, the value
     * is sent as it is.
     */
    private fun getRestaurants() {
        val filters = if (tagsFilter.contains(",")) {
            tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
        } else {
            tagsFilter
        }
        dataManager.getAllFilteredRestaurants(filters, cityID, pageID)
    }

    private fun setRestaurantsFunctional() {
        llAction!!.visibility = View.VISIBLE
        // Loads the next page when scrolling down reaches the end of the list.
        rvRestaurants!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (dy > 0) {
                    val visibleItemCount: Int = restaurantLayoutManager.childCount
                    val totalItemCount: Int = restaurantLayoutManager.itemCount
                    val pastVisibleItems: Int =
                        restaurantLayoutManager.findFirstVisibleItemPosition()

                    // Example: 5 visible rows, first visible at 15, 20 loaded gives 20 >= 20, so
                    // page 2 is requested; mayLoad stops repeat requests until a response or an
                    // error arrives.
                    if (mayLoad && visibleItemCount + pastVisibleItems >= totalItemCount) {
                        mayLoad = false
                        firstLaunch = false
                        pageID++
                        if (filtered) {
                            dataManager.getAllFilteredRestaurants(
                                if (tagsFilter.contains(",")) {
                                    tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
                                } else {
                                    tagsFilter
                                }, cityID, pageID
                            )
                        } else {
                            dataManager.getAllRestaurants(
                                if (tagsFilter.contains(",")) {
                                    tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
                                } else {
                                    tagsFilter
                                }, cityID, pageID
                            )
                        }
                    }
                }
            }
        })
        setRestaurantsList()
        setRestaurantsFiltersList()
    }

    private fun setRestaurantsList() {
        restaurantLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false).apply {
                isSmoothScrollbarEnabled = true
            }

        restaurantsListAdapter = RestaurantsListAdapter(restaurantArrayList, this)
        rvRestaurants!!.apply {
            layoutManager = restaurantLayoutManager
            itemAnimator = DefaultItemAnimator()
            isVerticalScrollBarEnabled = true
            adapter = restaurantsListAdapter
        }
    }

    /**
     * Recreates the tag list and its adapter from the database, passing the current tagsFilter so
     * the tags can reflect the current selection.
     */
    private fun setRestaurantsFiltersList() {
        val restListTags = DatabaseUtils.getRestaurantListTags(tagsFilter)
        restaurantListTags = ArrayList()
        restaurantListTags.addAll(restListTags)

        val layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false).apply {
                isSmoothScrollbarEnabled = true
            }

        restaurantsFiltersListAdapter =
            RestaurantsFiltersListAdapter(restaurantListTags, this)
        rvFilters!!.apply {
            this.layoutManager = layoutManager
            itemAnimator = DefaultItemAnimator()
            isVerticalScrollBarEnabled = true
            adapter = restaurantsFiltersListAdapter
        }
    }

    /**
     * If the layout has no map fragment, onMapReady never runs and the map stays empty.
     */
    private fun setMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * Restarts marker building with a copy of the list, cancelling any task still running so an
     * older list cannot overwrite a newer one.
     */
    private fun addMapItems(restaurantArrayList: ArrayList<Restaurant>) {
        if (myTask != null) {
            myTask!!.cancel(true)
        }
        myTask = MyTaskOnClickMap()
        myTask!!.execute(ArrayList(restaurantArrayList))

        // Centres on the first restaurant at zoom 8 only while the user has not moved the map or
        // tapped a marker.
        if (!clusterClick) {
            if (restaurantArrayList.size > 0) if (map != null) {
                val res = restaurantArrayList[0]
                map!!.animateCamera(
                    newLatLngZoom(
                        LatLng(res.latitude.toDouble(), res.longitude.toDouble()), 8f
                    )
                )
            }
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Back navigation: from the map or the filter panel, returns to the list; from the list,
     * closes with RESULT_OK.
     */
    private fun showRestaurants() {
        val title = getString(R.string.title_restaurants)
        setupActionBar(title)
        setupAction()
        if (llMap!!.visibility == View.VISIBLE) {
            rvRestaurants!!.visibility = View.VISIBLE
            llMap!!.visibility = View.GONE
            llAction!!.visibility = View.VISIBLE
            svFilters!!.visibility = View.GONE
        } else if (svFilters!!.visibility == View.VISIBLE) {
            rvRestaurants!!.visibility = View.VISIBLE
            llMap!!.visibility = View.GONE
            llAction!!.visibility = View.VISIBLE
            svFilters!!.visibility = View.GONE
        } else {
            setResult(Activity.RESULT_OK)
            finishActivityWithAnimation()
        }
    }

    /**
     * Keeps one item per map position, compared through LatLng.toString(); the first item at a
     * position wins, and the result is ordered by that text, not by input order.
     */
    private fun removeDuplicates(list: ArrayList<RestaurantItemMap>): ArrayList<RestaurantItemMap> {
        val set: MutableSet<RestaurantItemMap> =
            TreeSet(Comparator { o1: RestaurantItemMap, o2: RestaurantItemMap ->
                o1.mPosition.toString().compareTo(o2.mPosition.toString(), ignoreCase = true)
            })
        set.addAll(list)
        return ArrayList(set)
    }

    override fun onBackPressed() {
        showRestaurants()
    }

    /**
     * Handles only filtered-restaurant responses; for any request code, a non-null response
     * reopens paging by setting mayLoad.
     */
    override fun onDataManagerSuccess(requestCode: Int, data: Bundle?) {
        if (isFinishing || data == null) return
        when (requestCode) {
            DataManager.ENDPOINT_RESTAURANTS_BY_FILTER -> {
                val newRestaurantsList =
                    data.getSerializable("restaurants_by_filter") as ArrayList<Restaurant>?
                tvRestaurantCount!!.text = StringFormat.getCountString(
                    tvRestaurantCount!!.context,
                    data.getInt("total_count"),
                    R.plurals.restaurant_count
                )

                //Load restaurants after load next page
                if (filtered) {
                    // Page 1 replaces the list and later pages are appended, so scrolling grows
                    // the list instead of resetting it.
                    if (pageID == 1) {
                        restaurantArrayList.clear()
                    }

                    if (newRestaurantsList != null) restaurantArrayList.addAll(newRestaurantsList)

                    if (rvRestaurants!!.adapter != null) {
                        rvRestaurants!!.adapter!!.notifyDataSetChanged()
                    }
                    addMapItems(restaurantArrayList)
                }

                //Load filtered restaurants
                tvRestaurantCount!!.setOnClickListener {
                    filtered = true
                    pageID = 1
                    restaurantArrayList.clear()

                    if (newRestaurantsList != null) restaurantArrayList.addAll(newRestaurantsList)

                    if (rvRestaurants!!.adapter != null) {
                        rvRestaurants!!.adapter!!.notifyDataSetChanged()
                    }
                    addMapItems(restaurantArrayList)
                    showRestaurants()
                }

                // On the first load, results are shown directly and the list panel is brought
                // forward, even if the user had not opened it.
                if (firstLaunch) {
                    filtered = true
                    pageID = 1
                    restaurantArrayList.clear()

                    if (newRestaurantsList != null) restaurantArrayList.addAll(newRestaurantsList)

                    if (rvRestaurants!!.adapter != null) {
                        rvRestaurants!!.adapter!!.notifyDataSetChanged()
                    }
                    addMapItems(restaurantArrayList)
                    val title = getString(R.string.title_restaurants)
                    setupActionBar(title)
                    setupAction()
                    rvRestaurants!!.visibility = View.VISIBLE
                    llMap!!.visibility = View.GONE
                    llAction!!.visibility = View.VISIBLE
                    svFilters!!.visibility = View.GONE
                }
            }
        }

        mayLoad = true
    }

    /**
     * Undoes the pageID step made by a pending scroll load, e.g. 3 back to 2, so the next scroll
     * asks for the same page again.
     */
    override fun onDataManagerError(requestCode: Int, data: Bundle?) {
        if (!mayLoad && pageID > 1) pageID--
        mayLoad = true
    }

    /**
     * The id string is parsed into an Int for the info screen; the result comes back through
     * onActivityResult.
     */
    override fun onRestaurantClick(id: String, name: String) {
        val intent = Intent(this, RestaurantsInfoActivity::class.java).apply {
            putExtra("restaurant_name", name)
            putExtra("restaurant_id", id.toInt())
        }
        startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Builds the cluster manager once the map exists and routes camera-idle, marker and
     * info-window events through it to this activity's four cluster callbacks.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map!!.setInfoWindowAdapter(MapInfoAdapter(layoutInflater))
        // mClusterManager must be set before RestaurantRenderer is created, because the renderer
        // reads it in its constructor.
        mClusterManager = ClusterManager(this, map)
        mClusterManager!!.renderer = RestaurantRenderer()

        // The decorator caches clustering results from the grid algorithm, and re-clustering runs
        // through the cluster manager on camera idle.
        mClusterManager!!.algorithm = PreCachingAlgorithmDecorator(GridBasedAlgorithm())

        map!!.setOnCameraIdleListener(mClusterManager)
        map!!.setOnInfoWindowClickListener { marker ->
            for (restaurant in restaurantsListAdapter.data) {
                val restLatLng =
                    LatLng(restaurant.latitude.toDouble(), restaurant.longitude.toDouble())

                if (restLatLng == marker.position) {
                    AppStorage.saveViewedRestaurant(this, restaurant)
                    val intent = Intent(this, RestaurantsInfoActivity::class.java).apply {
                        putExtra("restaurant_name", restaurant.name)
                        putExtra("restaurant_id", restaurant.id.toInt())
                    }
                    startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    break
                }
            }
        }
        map!!.setOnInfoWindowClickListener(mClusterManager)
        map!!.setOnMarkerClickListener(mClusterManager)

        // Any camera movement counts as user interaction, so new results no longer re-centre the
        // map once the camera has moved.
        map!!.setOnCameraMoveListener { clusterClick = true }

        mClusterManager!!.setOnClusterClickListener(this)
        mClusterManager!!.setOnClusterInfoWindowClickListener(this)
        mClusterManager!!.setOnClusterItemClickListener(this)
        mClusterManager!!.setOnClusterItemInfoWindowClickListener(this)

        // Results that arrived before the map was ready are drawn now, since addMapItems had no
        // cluster manager to fill earlier.
        if (restaurantArrayList.isNotEmpty()) addMapItems(restaurantArrayList)
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<RestaurantItemMap>) {}
    /**
     * Finds the restaurant by exact coordinate match against the adapter's data; the first match
     * is opened and stored as viewed, and any others at the same point are ignored.
     */
    override fun onClusterItemInfoWindowClick(restaurant: RestaurantItemMap) {
        for (item in restaurantsListAdapter.data) {
            val restLatLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            if (restLatLng == restaurant.mPosition) {
                AppStorage.saveViewedRestaurant(this, item)
                val intent = Intent(this, RestaurantsInfoActivity::class.java)
                intent.putExtra("restaurant_name", item.name)
                intent.putExtra("restaurant_id", item.id.toInt())
                startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                break
            }
        }
    }

    /**
     * Zooms one whole level toward the cluster in 300 ms, e.g. zoom 8.4 gives floor(9.4) = 9;
     * returning true stops the default marker handling.
     */
    override fun onClusterClick(cluster: Cluster<RestaurantItemMap>): Boolean {
        try {
            map!!.animateCamera(
                newLatLngZoom(cluster.position,
                    floor(map!!.cameraPosition.zoom + 1.0).toFloat()
                ), 300, null
            )
            clusterClick = true
        } catch (e: Exception) {
            e.printStackTrace()
            // Returning false after a failure lets the map's default click handling run instead.
            return false
        }
        return true
    }

    /**
     * Returning false keeps the default behaviour for a single marker, so its info window still
     * opens.
     */
    override fun onClusterItemClick(restaurant: RestaurantItemMap?): Boolean {
        clusterClick = true
        return false
    }

    /**
     * Toggles one tag in tagsFilter and the badge count, then requests page 1 for the new tag set;
     * the response only updates the count text until that text is tapped.
     */
    override fun onFilterClick(restaurantTags: RestaurantTag) {
        tvRestaurantCount!!.visibility = View.VISIBLE
        pageID = 1
        firstLaunch = false
        rvFilters!!.stopScroll()
        restaurantsFiltersListAdapter.notifyDataSetChanged()

        if (restaurantTags.isChecked) {
            // Appends the id with its separator, e.g. "3," plus tag 7 gives "3,7,".
            tagsFilter += restaurantTags.id.toString() + ","
            filterCount++
        } else {
            filterCount--
            if (tagsFilter.contains(restaurantTags.id.toString() + ",")) {
                // Rebuilds the string without the tag, e.g. "3,7,9," minus 7 splits to 3, 7, 9 and
                // an empty item, keeps 3 and 9, and gives "3,9,".
                tagsFilter = tagsFilter.split(",")
                    .filter { it.isNotEmpty() && it != restaurantTags.id.toString() }
                    .joinToString("") { "$it," }
            }
        }

        val filters = if (tagsFilter.contains(",")) {
            tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
        } else {
            tagsFilter
        }
        dataManager.getAllFilteredRestaurants(filters, cityID, pageID)
    }
}
