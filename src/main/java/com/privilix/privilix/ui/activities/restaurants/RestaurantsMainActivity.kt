/*
 * Shows the restaurant section: the user picks a city, browses that city's compilations in a grid,
 * searches restaurants, types or kitchens by text, and builds a tag filter whose match count is
 * shown on a button. Data loads as a chain through onDataManagerSuccess. The cities response sets
 * the current city and requests its compilations, and the compilations response requests the tags
 * for that city. One search field is shared by the city mode and the compilations mode. Each mode
 * removes the previous TextWatcher before attaching its own, so only one query type fires. All
 * child screens are opened with the same request code, and onActivityResult either resets this
 * screen, closes it, or passes booking details up to the caller.
 */
package com.privilix.privilix.ui.activities.restaurants

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.restaurants.KitchenType
import com.privilix.privilix.entities.restaurants.RestaurantCity
import com.privilix.privilix.entities.restaurants.RestaurantCompilation
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsCitiesListAdapter
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsCompilationsListAdapter
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsFiltersListAdapter
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsKitchensListAdapter
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.changeLocale
import io.realm.Realm
import java.util.ArrayList

/**
 * Acts as the DataManager listener and as the click listener for all four adapters, so every user
 * pick and every network response comes back to a method of this class.
 */
class RestaurantsMainActivity : AppCompatActivity(),
    OnDataManagerListener,
    RestaurantsCitiesListAdapter.RestaurantCityListener,
    RestaurantsKitchensListAdapter.RestaurantTypesListener,
    RestaurantsCompilationsListAdapter.OnRestaurantCompilationListener,
    RestaurantsFiltersListAdapter.OnFiltersListener {

    /**
     * Created in onCreate with this activity as listener. Every response arrives in
     * onDataManagerSuccess, routed by endpoint id.
     */
    private var dataManager: DataManager? = null
    private var appStorage: AppStorage? = null
    private var tariff: Tariff? = null
    private var restaurantsFiltersListAdapter: RestaurantsFiltersListAdapter? = null
    private var citiesListAdapter: RestaurantsCitiesListAdapter? = null
    private var compilationsListAdapter: RestaurantsCompilationsListAdapter? = null
    private var kitchensListAdapter: RestaurantsKitchensListAdapter? = null
    /**
     * The single watcher currently attached to etSearch. setCompilationsAction and setCitiesAction
     * remove it before installing their own.
     */
    private var textWatcher: TextWatcher? = null
    /**
     * Replaced with a new instance on every onResume and unregistered on onPause.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Written by whichever watcher last handled a text change. The connectivity receiver and the
     * clear button read it to decide whether to re-query cities or restaurants.
     */
    private var isCitySearching: Boolean = false
    /**
     * Name of the current city, shown in tvCity by setupAction. It is empty until the first cities
     * response or a city tap.
     */
    private var cityName = ""
    /**
     * Current city id used by every compilations, search, tags and filter request. It is empty if
     * no returned city is a capital.
     */
    private var cityID = ""
    /**
     * Last text seen by a watcher. The connectivity receiver repeats the search only when this is
     * longer than two characters.
     */
    private var search: String? = ""
    /**
     * Backing list handed to a new RestaurantsFiltersListAdapter each time the filter list is
     * rebuilt.
     */
    private var restaurantListTags = ArrayList<RestaurantListTags>()
    /**
     * Checked tag ids, each followed by a comma, e.g. "3,7,". The trailing comma is cut off before
     * it is sent to getAllFilteredRestaurants, but it is kept in the extra passed by the show
     * button.
     */
    private var tagsFilter = ""
    /**
     * Number of checked tags. It drives the badge in setupAction and is incremented or decremented
     * on each filter toggle.
     */
    private var filterCount = 0
    /**
     * Set by the show button and reset by clearFilters.
     */
    private var filtered = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_restaurants_main)
        // Keeps the soft keyboard closed when the screen opens, even though the search field is
        // present.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        appStorage = AppStorage(this)
        tariff = appStorage?.tariff

        dataManager = DataManager(this, this)
        // Starts the load chain: cities, then compilations, then tags. A missing tariff sends an
        // empty id.
        dataManager?.getAllRestaurantsCities(tariff?.id ?: "")

        // Runs after dataManager exists because the click handlers and watchers installed here
        // call into it.
        initViews()
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {}

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with the stored language so resources resolve in that locale.
        super.attachBaseContext(base.changeLocale(AppStorage.getLanguage(base)))
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the receiver only reacts while the screen is
        // in the foreground.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver)
    }

    // Reloads the data of the visible screen once the connection is back.
    private fun registerConnectedReceiver() {
        // Acts only on broadcasts that carry a "networkInfo" extra while the active network
        // reports connected. Disconnect broadcasts are ignored.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null
                    && intent.extras!!["networkInfo"] != null
                ) {
                    val cm =
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork: NetworkInfo? = cm.activeNetworkInfo
                    if (activeNetwork != null && activeNetwork.isConnected) {
                        // A pending search of three or more characters takes priority and is
                        // repeated in its own mode; the return then skips the list reload. For
                        // example, "sus" typed in compilations mode re-runs the restaurant search
                        // for cityID.
                        if (search != null && search!!.isNotEmpty() && search!!.length > 2) {
                            if (isCitySearching) {
                                dataManager!!.getRestaurantsCities(search!!, tariff?.id ?: "")
                            } else {
                                dataManager!!.getRestaurantsOrTypeOrKitchen(cityID, search)
                            }
                            return
                        }
                        // With no pending search, the visible list picks the reload. If the cities
                        // list is visible, all cities are fetched, which restarts the whole chain;
                        // otherwise only the compilations for the current city are fetched.
                        val rvCities = findViewById<RecyclerView>(R.id.rvCities)
                        if (rvCities!!.visibility == View.VISIBLE) {
                            dataManager!!.getAllRestaurantsCities(tariff?.id ?: "")
                        } else {
                            dataManager!!.getRestaurantsCompilations(cityID)
                        }
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Normal header: the title comes from the first stored MarketplaceSettings row whose key
     * equals the restaurants string, falling back to the default title. The Realm instance is
     * closed by use, and the exit button is shown in place of the clear-filter action.
     */
    private fun setupActionBar() {
        findViewById<TextView>(R.id.tvTitle).text = Realm.getDefaultInstance().use { realm ->
            realm.where(MarketplaceSettings::class.java)
                .equalTo("key", getString(R.string.marketplace_restaurants))
                .findFirst()?.name
        } ?: getString(R.string.restaurant_title)
        findViewById<ImageView>(R.id.ivExit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvClearFilter).visibility = View.GONE
    }

    /**
     * The parameter is the city name shown in tvCity. The badge is shown only when filterCount >
     * 0; INVISIBLE keeps the badge's space in the layout.
     */
    private fun setupAction(it: String?) {
        findViewById<TextView>(R.id.tvCity).text = it
        findViewById<FrameLayout>(R.id.flFilterCount).visibility =
            if (filterCount > 0) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tvFilterCount).text = filterCount.toString()
    }

    /**
     * Filter-mode header, the mirror of setupActionBar: it shows the clear-filter action instead
     * of exit.
     */
    private fun setupActionBarFilter() {
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.hotel_filter_title)
        findViewById<ImageView>(R.id.ivExit).visibility = View.GONE
        findViewById<TextView>(R.id.tvClearFilter).visibility = View.VISIBLE
    }

    /**
     * Resets the tag string, flag and counter, then refreshes the header badge. It rebuilds the
     * filter list from DatabaseUtils.getCheckedRestaurantTags("") and asks for the match count
     * with an empty tag list, so the show button's label is refreshed.
     */
    private fun clearFilters() {
        tagsFilter = ""
        filtered = false
        filterCount = 0
        setupAction(cityName)
        val restaurantTags = DatabaseUtils.getCheckedRestaurantTags("")
        restaurantListTags = ArrayList()
        restaurantListTags.addAll(restaurantTags)
        setRestaurantsFiltersList(restaurantListTags)
        dataManager!!.getAllFilteredRestaurants("", cityID, 1)
    }

    private fun initViews() {
        // Sets the header, clears the search text and builds the adapters before any click
        // handlers are installed.
        setupActionBar()
        setFabFlightCLick()
        setRestaurantsFunctional()

        // Switches to cities mode, clearing text and list, and reloads every city. The response
        // then restarts the compilations and tags chain.
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            setupActionBar()
            setCitiesAction()
            dataManager?.getAllRestaurantsCities(tariff?.id ?: "")
        }
        // Opens the filter panel by hiding the main, action and search blocks. onBackPressedClick
        // and a RESULT_OK return undo this.
        findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            setupActionBarFilter()
            findViewById<LinearLayout>(R.id.llMain).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.llActions).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSearch).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llFilters).visibility = View.VISIBLE
            KeyboardHelper.hideKeyboard(findViewById<AppCompatEditText>(R.id.etSearch), this)
        }

        findViewById<ImageView>(R.id.ivSearchClear).setOnClickListener {
            // Setting empty text first runs the active watcher, which sets search to "" without a
            // request because the length is 0. The branch then reloads either the full city list
            // or the compilations mode.
            findViewById<AppCompatEditText>(R.id.etSearch).setText("")
            if (isCitySearching) {
                dataManager!!.getAllRestaurantsCities(tariff?.id ?: "")
                setCitiesAction()
            } else {
                setCompilationsAction()
            }
        }
        // Opens the filtered list with the raw tag string, which still ends in a comma, plus the
        // city and the count. The result returns through onActivityResult.
        findViewById<TextView>(R.id.tvShow).setOnClickListener {
            filtered = true
            val intent = Intent(this, RestaurantsListActivity::class.java)
            intent.putExtra("tags_filter", tagsFilter)
            intent.putExtra("city_id", cityID)
            intent.putExtra("filter_count", filterCount)
            startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        findViewById<TextView>(R.id.tvClearFilter).setOnClickListener {
            clearFilters()
        }
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            onBackPressedClick()
        }

        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            finishActivityWithAnimation()
        }
    }

    private fun setRestaurantsFunctional() {
        // cityName is still empty here, so tvCity starts blank. setCompilationsList ends in
        // setCompilationsAction, so the screen opens in compilations mode.
        setupAction(cityName)
        setCompilationsList()
        setSearchList()
        setCitiesList()
    }

    private fun setSearchList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = true
        // Starts empty. It is filled only by ENDPOINT_RESTAURANTS_BY_TYPE responses.
        kitchensListAdapter = RestaurantsKitchensListAdapter(
            ArrayList(),
            this,
            this
        )
        findViewById<RecyclerView>(R.id.rvSearch).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvSearch).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvSearch).adapter = kitchensListAdapter
    }

    private fun setCompilationsList() {
        // Compilations are shown in two columns.
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.isSmoothScrollbarEnabled = true
        compilationsListAdapter = RestaurantsCompilationsListAdapter(
            ArrayList(),
            this
        )
        findViewById<RecyclerView>(R.id.rvCompilations).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvCompilations).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvCompilations).adapter = compilationsListAdapter
        setCompilationsAction()
    }

    private fun setCompilationsAction() {
        // The text is cleared before the watcher swap, so the previous watcher still runs once on
        // the empty text. That sets search to "" and leaves isCitySearching at the old mode's
        // value until the user types.
        findViewById<AppCompatEditText>(R.id.etSearch).setText("")
        findViewById<RecyclerView>(R.id.rvCompilations)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.etSearch).hint =
            getString(R.string.restaurants_search_name)

        findViewById<AppCompatEditText>(R.id.etSearch).clearFocus()
        KeyboardHelper.hideKeyboard(
            findViewById<AppCompatEditText>(R.id.etSearch),
            findViewById<AppCompatEditText>(R.id.etSearch).context
        )
        if (textWatcher != null) {
            findViewById<AppCompatEditText>(R.id.etSearch).removeTextChangedListener(textWatcher)
        }
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Restaurant search within cityID starts at the third character: "su" sends
                // nothing, "sus" sends a request. The response switches the view to rvSearch
                // through setSearchAction.
                isCitySearching = false
                val text = findViewById<AppCompatEditText>(R.id.etSearch).text?.toString() ?: ""
                findViewById<ImageView>(R.id.ivSearchClear).visibility =
                    if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                search = text
                if (text.length > 2) dataManager?.getRestaurantsOrTypeOrKitchen(
                    cityID,
                    text
                )
            }
        }
        findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(textWatcher)
    }

    /**
     * Called from the ENDPOINT_RESTAURANTS_BY_TYPE response, not while typing, so the compilations
     * stay visible until results arrive.
     */
    private fun setSearchAction() {
        findViewById<RecyclerView>(R.id.rvCompilations).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvSearch).visibility = View.VISIBLE
    }

    private fun setCitiesList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = true

        // Starts empty. setCitiesAction and the cities response fill it through setRubrics.
        citiesListAdapter = RestaurantsCitiesListAdapter(
            ArrayList(),
            this,
            this
        )
        findViewById<RecyclerView>(R.id.rvCities).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvCities).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvCities).adapter = citiesListAdapter
    }

    /**
     * Builds a new adapter on every call instead of updating the old one. The Realm change
     * listener reads the field each time, so it notifies whichever adapter is current.
     */
    private fun setRestaurantsFiltersList(restaurantListTags: ArrayList<RestaurantListTags>) {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = true

        restaurantsFiltersListAdapter = RestaurantsFiltersListAdapter(
            restaurantListTags,
            this
        )
        findViewById<RecyclerView>(R.id.rvFilters).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvFilters).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvFilters).isVerticalScrollBarEnabled = true
        findViewById<RecyclerView>(R.id.rvFilters).adapter = restaurantsFiltersListAdapter
    }

    private fun setCitiesAction() {
        findViewById<AppCompatEditText>(R.id.etSearch).setText("")
        // Empties the city list with the flag false before the new results arrive; responses pass
        // true.
        citiesListAdapter?.setRubrics(ArrayList(), false)
        findViewById<RecyclerView>(R.id.rvCompilations).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvCities).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvSearch).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.etSearch).hint = getString(R.string.restaurants_search_city)

        if (textWatcher != null) {
            findViewById<AppCompatEditText>(R.id.etSearch).removeTextChangedListener(textWatcher)
        }
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // City search starts at the third character. Its response goes through the cities
                // branch, which replaces cityID with the first capital in the results, or with ""
                // if none of them is a capital.
                isCitySearching = true
                val text = findViewById<AppCompatEditText>(R.id.etSearch).text?.toString() ?: ""
                findViewById<ImageView>(R.id.ivSearchClear).visibility =
                    if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                search = text
                if (text.length > 2) dataManager!!.getRestaurantsCities(
                    text,
                    tariff?.id ?: ""
                )
            }
        }
        findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(textWatcher)
    }

    private fun setFabFlightCLick() {
        // Only clears the search text. Here it runs before any watcher is attached.
        findViewById<AppCompatEditText>(R.id.etSearch).setText("")
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * requestCode is not checked, since all launches share one code. RESULT_OK returns to the main
     * view with filters reset, RESULT_CANCELED also closes this screen, and code 1
     * (Activity.RESULT_FIRST_USER) forwards booking details.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            clearFilters()
            setupActionBar()
            findViewById<LinearLayout>(R.id.llMain)!!.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llActions)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSearch)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llFilters)!!.visibility = View.GONE
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            finishActivityWithAnimation()
        }
        if (resultCode == 1) {
            val intent = Intent()
            // Result 1 requires a data intent. The six booking extras are copied unchanged and
            // passed up with result 1.
            intent.putExtra("restaurant_name", data!!.getStringExtra("restaurant_name"))
            intent.putExtra("restaurant_address", data.getStringExtra("restaurant_address"))
            intent.putExtra("restaurant_id", data.getStringExtra("restaurant_id"))
            intent.putExtra("restaurant_date", data.getStringExtra("restaurant_date"))
            intent.putExtra("restaurant_time", data.getStringExtra("restaurant_time"))
            intent.putExtra("restaurant_guest", data.getStringExtra("restaurant_guest"))
            setResult(1, intent)
            finishActivityWithAnimation()
        }
    }

    override fun onBackPressed() = onBackPressedClick()

    /**
     * Back steps out one level at a time: the filter panel returns to the main view, the city list
     * returns to compilations, and otherwise the screen closes.
     */
    private fun onBackPressedClick() {
        if (findViewById<LinearLayout>(R.id.llFilters).visibility == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.llMain).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.llActions).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSearch).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llFilters).visibility = View.GONE
            setupActionBar()
        } else if (findViewById<RecyclerView>(R.id.rvCities)!!.visibility == View.VISIBLE) {
            setCompilationsAction()
            setupActionBar()
        } else finishActivityWithAnimation()
    }

    override fun onDataManagerSuccess(itemId: Int, data: Bundle?) {
        // Responses that arrive while the activity is finishing, or that have no bundle, are
        // dropped. Each endpoint id is handled by its own independent if.
        if (!isFinishing
            && data != null
        ) {
            // Cities are saved and the first capital becomes the current city. For example, [A,
            // B(capital), C(capital)] selects B. Compilations are then always requested, even when
            // cityID is "".
            if (itemId == DataManager.ENDPOINT_RESTAURANTS_CITIES) {
                val citiesList =
                    data.getSerializable("restaurants_cities") as ArrayList<RestaurantCity>?
                if (citiesList.isNullOrEmpty()) {
                    citiesListAdapter!!.setRubrics(ArrayList(), true)
                } else {
                    DatabaseUtils.saveRestaurantCities(citiesList)
                    val city = citiesList.firstOrNull { it.isCapital }
                    cityID = city?.id ?: ""
                    cityName = city?.name ?: ""
                    citiesListAdapter!!.setRubrics(citiesList, true)
                }
                setupAction(cityName)
                dataManager!!.getRestaurantsCompilations(cityID)
            }
            // An empty or missing list clears the grid. In both cases the tags for cityID are
            // requested next, the last step of the chain.
            if (itemId == DataManager.ENDPOINT_RESTAURANTS_COMPILATIONS) {
                val compilationsList =
                    data.getSerializable("restaurants_compilations") as ArrayList<RestaurantCompilation>?
                if (compilationsList.isNullOrEmpty()) compilationsListAdapter!!.setRubrics(ArrayList())
                else {
                    DatabaseUtils.saveRestaurantCompilations(compilationsList)
                    compilationsListAdapter!!.setRubrics(compilationsList)
                }
                dataManager?.getAllRestaurantTags(cityID, tariff?.id)
            }
            // Shows the search list whenever this response arrives; a missing list shows it empty.
            if (itemId == DataManager.ENDPOINT_RESTAURANTS_BY_TYPE) {
                setSearchAction()
                val list = data.getSerializable("restaurants_by_type") as ArrayList<KitchenType>?
                if (list.isNullOrEmpty()) kitchensListAdapter!!.setRubrics(ArrayList())
                else kitchensListAdapter!!.setRubrics(list)
            }
            // A null or empty tags list leaves the filter panel unchanged. Otherwise the tags are
            // saved, a change listener maps the stored collection's changes to adapter
            // notifications, and the list is copied into restaurantListTags and rebuilt.
            if (itemId == DataManager.ENDPOINT_RESTAURANT_TAGS) {
                val list = data.getSerializable("restaurant_tags") as ArrayList<RestaurantListTags>?
                if (!list.isNullOrEmpty()) {
                    val restaurantTags = DatabaseUtils.saveAngGetRestaurantListTags(list, "")
                    if (restaurantTags != null && restaurantsFiltersListAdapter != null) {
                        restaurantTags.addChangeListener { collection, changeSet ->
                            if (restaurantsFiltersListAdapter != null) {
                                val deletions = changeSet.deletionRanges

                                // Deletion ranges are applied from last to first, so removing a
                                // later range does not shift the start index of an earlier one.
                                for (range in deletions.indices.reversed()) {
                                    restaurantsFiltersListAdapter!!.notifyItemRangeRemoved(
                                        deletions[range].startIndex, deletions[range].length
                                    )
                                }
                                val insertions = changeSet.insertionRanges
                                for (range in insertions) {
                                    restaurantsFiltersListAdapter!!.notifyItemRangeInserted(
                                        range.startIndex, range.length
                                    )
                                }
                                val modifications = changeSet.changeRanges
                                for (range in modifications) {
                                    restaurantsFiltersListAdapter!!.notifyItemRangeChanged(
                                        range.startIndex, range.length
                                    )
                                }
                            }
                        }
                    }
                    // Clears and refills the existing list object, which is then bound to a fresh
                    // adapter.
                    restaurantListTags.clear()
                    restaurantListTags.addAll(list)
                    setRestaurantsFiltersList(restaurantListTags)
                }
            }
            if (itemId == DataManager.ENDPOINT_RESTAURANTS_BY_FILTER) {
                // Builds the label as "show", the count, and the plural noun for that count. For
                // example, 5 becomes the show string, " 5 ", and the quantity string chosen for 5.
                val itemsCount = data.getInt("total_count")
                findViewById<TextView>(R.id.tvShow).text =
                    getString(R.string.show) + " " + itemsCount + " " + resources.getQuantityString(
                        R.plurals.restaurant_count,
                        itemsCount
                    )
            }
        }
    }

    override fun onRestaurantClick(id: String, name: String) {
        val intent = Intent(this, RestaurantsInfoActivity::class.java)
        intent.putExtra("restaurant_name", name)
        // The adapter's string id is converted to Int. A non-numeric id throws
        // NumberFormatException.
        intent.putExtra("restaurant_id", id.toInt())
        startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onCompilationClick(compilationId: String?, compilationName: String?) {
        val intent = Intent(this, RestaurantsListFromCompilationActivity::class.java)
        intent.putExtra("compilation_id", compilationId)
        intent.putExtra("compilation_name", compilationName)
        startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Checking a tag appends "id,"; unchecking one removes its token. With "3,7,", unchecking 3
     * turns ",3,7," into ",7," and substring(1) gives "7,". The leading comma keeps id 3 from
     * matching inside "13,".
     */
    override fun onFilterClick(restaurantTags: RestaurantTag) {
        findViewById<TextView>(R.id.tvShow).visibility = View.VISIBLE
        // Scrolling is stopped before notifyDataSetChanged, so the full rebind is not run against
        // a moving list.
        findViewById<RecyclerView>(R.id.rvFilters).stopScroll()
        restaurantsFiltersListAdapter!!.notifyDataSetChanged()
        if (restaurantTags.isChecked) {
            tagsFilter += restaurantTags.id + ","
            filterCount += 1
        } else {
            // The counter is decremented even if the id is not found in tagsFilter.
            filterCount -= 1
            if (("," + tagsFilter).contains("," + restaurantTags.id + ","))
                tagsFilter = ("," + tagsFilter).replace("," + restaurantTags.id + ",", ",").substring(1)
        }
        setupAction(cityName)
        // The trailing comma is cut: "3,7," sends "3,7", and an empty string is sent unchanged.
        dataManager!!.getAllFilteredRestaurants(
            if (tagsFilter.contains(","))
                tagsFilter.substring(0, tagsFilter.lastIndexOf(","))
            else tagsFilter,
            cityID,
            1
        )
    }

    /**
     * Opens results for the picked type or kitchen, scoped to the current city.
     */
    override fun onSearchClick(id: String, name: String) {
        val intent = Intent(this, RestaurantsListFromSearchActivity::class.java)
        intent.putExtra("tag_name", name)
        intent.putExtra("tag_id", id)
        intent.putExtra("city_id", cityID)
        startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Changes the current city and returns to compilations mode. The compilations response then
     * requests this city's tags.
     */
    override fun onCityClick(cityID: String, cityName: String) {
        this.cityID = cityID
        this.cityName = cityName
        setupAction(cityName)
        KeyboardHelper.hideKeyboard(findViewById<AppCompatEditText>(R.id.etSearch), this)
        setCompilationsAction()
        setupActionBar()
        dataManager!!.getRestaurantsCompilations(cityID)
    }

    /**
     * Errors are ignored, so a failed request leaves the current lists and labels as they were.
     */
    override fun onDataManagerError(itemId: Int, data: Bundle?) {}

    companion object {
        /**
         * Shared by all four child launches. onActivityResult tells them apart only by resultCode.
         */
        private const val REQUEST_BOOKING_RESTAURANT = 106
    }
}
