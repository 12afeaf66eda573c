/*
 * Shows restaurants for an optional tag and city taken from the launching intent, in three views
 * that share one screen: a paged list, a clustered map and a tag filter panel, switched by
 * toggling view visibility. DataManager requests answer through onDataManagerSuccess, keyed by
 * request code. Each restaurant batch refreshes the list adapter, rebuilds the map markers on a
 * background task and asks for tags that fill the filter panel. Scroll paging and the callbacks
 * share pageID and mayLoad, so only one page request is in flight at a time. Chosen filters
 * collect tag ids in tagsFilter, and tapping the count text applies the filtered results to the
 * list.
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

import io.realm.Realm
import io.realm.RealmResults

import java.util.TreeSet

/**
 * Acts as its own listener for data results, list rows, map readiness, cluster events and filter
 * toggles, so every callback reads and writes the same fields below.
 */
class RestaurantsListFromSearchActivity : AppCompatActivity(), OnDataManagerListener,
    RestaurantsListAdapter.OnRestaurantListener,
    OnMapReadyCallback, ClusterManager.OnClusterClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterInfoWindowClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterItemClickListener<RestaurantItemMap>,
    ClusterManager.OnClusterItemInfoWindowClickListener<RestaurantItemMap>,
    RestaurantsFiltersListAdapter.OnFiltersListener {
    private lateinit var dataManager: DataManager
    private var broadcastReceiver: BroadcastReceiver? = null
    private lateinit var restaurantLayoutManager: LinearLayoutManager
    /**
     * Base tag from the intent. It stays null when the extra is missing or empty, and is then left
     * out of tagsFilter.
     */
    private var tagID: String? = null
    /**
     * City from the intent. It is null when absent or empty, and is passed as is to every
     * restaurant and tag request.
     */
    private var cityID: String? = null
    private lateinit var restaurantsListAdapter: RestaurantsListAdapter
    /**
     * Null until the first tag response or a filter clear builds the filter list. onFilterClick
     * dereferences it with !!, so toggles only come from a built list.
     */
    private var restaurantsFiltersListAdapter: RestaurantsFiltersListAdapter? = null
    /**
     * Backing list handed to the filter adapter. A clear rebuilds it from stored checked tags, and
     * each tag response refills it.
     */
    private var restaurantListTags: ArrayList<RestaurantListTags> = arrayListOf()
    /**
     * This same instance is given to RestaurantsListAdapter, so it is changed in place and the
     * adapter is notified instead of being replaced.
     */
    private val restaurantArrayList = arrayListOf<Restaurant>()
    private var map: GoogleMap? = null
    private var mClusterManager: ClusterManager<RestaurantItemMap>? = null
    /**
     * Set once the user moves the camera or taps a cluster or a marker. While it is true,
     * addMapItems stops recentring the camera on the first restaurant.
     */
    private var clusterClick = false
    /**
     * Latest marker-building task. A new batch cancels it before starting another, so an older
     * batch cannot overwrite newer markers after the cancel.
     */
    private var myTask: MyTaskOnClickMap? = null
    private var tagsFilter = ""
    /**
     * One-based page number. Page 1 results replace the list contents, and higher pages are
     * appended.
     */
    private var pageID = 1
    /**
     * Shown in the filter badge. It starts at 1, is reset to 1 on clear, and goes up or down by
     * one with each filter toggle.
     */
    private var filterCount = 1
    /**
     * True after the user taps the count text to apply filters. It selects the endpoint the scroll
     * pager calls and whether filtered responses update the list.
     */
    private var filtered = false
    /**
     * Gate for the scroll pager. It is cleared when a page request goes out and set again at the
     * end of the success and error callbacks.
     */
    private var mayLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_restaurants_list_from_search)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Empty-string extras are treated like absent ones, so tagID and cityID keep null rather
        // than "".
        intent?.let {
            if ("" != it.getStringExtra(TAG_ID))
                tagID = it.getStringExtra(TAG_ID)
            if ("" != it.getStringExtra(CITY_ID))
                cityID = it.getStringExtra(CITY_ID)
        }
        // Must exist before getRestaurants below. The activity passes itself as the listener that
        // receives every result.
        dataManager = DataManager(this, this)
        // The first page is requested before the list and map are set up. The success handler
        // checks the RecyclerView adapter for null, and onMapReady re-adds markers for rows that
        // came in earlier, so either order is handled.
        getRestaurants()
        findViews()
        initViews()
    }

    /**
     * Wraps the base context in the stored language before the activity resolves any resource. The
     * stored language must be non-null, or the !! throws.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        val context = changeLocale(base, language!!)
        super.attachBaseContext(context)
    }

    /**
     * Relays what the info screen returns. A cancel closes this screen with a cancel result as
     * well. Result code 1 copies the six booking extras into a new intent for the caller. Any
     * other code leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        if (resultCode == 1) {
            val resultIntent = Intent()
            // For result code 1 the returned intent must be non-null, or the !! throws.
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
        // A new receiver is registered on every resume and unregistered in onPause, so it only
        // listens while the screen is in front.
        registerConnectedReceiver()

    }

    override fun onPause() {
        super.onPause()
        broadcastReceiver?.let {
            unregisterReceiver(it)
        }
    }

    /**
     * Reloads the current page when a connectivity change reports an active, connected network.
     * The sticky broadcast delivered at registration is skipped through isInitialStickyBroadcast,
     * so a resume alone does not re-fetch.
     */
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                intent.extras?.let {
                    if (it[ConnectivityManager.EXTRA_NETWORK_INFO] != null) {
                        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork = cm.activeNetworkInfo
                        val isConnected = activeNetwork != null && activeNetwork.isConnected
                        if (isConnected && !isInitialStickyBroadcast) {
                            // Uses only the base tag and the current pageID, not the chosen
                            // filters.
                            getRestaurants()
                        }
                    }
                }
            }
        }

        registerReceiver(
            broadcastReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * Takes the title from the locally stored marketplace settings row for the restaurants key. It
     * falls back to a string resource when there is no row or the row has no name.
     */
    private fun findViews() {
        val realm = Realm.getDefaultInstance()
        val m = realm.where(MarketplaceSettings::class.java)
            .equalTo("key", getString(R.string.marketplace_restaurants)).findFirst()
        var nm: String? = null
        if (m != null)
            nm = m.name
        // The name has already been read into a String, so nothing from Realm is touched after the
        // instance is closed.
        realm.close()
        if (nm == null)
            nm = getString(R.string.restaurant_title)
        setupActionBar(nm)
    }

    /**
     * Default header: a title plus the exit icon, with the clear-filter action hidden.
     */
    private fun setupActionBar(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<ImageView>(R.id.ivExit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvClearFilter).visibility = View.GONE
    }

    /**
     * Header for the filter panel: the exit icon is swapped for the clear-filter action.
     */
    private fun setupActionBarFilter() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hotel_filter_title)
        findViewById<ImageView>(R.id.ivExit).visibility = View.GONE
        findViewById<TextView>(R.id.tvClearFilter).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE keeps the badge's space in the layout. A count of zero or less hides the badge,
     * while the text is still updated.
     */
    private fun setupAction() {
        findViewById<FrameLayout>(R.id.flFilterCount).visibility = if (filterCount > 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvFilterCount).text = filterCount.toString()
    }

    /**
     * Sets up the badge, the list and the map, then wires the header and bar controls. Those
     * controls switch between the list, map and filter panels by visibility alone, and
     * showRestaurants later reads these flags to decide what back does.
     */
    private fun initViews() {
        setupAction()
        setRestaurantsFunctional()
        setMap()

        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            showRestaurants()
        }
        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Opens the filter panel full-screen by hiding the list, map and action bar.
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            setupActionBarFilter()
            findViewById<RecyclerView>(R.id.rvRestaurants).visibility = View.GONE
            findViewById<FrameLayout>(R.id.llMap).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llAction).visibility = View.GONE
            findViewById<LinearLayout>(R.id.svFilters).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvMap).setOnClickListener {
            // The map view keeps the normal header with a map title, so the exit icon stays
            // visible.
            setupActionBar(getString(R.string.rest_on_map))
            findViewById<RecyclerView>(R.id.rvRestaurants).visibility = View.GONE
            findViewById<FrameLayout>(R.id.llMap).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llAction).visibility = View.GONE
            findViewById<LinearLayout>(R.id.svFilters).visibility = View.GONE
        }
        // Returns to the base state: only the base tag in tagsFilter, page 1, unfiltered and badge
        // 1. It rebuilds the filter list from the tags stored as checked for the base tag, then
        // asks for page 1 of filtered results. Because filtered is false, that response only
        // updates the count text until it is tapped.
        findViewById<TextView>(R.id.tvClearFilter).setOnClickListener {
            tagsFilter = if (tagID != null) "$tagID," else ""
            pageID = 1
            filtered = false
            filterCount = 1
            setupAction()
            val checkedTags = DatabaseUtils.getCheckedRestaurantTags(tagID)
            restaurantListTags = arrayListOf()
            restaurantListTags.addAll(checkedTags)
            setRestaurantsFiltersList(restaurantListTags)
            dataManager.getAllFilteredRestaurants(tagID, cityID, pageID)
        }
    }

    private fun getRestaurants() {
        dataManager.getAllRestaurants(tagID, cityID, pageID)
    }

    /**
     * Seeds tagsFilter, shows the action bar, adds the scroll pager and then builds the list. The
     * pager uses restaurantLayoutManager, which setRestaurantsList assigns before any scroll can
     * happen.
     */
    private fun setRestaurantsFunctional() {
        // tagsFilter is a comma-terminated id list that begins with the base tag, if there is one.
        tagsFilter = if (tagID != null) "$tagID," else ""
        findViewById<ConstraintLayout>(R.id.llAction).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvRestaurants).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can trigger a page load.
                if (dy > 0) {
                    val visibleItemCount = restaurantLayoutManager.childCount
                    val totalItemCount = restaurantLayoutManager.itemCount
                    val pastVisibleItem = restaurantLayoutManager.findFirstVisibleItemPosition()
                    if (mayLoad) {
                        // The end is reached when the visible rows reach the last item. For
                        // example, 5 visible rows starting at position 15 of 20 items gives 5 + 15
                        // = 20 >= 20, so the next page is requested.
                        if (visibleItemCount + pastVisibleItem >= totalItemCount) {
                            mayLoad = false
                            pageID += 1
                            if (filtered) {
                                // Drops the trailing comma: "12,34," becomes "12,34". An empty
                                // tagsFilter is sent as "".
                                val t = if (tagsFilter.contains(","))
                                    tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
                                else tagsFilter
                                dataManager.getAllFilteredRestaurants(t, cityID, pageID)
                            } else {
                                // Unfiltered paging still sends the collected ids when there are
                                // any. Only an empty tagsFilter falls back to tagID, which can be
                                // null.
                                val t = if (tagsFilter.contains(","))
                                    tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
                                else tagID
                                dataManager.getAllRestaurants(t, cityID, pageID)
                            }
                        }
                    }
                }
            }
        })
        setRestaurantsList()
    }

    /**
     * The adapter wraps restaurantArrayList itself, which is why later code clears and fills that
     * list and then calls notifyDataSetChanged.
     */
    private fun setRestaurantsList() {
        restaurantLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        restaurantLayoutManager.isSmoothScrollbarEnabled = true
        restaurantsListAdapter = RestaurantsListAdapter(restaurantArrayList, this)
        findViewById<RecyclerView>(R.id.rvRestaurants).layoutManager = restaurantLayoutManager
        findViewById<RecyclerView>(R.id.rvRestaurants).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvRestaurants).isVerticalScrollBarEnabled = true
        findViewById<RecyclerView>(R.id.rvRestaurants).adapter = restaurantsListAdapter
    }

    /**
     * Each call makes a new adapter over the given list and replaces the old one on the filter
     * RecyclerView. The local layout manager has the same name as the field but does not change
     * it.
     */
    private fun setRestaurantsFiltersList(arrayList: ArrayList<RestaurantListTags>) {
        val restaurantLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        restaurantLayoutManager.isSmoothScrollbarEnabled = true
        restaurantsFiltersListAdapter = RestaurantsFiltersListAdapter(arrayList, this)
        findViewById<RecyclerView>(R.id.rvFilters).layoutManager = restaurantLayoutManager
        findViewById<RecyclerView>(R.id.rvFilters).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvFilters).isVerticalScrollBarEnabled = true
        findViewById<RecyclerView>(R.id.rvFilters).adapter = restaurantsFiltersListAdapter
    }

    private fun setMap() {
        // When the fragment is found, onMapReady is called later. Until then map stays null and
        // addMapItems skips the camera move.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * Rebuilds the markers for the given restaurants in the background and, unless the user has
     * already moved the map, moves the camera to the first restaurant at zoom 8.
     */
    private fun addMapItems(list: ArrayList<Restaurant>) {
        myTask?.cancel(true)
        myTask = MyTaskOnClickMap()
        @Suppress("DEPRECATION")
        myTask?.execute(ArrayList(list))
        if (!clusterClick && list.size > 0 && map != null) {
            val latLng =
                LatLng(list[0].latitude.toDouble(), list[0].longitude.toDouble())
            map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8f))
        }
    }

    /**
     * The fade transition is applied right after finish so the screen closes with a cross-fade.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Back and home step out of the map or filter panel to the list. From the list itself, the
     * screen closes with RESULT_OK. Both cases reset the header title and the badge.
     */
    private fun showRestaurants() {
        setupActionBar(getString(R.string.title_restaurants))
        setupAction()
        if (findViewById<FrameLayout>(R.id.llMap).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.rvRestaurants).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.llMap).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llAction).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.svFilters).visibility = View.GONE
        } else if (findViewById<LinearLayout>(R.id.svFilters).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.rvRestaurants).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.llMap).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llAction).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.svFilters).visibility = View.GONE
        } else {
            setResult(Activity.RESULT_OK)
            finishActivityWithAnimation()
        }
    }

    /**
     * Called by the marker task before items reach the cluster manager, so restaurants at
     * identical coordinates show a single marker.
     */
    private fun removeDuplicates(arrayList: ArrayList<RestaurantItemMap>): ArrayList<RestaurantItemMap> {
        // Two items count as equal when their positions print the same text, and the first one
        // is kept. The returned list keeps the input order.
        return ArrayList(arrayList.distinctBy { it.getmPosition().toString() })
    }

    /**
     * Back goes through the same logic as home, so back first leaves the map or filter panel
     * before closing.
     */
    override fun onBackPressed() {
        showRestaurants()
    }

    /**
     * Does nothing once the activity is finishing. Each request code is handled in its own branch.
     * The paging gate is reopened at the end of the bundle block.
     */
    override fun onDataManagerSuccess(requestCode: Int, bundle: Bundle?) {
        if (!isFinishing) {
            bundle?.let {
                // A non-empty page replaces the list (page 1) or is appended to it. An empty or
                // missing page leaves the list unchanged but still triggers the tag request below.
                if (requestCode == DataManager.ENDPOINT_RESTAURANTS) {
                    val restaurant = it.getSerializable("restaurants") as ArrayList<Restaurant>?
                    if (restaurant != null && restaurant.isNotEmpty()) {
                        if (pageID == 1)
                            restaurantArrayList.clear()
                        restaurantArrayList.addAll(restaurant)
                        if (findViewById<RecyclerView>(R.id.rvRestaurants).adapter != null)
                            findViewById<RecyclerView>(R.id.rvRestaurants).adapter!!.notifyDataSetChanged()
                        // Passes the whole accumulated list, so the map shows markers for every
                        // page loaded so far.
                        addMapItems(restaurantArrayList)
                        // The count text is the show string, the total from the response and the
                        // plural word chosen by that total.
                        val count = it.getInt("total_count")
                        var text = getString(R.string.show)
                        text = "$text $count ${resources.getQuantityString(
                            R.plurals.restaurant_count,
                            count
                        )}"
                        findViewById<TextView>(R.id.tvRestaurantCount).text = text
                    }
                    // Tags are requested for the city and the stored tariff id after every
                    // restaurant response, so the filter panel follows the latest results.
                    val tariff = AppStorage(this).tariff
                    if (dataManager != null)
                        dataManager.getAllRestaurantTags(cityID, tariff.id)
                }
                if (requestCode == DataManager.ENDPOINT_RESTAURANTS_COMPILATIONS_BY_ID) {
                    // Entries that are not Restaurant are skipped. An empty or missing list clears
                    // the rubrics and leaves the map unchanged.
                    val restaurant =
                        it.getSerializable("restaurants_compilations_by_id") as ArrayList<*>?
                    if (restaurant != null && restaurant.isNotEmpty()) {
                        val list = arrayListOf<Restaurant>()
                        for (entry in restaurant) {
                            if (entry is Restaurant) list.add(entry)
                        }
                        restaurantsListAdapter.setRubrics(list)
                        addMapItems(list)
                    } else {
                        restaurantsListAdapter.setRubrics(arrayListOf())
                    }
                    val tariff = AppStorage(this).tariff
                    if (dataManager != null)
                        dataManager.getAllRestaurantTags(cityID, tariff.id)
                }
                if (requestCode == DataManager.ENDPOINT_RESTAURANT_TAGS) {
                    // Stores the tags through DatabaseUtils and gets live results back. If a
                    // filter adapter already exists, Realm change sets on those results are turned
                    // into adapter notifications. The panel is then rebuilt from the response.
                    val restaurantListTags =
                        it.getSerializable("restaurant_tags") as ArrayList<RestaurantListTags>?
                    if (restaurantListTags != null && restaurantListTags.isNotEmpty()) {
                        val results = DatabaseUtils.saveAngGetRestaurantListTags(restaurantListTags, tagID)
                        results?.let { r ->
                            if (restaurantsFiltersListAdapter != null) {
                                r.addChangeListener { results1, changeSet ->
                                    run {
                                        if (restaurantsFiltersListAdapter != null) {
                                            // Deletion ranges are sent from last to first so
                                            // earlier removals do not shift the indices of later
                                            // ones. For example, with ranges starting at 2 and 5,
                                            // removing 5 first keeps index 2 correct.
                                            var i = changeSet.deletionRanges.size - 1
                                            while (i >= 0) {
                                                val range = changeSet.deletionRanges[i]
                                                restaurantsFiltersListAdapter!!.notifyItemRangeRemoved(
                                                    range.startIndex,
                                                    range.length
                                                )
                                                i--
                                            }
                                            for (range in changeSet.insertionRanges) {
                                                restaurantsFiltersListAdapter!!.notifyItemRangeInserted(
                                                    range.startIndex,
                                                    range.length
                                                )
                                            }
                                            for (range in changeSet.changeRanges) {
                                                restaurantsFiltersListAdapter!!.notifyItemRangeChanged(
                                                    range.startIndex,
                                                    range.length
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The field is meant here, not the local list of the same name that holds
                        // the response.
                        this.restaurantListTags.clear()
                        this.restaurantListTags.addAll(restaurantListTags)
                        setRestaurantsFiltersList(this.restaurantListTags)
                    }
                }
                if (requestCode == DataManager.ENDPOINT_RESTAURANTS_BY_FILTER) {
                    // The count text is always updated. The list itself only changes when
                    // filtering is already applied, which covers later filtered pages.
                    val restaurant = it.getSerializable("restaurants_by_filter") as ArrayList<Restaurant>?
                    val t = it.getInt("total_count")
                    val text =
                        "${getString(R.string.show)} $t ${resources.getQuantityString(
                            R.plurals.restaurant_count,
                            t
                        )}"
                    findViewById<TextView>(R.id.tvRestaurantCount).text = text
                    if (filtered) {
                        if (pageID == 1)
                            restaurantArrayList.clear()
                        if (restaurant != null)
                            restaurantArrayList.addAll(restaurant)
                        if (findViewById<RecyclerView>(R.id.rvRestaurants).adapter != null)
                            findViewById<RecyclerView>(R.id.rvRestaurants).adapter!!.notifyDataSetChanged()
                        addMapItems(restaurantArrayList)
                    }
                    // The listener captures this response's restaurants. Each filtered response
                    // replaces it, so a tap applies the most recent result set as page 1.
                    findViewById<TextView>(R.id.tvRestaurantCount).setOnClickListener { click ->
                        run {
                            filtered = true
                            // Resetting to page 1 makes the next scroll ask for filtered page 2.
                            pageID = 1
                            restaurantArrayList.clear()
                            if (restaurant != null)
                                restaurantArrayList.addAll(restaurant)
                            if (findViewById<RecyclerView>(R.id.rvRestaurants).adapter != null)
                                findViewById<RecyclerView>(R.id.rvRestaurants).adapter!!.notifyDataSetChanged()
                            addMapItems(restaurantArrayList)
                            showRestaurants()
                        }
                    }
                }
                // Reopens the pager after any handled response, including empty ones.
                mayLoad = true
            }
        }
    }

    /**
     * A failed page request (mayLoad false, page above 1) steps pageID back so the same page is
     * asked for again. For example, page 3 fails, pageID becomes 2, and the next trigger requests
     * 3 again.
     */
    override fun onDataManagerError(requestCode: Int, bundle: Bundle?) {
        if (!mayLoad && pageID > 1) pageID--
        mayLoad = true
    }

    override fun onRestaurantClick(id: String, name: String) {
        val infoIntent = Intent(this, RestaurantsInfoActivity::class.java)
        infoIntent.putExtra("restaurant_name", name)
        // The id must be numeric, or toInt throws NumberFormatException.
        infoIntent.putExtra("restaurant_id", id.toInt())
        startActivityForResult(infoIntent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Builds the cluster manager with a grid algorithm wrapped in a pre-caching decorator and the
     * custom renderer. The renderer reads map and mClusterManager when it is constructed, so both
     * must already be set here.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        map?.setInfoWindowAdapter(MapInfoAdapter(layoutInflater))
        mClusterManager = ClusterManager(this, map)
        mClusterManager!!.renderer = RestaurantRenderer()
        var algorithm = GridBasedAlgorithm<RestaurantItemMap>()
        val decoratedAlgorithm: PreCachingAlgorithmDecorator<RestaurantItemMap> =
            PreCachingAlgorithmDecorator<RestaurantItemMap>(algorithm)
        mClusterManager!!.algorithm = decoratedAlgorithm
        map?.setOnCameraIdleListener(mClusterManager)
        map?.setOnInfoWindowClickListener {
            for (item in restaurantsListAdapter.data) {
                val latLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
                if (latLng == it.position) {
                    AppStorage.saveViewedRestaurant(this@RestaurantsListFromSearchActivity, item)
                    val infoIntent = Intent(this@RestaurantsListFromSearchActivity, RestaurantsInfoActivity::class.java)
                    infoIntent.putExtra("restaurant_name", item.name)
                    infoIntent.putExtra("restaurant_id", item.id.toInt())
                    startActivityForResult(infoIntent, REQUEST_BOOKING_RESTAURANT)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    break
                }
            }
        }
        // Marker and info-window clicks go to the cluster manager, which forwards them to the
        // listeners registered below.
        map?.setOnInfoWindowClickListener(mClusterManager)
        map?.setOnMarkerClickListener(mClusterManager)
        // Any camera movement marks the map as user-positioned, which stops later batches from
        // recentring it.
        map?.setOnCameraMoveListener {
            clusterClick = true
        }
        mClusterManager!!.setOnClusterClickListener(this)
        mClusterManager!!.setOnClusterInfoWindowClickListener(this)
        mClusterManager!!.setOnClusterItemClickListener(this)
        mClusterManager!!.setOnClusterItemInfoWindowClickListener(this)
        // Draws markers for restaurants that loaded before the map was ready.
        if (restaurantArrayList.isNotEmpty())
            addMapItems(restaurantArrayList)
    }

    /**
     * Zooms in one whole level on the cluster over 300 ms. For example, zoom 8.4 gives floor(9.4)
     * = 9. It returns true to consume the click, or false if the camera call throws.
     */
    override fun onClusterClick(cluster: Cluster<RestaurantItemMap>): Boolean {
        return try {
            map!!.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    cluster.position,
                    kotlin.math.floor((map!!.cameraPosition.zoom + 1.0).toDouble()).toFloat()
                ), 300, null
            )
            clusterClick = true
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<RestaurantItemMap>) {

    }

    /**
     * Returning false lets the map's default marker click handling run after the flag is set.
     */
    override fun onClusterItemClick(item: RestaurantItemMap): Boolean {
        clusterClick = true
        return false
    }

    /**
     * Finds the restaurant whose coordinates exactly match the marker position, records it as
     * viewed and opens its info screen for a booking result. Only the first match is used, and no
     * match does nothing.
     */
    override fun onClusterItemInfoWindowClick(restaurantItemMap: RestaurantItemMap) {
        for (item in restaurantsListAdapter.data) {
            val latLng = LatLng(item.latitude.toDouble(), item.longitude.toDouble())
            if (latLng == restaurantItemMap.getmPosition()) {
                AppStorage.saveViewedRestaurant(this@RestaurantsListFromSearchActivity, item)
                val infoIntent = Intent(this@RestaurantsListFromSearchActivity, RestaurantsInfoActivity::class.java)
                infoIntent.putExtra("restaurant_name", item.name)
                infoIntent.putExtra("restaurant_id", item.id.toInt())
                startActivityForResult(infoIntent, REQUEST_BOOKING_RESTAURANT)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                break
            }
        }
    }

    /**
     * Updates tagsFilter and the badge for the toggled tag and requests page 1 of filtered
     * results. filtered is not set here, so the list itself changes only after the count text is
     * tapped, unless filters were already applied.
     */
    override fun onFilterClick(restTag: RestaurantTag) {
        findViewById<TextView>(R.id.tvRestaurantCount).visibility = View.VISIBLE
        pageID = 1
        findViewById<RecyclerView>(R.id.rvFilters)
            .stopScroll()
        restaurantsFiltersListAdapter!!.notifyDataSetChanged()
        if (restTag.isChecked) {
            // Appends the id with its terminator. For example, "12," plus tag 7 gives "12,7,".
            tagsFilter += "${restTag.id},"
            filterCount++
        } else {
            filterCount--
            if (tagsFilter.contains("${restTag.id},")) {
                // Removes every copy of the id and rebuilds the comma-terminated form. For
                // example, "12,7,30," without 7 splits into 12, 7, 30 and "", which becomes
                // "12,30,".
                tagsFilter = tagsFilter.split(",").filter { it.isNotEmpty() && it != "${restTag.id}" }
                    .joinToString("") { "$it," }
            }
        }
        // The request takes the ids without the final comma, so "12,30," is sent as "12,30".
        val t = if (tagsFilter.contains(","))
            tagsFilter.substring(0, tagsFilter.lastIndexOf(",")) else tagsFilter
        dataManager.getAllFilteredRestaurants(t, cityID, pageID)

    }

    /**
     * Single restaurants are drawn with one fixed icon, and groups are drawn with the item_cluster
     * layout showing their size.
     */
    private inner class RestaurantRenderer : DefaultClusterRenderer<RestaurantItemMap>(
        applicationContext,
        map,
        mClusterManager
    ) {
        private val mIconGenerator: IconGenerator = IconGenerator(applicationContext)
        private val mClusterIconGenerator: IconGenerator = IconGenerator(applicationContext)
        private val mImageView: ImageView

        /**
         * Inflates the cluster layout once and reuses one ImageView for every item icon. Both
         * generators have their default background removed.
         */
        init {
            val inflater = LayoutInflater.from(this@RestaurantsListFromSearchActivity)
            val mMultiView = inflater.inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(mMultiView)
            mClusterIconGenerator.setBackground(null)

            mImageView = ImageView(applicationContext)
            mImageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mIconGenerator.setContentView(mImageView)
            mIconGenerator.setBackground(null)
        }

        /**
         * Every item gets the same icon, and the restaurant name is used as the marker title.
         * Failures are printed and the marker keeps its default options.
         */
        override fun onBeforeClusterItemRendered(person: RestaurantItemMap, markerOptions: MarkerOptions) {
            try {
                mImageView.setImageResource(R.drawable.icon_map)
                val icon = mIconGenerator.makeIcon()
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(person.name)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * The cluster icon text is the number of restaurants in the group.
         */
        override fun onBeforeClusterRendered(cluster: Cluster<RestaurantItemMap>, markerOptions: MarkerOptions) {
            try {
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        mClusterIconGenerator
                            .makeIcon(
                                cluster.size.toString()
                            )
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Any group of two or more is drawn as a cluster, and a lone item is drawn as its own
         * marker.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<RestaurantItemMap>): Boolean {
            return cluster.size > 1
        }
    }

    /**
     * Turns restaurants into map items off the main thread, replaces all items in the cluster
     * manager, then re-clusters on the UI thread from both progress and completion. A cancelled
     * task does not reach onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnClickMap() : AsyncTask<List<Restaurant>, Void, Void>() {
        /**
         * If a coordinate fails to convert, the exception is caught before clearItems runs, so the
         * previous markers stay unchanged.
         */
        override fun doInBackground(vararg params: List<Restaurant>): Void? {
            try {
                val posts = params[0]
                val restaurants = ArrayList(posts)
                val list = arrayListOf<RestaurantItemMap>()
                for (restaurant in restaurants) {
                    val offsetItem = RestaurantItemMap()
                    offsetItem.name = restaurant.name
                    offsetItem.address = restaurant.address
                    offsetItem.setmPosition(
                        LatLng(
                            restaurant.latitude.toDouble(),
                            restaurant.longitude.toDouble()
                        )
                    )
                    list.add(offsetItem)
                }
                val ms = ArrayList(list)
                // Clearing first makes the map show only this batch, with duplicate positions
                // removed.
                mClusterManager!!.clearItems()
                mClusterManager!!.addItems(removeDuplicates(ms))
                publishProgress()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onProgressUpdate(vararg values: Void) {
            super.onProgressUpdate(*values)
            mClusterManager?.cluster()
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            mClusterManager?.cluster()
        }
    }

    /**
     * TAG_ID and CITY_ID are the intent extra keys read in onCreate. The request code tags
     * info-screen launches whose results onActivityResult relays.
     */
    companion object {
        private const val REQUEST_BOOKING_RESTAURANT = 106
        const val TAG_ID = "tag_id"
        const val CITY_ID = "city_id"
        const val TAG_NAME = "tag_name"
    }
}
