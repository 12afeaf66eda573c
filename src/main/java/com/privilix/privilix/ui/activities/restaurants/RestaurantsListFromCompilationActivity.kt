/*
 * Lists the restaurants of one compilation and passes booking results from the restaurant screen
 * back to its caller. onCreate reads the compilation ID and name, creates the DataManager and
 * requests the compilation, then sets the title and builds the RecyclerView. The response arrives
 * in onDataManagerSuccess, which replaces the adapter's items and then asks for restaurant tags.
 * While the screen is resumed, a connectivity receiver requests the list again when the network is
 * connected. Tapping a restaurant opens RestaurantsInfoActivity for a result, and a cancel or a
 * RESULT_FIRST_USER booking from it is passed back to the caller.
 */
package com.privilix.privilix.ui.activities.restaurants

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsListAdapter
import com.privilix.privilix.utils.changeLocale
import io.realm.Realm

class RestaurantsListFromCompilationActivity : AppCompatActivity(), OnDataManagerListener, RestaurantsListAdapter.OnRestaurantListener {

    companion object {
        const val COMPILATION_ID = "compilation_id"
        const val COMPILATION_NAME = "compilation_name"
        /**
         * Request code for RestaurantsInfoActivity; onActivityResult does not check it and acts on
         * the result code alone.
         */
        private const val REQUEST_BOOKING_RESTAURANT = 262
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)

        setContentView(R.layout.activity_restaurants_list_from_compilation)
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        intent?.let {
            // A missing extra is null, which is not equal to "", so it is still assigned; only an
            // empty string keeps the field at its previous value.
            if ("" != intent.getStringExtra(COMPILATION_ID)) {
                compilationID = intent.getStringExtra(COMPILATION_ID)
            }

            if ("" != intent.getStringExtra(COMPILATION_NAME)) {
                compilationName = intent.getStringExtra(COMPILATION_NAME)
            }
        }
        dataManager = DataManager(this, this)
        getRestaurants()
        findViews()
        initViews()
    }

    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    /**
     * Passed to getRestaurantsCompilationsByID as it is, even when null.
     */
    private var compilationID: String? = null
    private var compilationName: String? = null

    /**
     * A new receiver is created on each onResume and unregistered in onPause.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var restaurantsListAdapter: RestaurantsListAdapter? = null
    /**
     * Given to the adapter when it is built; later updates go through setRubrics instead of this
     * list.
     */
    private val restaurantArrayList: MutableList<Restaurant> = mutableListOf()
    private var dataManager: DataManager? = null

    /**
     * RESULT_OK falls through both checks, so this screen stays open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Copies the six restaurant_* extras into a new Intent, so the caller gets the booking
        // details with RESULT_FIRST_USER.
        if (resultCode == RESULT_FIRST_USER) {
            val intent = Intent()
            intent.putExtra("restaurant_name", data!!.getStringExtra("restaurant_name"))
            intent.putExtra("restaurant_address", data.getStringExtra("restaurant_address"))
            intent.putExtra("restaurant_id", data.getStringExtra("restaurant_id"))
            intent.putExtra("restaurant_date", data.getStringExtra("restaurant_date"))
            intent.putExtra("restaurant_time", data.getStringExtra("restaurant_time"))
            intent.putExtra("restaurant_guest", data.getStringExtra("restaurant_guest"))
            setResult(RESULT_FIRST_USER, intent)
            finishActivityWithAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the receiver active only while the
        // screen is in the foreground.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reacts only to broadcasts that carry a networkInfo extra, and fetches again only
                // if the active network is connected.
                if (intent.extras != null && intent.extras!!["networkInfo"] != null) {
                    val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = cm.activeNetworkInfo
                    if (activeNetwork != null && activeNetwork.isConnected) {
                        getRestaurants()
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * The title is the compilation name if there is one, otherwise the name from the
     * MarketplaceSettings row keyed by the restaurants marketplace string, otherwise the
     * restaurant_title string.
     */
    private fun findViews() {
        var title: String? = null

        val realm = Realm.getDefaultInstance()
        val marketplaceSettings = realm.where(MarketplaceSettings::class.java)
                .equalTo("key", getString(R.string.marketplace_restaurants))
                .findFirst()

        if (marketplaceSettings != null) {
            // The name is read before realm.close(), because a managed Realm object cannot be read
            // after its Realm is closed.
            title = marketplaceSettings.name
        }
        realm.close()

        if (compilationName != null) {
            title = compilationName
        } else if (title == null) {
            title = getString(R.string.restaurant_title)
        }

        setupActionBar(title)
    }

    private fun setupActionBar(name: String?) {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = name
    }

    private fun initViews() {
        setRestaurantsFunctional()
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener { showRestaurants() }

        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }

    }

    private fun getRestaurants() {
        // dataManager is set in onCreate before the first call, and the receiver calls this only
        // later.
        dataManager!!.getRestaurantsCompilationsByID(compilationID)
    }

    private fun setRestaurantsFunctional() {

        setRestaurantsList()
    }

    private fun setRestaurantsList() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = true
        // The adapter gets this activity as its click listener, which routes taps to
        // onRestaurantClick.
        restaurantsListAdapter = RestaurantsListAdapter(restaurantArrayList, this)
        findViewById<RecyclerView>(R.id.rvRestaurants).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvRestaurants).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvRestaurants).isVerticalScrollBarEnabled = true
        findViewById<RecyclerView>(R.id.rvRestaurants).adapter = restaurantsListAdapter
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Home and Back both finish with RESULT_OK and no data.
     */
    private fun showRestaurants() {
        setResult(RESULT_OK)
        finishActivityWithAnimation()
    }

    override fun onBackPressed() {
        showRestaurants()
    }

    override fun onDataManagerSuccess(id: Int, result: Bundle?) {
        // Ignores responses that arrive once the screen is already finishing.
        if (isFinishing) {
            return
        }
        when (id) {
            DataManager.ENDPOINT_RESTAURANTS_COMPILATIONS_BY_ID -> {
                if (result != null) {
                    // Keeps only Restaurant elements: [Restaurant A, "x", Restaurant B] becomes
                    // [A, B], while a null or empty payload clears the list.
                    val restaurantArrayList = result.getSerializable("restaurants_compilations_by_id") as ArrayList<*>?
                    if (restaurantArrayList != null && !restaurantArrayList.isEmpty()) {
                        val restaurantList = mutableListOf<Restaurant>()
                        restaurantArrayList.forEach { restaurant ->
                            if (restaurant is Restaurant) {
                                restaurantList.add(restaurant)
                            }
                        }
                        restaurantsListAdapter!!.setRubrics(restaurantList)
                    } else {
                        restaurantsListAdapter!!.setRubrics(mutableListOf())
                    }
                    // The tags are requested with the stored tariff id after every list response,
                    // but no branch here handles that response.
                    val appStorage = AppStorage(this)
                    val tariff: Tariff = appStorage.tariff
                    dataManager?.getAllRestaurantTags(null, tariff.id)
                }
            }

        }
    }

    /**
     * Errors are ignored, so the list keeps its previous content.
     */
    override fun onDataManagerError(id: Int, result: Bundle?) {}

    override fun onRestaurantClick(id: String, title: String) {
        val intent = Intent(this, RestaurantsInfoActivity::class.java)
        intent.putExtra("restaurant_name", title)
        // The id is parsed to an Int before it is sent, so a non-numeric id throws
        // NumberFormatException.
        intent.putExtra("restaurant_id", Integer.parseInt(id))
        startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
