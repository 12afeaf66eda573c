/*
 * Lets the user pick a hotel or region as the destination: it shows entries stored earlier in
 * Realm and swaps them for live search results while the user types. Typing is debounced through a
 * Handler into onChange, which asks DataManager for hotels. onDataManagerSuccess then splits the
 * reply into hotels and regions under string header rows and hands the mixed list to
 * HotelsSearchListAdapter. Picking an entry records its id and display names and opens
 * HotelsCalendarActivity, and that screen's result is passed on to this activity's caller.
 * departsList is the only list the adapter shows, and clearList rebuilds it from lastDepartsList
 * whenever no search results apply.
 */
package com.privilix.privilix.ui.activities.hotels

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.databinding.ActivityHotelsDepartFromBinding
import com.privilix.privilix.entities.hotel.Hotel
import com.privilix.privilix.entities.hotels.HotelSearchRegion
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.hotels.HotelsSearchListAdapter
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.database.DataBaseHelper
import io.realm.Realm
import java.util.Locale

/**
 * Implements three callbacks: DataManager replies, ActionBar search changes (the activity feeds
 * its own debounced text into onChange through this interface) and selections from the adapter.
 */
class HotelsDepartFromActivity : ViewModelActivity<HotelViewModel, ActivityHotelsDepartFromBinding>(),
        OnDataManagerListener, ActionBar.OnSearchChange, HotelsSearchListAdapter.OnChangeDepartListener {

    /**
     * The string constants are intent extra keys shared with the caller and
     * HotelsCalendarActivity; the request code tells onActivityResult that a result came from the
     * calendar.
     */
    companion object {
        private const val REQUEST_DEPARTURE_DATES = 259
        const val CODE_DEPART = "code"
        const val DEPART_FROM = "depart_from"
        const val DEPART_FROM_NAME = "depart_from_name"
        const val DEPART_FROM_HOTEL_NAME = "depart_from_hotel_name"
        const val SEARCH_URL = "search_url"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
    }

    override val viewModel: HotelViewModel by viewModels()
    override
    val layoutRes: Int
        get() = R.layout.activity_hotels_depart_from

    /**
     * Stored hotel searches followed by stored region searches, loaded once in setDepartsList and
     * reused by every clearList call.
     */
    private val lastDepartsList: ArrayList<Any> = ArrayList()
    /**
     * The single list backing the adapter; it holds either the stored entries or the current
     * search results, each group preceded by a header string.
     */
    private val departsList: ArrayList<Any> = ArrayList()
    /**
     * Latest text from etSearch; runnableSearching reads it only when the delay elapses, so only
     * the last text of a typing burst is searched.
     */
    private var searchingString: String? = null
    private val handlerSearching = Handler()
    private var dataManager: DataManager? = null
    private var lastDepartAdapter: HotelsSearchListAdapter? = null
    private var departFrom: String? = null
    private var departFromName: String? = null
    private var departFromHotelName: String? = null
    /**
     * Last query given to onChange; the connectivity receiver retries it and the error message
     * quotes it, and an empty value means there is nothing to retry.
     */
    private var search = ""
    private var onSearchChange: ActionBar.OnSearchChange? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    private var dateFrom: String? = null
    private var dateTo: String? = null
    /**
     * Realm instances opened to load the stored entries; they stay open while the activity lives
     * and are closed in onDestroy.
     */
    private val openedRealms = ArrayList<Realm>()
    /**
     * Goes through onSearchChange, which initViews sets to this activity, so a delayed search ends
     * in onChange; before initViews it does nothing.
     */
    private val runnableSearching = Runnable { onSearchChange?.onChange(searchingString) }

    /**
     * Incoming destination and dates are kept so that leaving without a new pick returns the
     * caller's previous values unchanged.
     */
    override fun afterCreateActivity() {
        dataManager = DataManager(this, this)
        if (intent != null) {
            dateFrom = intent.getStringExtra(DATE_FROM)
            dateTo = intent.getStringExtra(DATE_TO)
            departFromName = intent.getStringExtra(DEPART_FROM_NAME)
            departFromHotelName = intent.getStringExtra(DEPART_FROM_HOTEL_NAME)
            departFrom = intent.getStringExtra(DEPART_FROM)
        }
        initViews()
    }

    /**
     * Wraps the base context with the stored app language before resources are loaded, so strings
     * follow the app setting rather than the device.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    /**
     * Back returns RESULT_OK with the current destination but no dates; the destination only
     * changes after an entry was picked.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(DEPART_FROM_NAME, departFromName)
        intent.putExtra(DEPART_FROM_HOTEL_NAME, departFromHotelName)
        intent.putExtra(DEPART_FROM, departFrom)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        registerConnectedReceiver()
    }

    /**
     * Each onResume creates and registers a new receiver, so it is unregistered here to keep
     * registrations paired.
     */
    override fun onPause() {
        super.onPause()
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onDestroy() {
        // The isClosed check keeps a Realm from being closed twice.
        for (openedRealm in openedRealms) {
            if (!openedRealm.isClosed) openedRealm.close()
        }
        openedRealms.clear()
        super.onDestroy()
    }

    /**
     * onSearchChange must be set before the text watcher can post a search, and setDepartsList
     * must build the adapter before clearList can push lists to it.
     */
    private fun initViews() {
        onSearchChange = this
        setDepartsList()
        viewBinding.llNoSearch.visibility = View.GONE
        viewBinding.llHome.setOnClickListener {
            val intent = Intent()
            intent.putExtra(DEPART_FROM_NAME, departFromName)
            intent.putExtra(DEPART_FROM_HOTEL_NAME, departFromHotelName)
            intent.putExtra(DEPART_FROM, departFrom)
            setResult(Activity.RESULT_OK, intent)
            finishActivityWithAnimation()
        }
        // Unlike llHome, this returns RESULT_CANCELED with an empty intent.
        viewBinding.ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        KeyboardHelper.showKeyboard(viewBinding.etSearch, this)
        viewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                searchingString = s.toString()
                // Debounce: search only after typing pauses
                handlerSearching.removeCallbacks(runnableSearching)
                handlerSearching.postDelayed(runnableSearching, 500)
                viewBinding.ivSearchClear.visibility = if (s.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

        // setText("") also fires onTextChanged, which posts an empty search; onChange then
        // restores the stored list again.
        viewBinding.ivSearchClear.setOnClickListener {
            viewBinding.etSearch.setText("")
            viewBinding.ivSearchClear.visibility = View.INVISIBLE
            clearList()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setDepartsList() {
        var dataBaseHelper = DataBaseHelper()
        var realm = Realm.getDefaultInstance()
        openedRealms.add(realm)
        lastDepartsList.addAll(dataBaseHelper.findHotelSearch(realm))
        dataBaseHelper = DataBaseHelper()
        realm = Realm.getDefaultInstance()
        openedRealms.add(realm)
        lastDepartsList.addAll(dataBaseHelper.findHotelRegionSearch(realm))
        if (!lastDepartsList.isEmpty()) {
            departsList.add("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0435 \u0437\u0430\u043f\u0440\u043e\u0441\u044b")
            departsList.addAll(lastDepartsList)
        }

        lastDepartAdapter = HotelsSearchListAdapter(departsList, this)
        with(viewBinding.rvLastDeparts) {
            itemAnimator = DefaultItemAnimator()
            adapter = lastDepartAdapter
            isVerticalScrollBarEnabled = true
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Any vertical scroll, up or down, hides the keyboard.
                    if (dy < 0 || dy > 0) KeyboardHelper.hideKeyboard(currentFocus, this@HotelsDepartFromActivity)
                }
            })
        }
    }

    /**
     * Resets the list to stored entries, then takes the id (a region's id is converted to String)
     * and display names; an object of any other type leaves them unchanged.
     */
    private fun openHotelCalendarActivity(`object`: Any) {
        clearList()
        if (`object` is Hotel) {
            departFrom = `object`.id
        }
        if (`object` is HotelSearchRegion) {
            departFrom = `object`.id.toString()
        }
        if (`object` is Hotel) {
            val regionName = `object`.region_name ?: ""
            val name = `object`.name ?: ""
            // A name "A" with region "B" gives "A , B"; with no region it gives "A " with a
            // trailing space.
            departFromName = "$name ${if (regionName.isNotEmpty()) ", $regionName" else ""}"
            departFromHotelName = name
        }
        if (`object` is HotelSearchRegion) {
            val regionName = `object`.country ?: ""
            val name = `object`.name ?: ""
            departFromName = "$name ${if (regionName.isNotEmpty()) ", $regionName" else ""}"
            departFromHotelName = name
        }

        // Current destination and dates go to the calendar, whose result returns under
        // REQUEST_DEPARTURE_DATES.
        val differentActivity = Intent(this, HotelsCalendarActivity::class.java)
        differentActivity.putExtra("title", getString(R.string.departure_dates))
        differentActivity.putExtra(DEPART_FROM, departFrom)
        differentActivity.putExtra(DEPART_FROM_NAME, departFromName)
        differentActivity.putExtra(DEPART_FROM_HOTEL_NAME, departFromHotelName)
        differentActivity.putExtra(DATE_FROM, dateFrom)
        differentActivity.putExtra(DATE_TO, dateTo)
        startActivityForResult(differentActivity, REQUEST_DEPARTURE_DATES)
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun finishActivityWithAnimation() {
        // overridePendingTransition is called after finish so the fade applies to the closing
        // transition.
        finish()
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * With nothing stored the list becomes empty; otherwise it is the header followed by
     * lastDepartsList.
     */
    private fun clearList() {
        departsList.clear()
        if (!lastDepartsList.isEmpty()) {
            departsList.add("\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0435 \u0437\u0430\u043f\u0440\u043e\u0441\u044b")
            departsList.addAll(lastDepartsList)
        }

        lastDepartAdapter?.setRubrics(departsList)
    }

    /**
     * Returns RESULT_CANCELED yet still carries dates and destination; used when the calendar was
     * cancelled.
     */
    private fun finishActivity() {
        val intent = Intent()
        intent.putExtra(DATE_FROM, dateFrom)
        intent.putExtra(DEPART_FROM, departFrom)
        intent.putExtra(DEPART_FROM_NAME, departFromName)
        intent.putExtra(DEPART_FROM_HOTEL_NAME, departFromHotelName)
        intent.putExtra(DATE_TO, dateTo)
        setResult(Activity.RESULT_CANCELED, intent)
        finishActivityWithAnimation()
    }

    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Retries only if the broadcast carries "networkInfo", the network is available
                // and an earlier query exists.
                if (intent.extras != null) {
                    if (intent.extras!!.get("networkInfo") != null
                            && Utils.isNetworkAvailable(this@HotelsDepartFromActivity)
                            && search.isNotEmpty()) {
                        onChange(search)
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    /**
     * Only ENDPOINT_HOTELS is handled, and reply items that are neither Hotel nor
     * HotelSearchRegion are dropped.
     */
    override fun onDataManagerSuccess(code: Int, data: Bundle?) {
        when (code) {
            // hotels search request
            DataManager.ENDPOINT_HOTELS -> if (data != null) {
                val hotels = data.getSerializable("hotels") as ArrayList<*>?
                val hotelsObjects = ArrayList<Any>()
                val regionsObjects = ArrayList<Any>()
                if (hotels != null && hotels.size > 0) {
                    for (`object` in hotels) {
                        if (`object` is Hotel) {
                            hotelsObjects.add(`object`)
                        }
                        if (`object` is HotelSearchRegion) {
                            regionsObjects.add(`object`)
                        }
                    }
                }
                // If the field was emptied while the request was in flight, the reply is discarded
                // and the stored list shown.
                if (viewBinding.etSearch.text == null || viewBinding.etSearch.text!!.isEmpty()) {
                    viewBinding.llNoSearch.visibility = View.GONE
                    clearList()
                    return
                }
                if (hotels != null && hotels.size > 0) {
                    viewBinding.llNoSearch.visibility = View.GONE
                    departsList.clear()
                    // Three hotels and no regions give a hotels header plus three rows, with no
                    // region header.
                    if (!hotelsObjects.isEmpty()) {
                        departsList.add("\u041e\u0442\u0435\u043b\u0438")
                        departsList.addAll(hotelsObjects)
                    }
                    if (!regionsObjects.isEmpty()) {
                        departsList.add("\u0420\u0435\u0433\u0438\u043e\u043d\u044b")
                        departsList.addAll(regionsObjects)
                    }
                    lastDepartAdapter?.setRubrics(departsList)
                } else {
                    viewBinding.llNoSearch.visibility = View.VISIBLE
                    clearList()
                }
            }
        }
    }

    /**
     * Every error code shows the same message, quoting the last query.
     */
    override fun onDataManagerError(code: Int, data: Bundle?) {
        viewBinding.tvNoSearch.text = "${getString(R.string.by_request) + " «$search" + "»\n"}${getString(R.string.nothing_found)}"
        viewBinding.llNoSearch.visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed calendar result closes this screen too, passing dates and destination to the
        // caller in one intent; RESULT_OK without data does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DEPARTURE_DATES && data != null) {
            dateFrom = data.getStringExtra(DATE_FROM)
            dateTo = data.getStringExtra(DATE_TO)
            val intent = Intent()
            intent.putExtra(DATE_FROM, dateFrom)
            intent.putExtra(DATE_TO, dateTo)
            intent.putExtra(DEPART_FROM, departFrom)
            intent.putExtra(DEPART_FROM_NAME, departFromName)
            intent.putExtra(DEPART_FROM_HOTEL_NAME, departFromHotelName)
            setResult(Activity.RESULT_OK, intent)
            finishActivityWithAnimation()
        }
        // A cancel from any request closes this screen as well.
        if (resultCode == Activity.RESULT_CANCELED) {
            finishActivity()
        }
    }

    /**
     * These ActionBar callbacks have no effect on this screen.
     */
    override fun onRight() {}

    override fun onLeft() {}

    /**
     * Passes the entry straight on without saving it, unlike onChangeHotel and onChangeRegion.
     */
    override fun onChangeDepart(`object`: Any) {
        openHotelCalendarActivity(`object`)
    }

    /**
     * Saves the hotel to Realm, inserting or updating by primary key, so it can be loaded among
     * stored searches; this short-lived instance is closed at once.
     */
    override fun onChangeHotel(hotel: Hotel) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(hotel)
        }
        realm.close()
        openHotelCalendarActivity(hotel)
    }

    override fun onChangeRegion(hotelRegion: HotelSearchRegion) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(hotelRegion)
        }
        realm.close()
        openHotelCalendarActivity(hotelRegion)
    }

    /**
     * A non-empty query is sent with the device language code as the country argument; an empty
     * one hides the no-results panel and restores the stored list.
     */
    override fun onChange(string: String) {
        search = string
        if (string.isNotEmpty()) {
            val country = Locale.getDefault().language
            dataManager?.getHotels(string, country)
        } else {
            viewBinding.llNoSearch.visibility = View.GONE
            clearList()
        }
    }
}
