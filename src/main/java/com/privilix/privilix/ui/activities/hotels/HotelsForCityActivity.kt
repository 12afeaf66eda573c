/*
 * Shows hotel search results for one region as a list and as a clustered Google map, with a filter
 * and sort panel that works on the device. Search parameters come from the launching intent.
 * Loading starts when a connectivity broadcast reports a network: the view model's session call
 * then delivers hotels to setHotels, which merges them into hotelItems without duplicates. From
 * hotelItems it refreshes the price bar, the filter count, the adapter and mapHotelItems. Checkbox
 * listeners keep filterCount in step with the panel, and filteredHotels runs every passBy* check
 * over hotelItems. Picking a hotel in the list or on the map saves it through DataBaseHelper and
 * opens HotelsBookingActivity, whose result this screen passes back to its own caller.
 */
package com.privilix.privilix.ui.activities.hotels

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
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
import com.privilix.privilix.customView.appViews.FiltersViews
import com.privilix.privilix.databinding.ActivityHotelsForCityBinding
import com.privilix.privilix.entities.hotel.HotelItem
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.entities.hotel.HotelItemMap
import com.privilix.privilix.entities.hotel.HotelRates
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.adapters.hotels.HotelListAdapter
import com.privilix.privilix.ui.adapters.hotels.HotelMapInfoAdapter
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.HotelDiffUtilCallback
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.database.DataBaseHelper
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.TreeSet
import kotlin.math.floor

/**
 * Serves as the click listener for the hotel list, the map-ready callback and the listener for
 * every cluster and cluster-item event raised by the map's ClusterManager.
 */
class HotelsForCityActivity : ViewModelActivity<HotelViewModel, ActivityHotelsForCityBinding>(),
    HotelListAdapter.OnHotelClickListener, OnMapReadyCallback,
    ClusterManager.OnClusterClickListener<HotelItemMap>,
    ClusterManager.OnClusterInfoWindowClickListener<HotelItemMap>,
    ClusterManager.OnClusterItemClickListener<HotelItemMap>,
    ClusterManager.OnClusterItemInfoWindowClickListener<HotelItemMap>{
    private lateinit var rbPriceHigh: RadioButton
    private lateinit var rbPriceLow: RadioButton
    private lateinit var rbRating: RadioButton
    private lateinit var tvRange: TextView
    private lateinit var rangeSeekBar: CrystalRangeSeekbar
    private lateinit var radioGroup: RadioGroup
    private lateinit var cb1Star: CheckBox
    private lateinit var cb2Star: CheckBox
    private lateinit var cb3Star: CheckBox
    private lateinit var cb4Star: CheckBox
    private lateinit var cb5Star: CheckBox
    private lateinit var iv1Star: ImageView
    private lateinit var iv2Star: ImageView
    private lateinit var iv3Star: ImageView
    private lateinit var iv4Star: ImageView
    private lateinit var iv5Star: ImageView
    private lateinit var cbWithoutCard: CheckBox
    private lateinit var cbWithoutStar: CheckBox
    private lateinit var cbFreeCancel: CheckBox
    private lateinit var cbBreakfast: CheckBox
    private lateinit var cbFullPansion: CheckBox
    private lateinit var cbPansion: CheckBox
    private lateinit var cbAllInclusive: CheckBox
    private lateinit var cbTransfer: CheckBox
    private lateinit var cbSwimmingPool: CheckBox
    private lateinit var cbSpa: CheckBox
    private lateinit var cbApartment: CheckBox
    private lateinit var cbBar: CheckBox
    private lateinit var cbFitness: CheckBox
    private lateinit var cbFreeInternet: CheckBox
    private lateinit var cbHostel: CheckBox
    private lateinit var cbHotel: CheckBox
    private lateinit var cbHouse: CheckBox
    private lateinit var cbKemping: CheckBox
    private lateinit var cbPaymentHotel: CheckBox
    private lateinit var cbParking: CheckBox
    private lateinit var cbPaymentNow: CheckBox
    /**
     * Check-out date in yyyy-MM-dd form, made from dateTo in initViews; it is sent to the search,
     * to the booking screen and back in the result.
     */
    private var checkout: String? = null
    private var checkin: String? = null
    /**
     * Date range text for the action bar, set by setCommonInfo; it is null until then.
     */
    private var visibleDate: String? = null
    private var guestCountS: String? = null
    private var guestCount: Int = 0
    private var residenceCode: String? = null
    /**
     * Background task that turns the current map list into cluster items; addMapItems cancels it
     * and replaces it on every refresh.
     */
    private var myTask: MyTaskOnClickMap? = null
    public override val viewModel: HotelViewModel by viewModels()
    override val layoutRes = R.layout.activity_hotels_for_city

    private var regionId: Int = 0
    private var adultsCount: Int = 0
    private var dateFrom: String = ""
    private var dateTo: String = ""
    private var cityName: String = ""
    /**
     * Starts as the CHILDREN_AGE extra, but initViews rebuilds it from guestCount minus
     * adultsCount before any search runs.
     */
    private var children: String = ""
    private var broadcastReceiver: BroadcastReceiver? = null
    private var currencyS: String = ""
    /**
     * True once the user has picked a price range; setPriceSeekBar then keeps
     * selectedMinValuePrice and selectedMaxValuePrice as the bar's start values.
     */
    private var setPrice: Boolean = false
    /**
     * Set in onPause so the next onResume checks the hotel session again.
     */
    private var returnToList: Boolean = false
    private var selectedMinValuePrice: Int = 0
    private var selectedMaxValuePrice: Int = 0
    /**
     * Counter that gates the range-bar listener: the range is only recorded when it reads 0 on
     * entry. setPriceSeekBar resets it to -2 and the filter button resets it to -1.
     */
    private var setPriceFilter: Int = -1
    /**
     * Number of active filters. Each checkbox adds or removes one, and the price range adds one at
     * most once. A value above zero makes list and map use filteredHotels.
     */
    private var filterCount: Int = 0
    /**
     * Stops the price range from adding to filterCount more than once until clearFilter resets it.
     */
    private var priceFilterAdded: Boolean = false
    /**
     * Every hotel received so far, without duplicates; it is the source for filtering, sorting,
     * the price bounds and the hotel counts.
     */
    private var hotelItems: ArrayList<HotelItemBooking> = arrayListOf()
    private var hotelsAdapter: HotelListAdapter? = null
    /**
     * Hotels currently meant for the map: the filtered list while filterCount is above zero,
     * otherwise all of hotelItems.
     */
    private var mapHotelItems: ArrayList<HotelItemBooking> = arrayListOf()
    private var pages: ArrayList<Int>? = null
    /**
     * Time the spinner was shown, in milliseconds, used by hideSpinner to keep it visible for at
     * least 1500 ms.
     */
    private var startLoading: Long = 0
    /**
     * True while a booking screen opened from here is running; setHotels ignores results in that
     * time and onActivityResult clears the flag.
     */
    private var goNext: Boolean = false
    private var spinnerDialog: SpinnerDialog? = null
    private var mClusterManager: ClusterManager<HotelItemMap>? = null
    private var map: GoogleMap? = null
    /**
     * Becomes true after any camera move or cluster click, and from then on addMapItems stops
     * moving the camera to the first hotel.
     */
    private var clusterClick: Boolean = false
    private var activeMapMain: Boolean = false

    companion object {
        /**
         * Request code for HotelsBookingActivity; onActivityResult only forwards a booking when
         * this code comes back.
         */
        private const val REQUEST_OPEN_HOTEL = 262
        /**
         * Intent extra keys shared with callers and with HotelsBookingActivity.
         */
        const val CODE_RESIDENCE = "code_residence"
        const val REGION_ID = "region_id"
        const val ADULTS_COUNT = "adults_count"
        const val DEPART_FROM = "depart_from"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val GUEST_COUNT = "guest_count"
        const val CHILDREN_AGE = "children_age"
        const val CURRENCY = "currency"
        /**
         * Date patterns: the first parses the incoming dd.MM.yyyy dates, and the others format the
         * range shown in the action bar.
         */
        private const val DATE_FORMAT_PERIOD_FLIGHT_MAIN = "dd.MM.yyyy"
        private const val DATE_FORMAT_MONTH = "dd.MM"
        private const val DATE_FORMAT_FIRST_DAY = "MMM dd"
        private const val DATE_FORMAT_SECOND_DAY = "dd"
        private const val DATE_FORMAT_YEAR = "dd.MM.yyyy"
    }

    /**
     * Reads the search from the intent, with 2 adults and 2 guests when those extras are missing,
     * then builds the screen; it runs only when an intent is present.
     */
    override fun afterCreateActivity() {
        intent?.let {
            regionId = intent.getIntExtra(REGION_ID, 0)
            adultsCount = intent.getIntExtra(ADULTS_COUNT, 2)
            cityName = intent.getStringExtra(DEPART_FROM) ?: ""
            dateFrom = intent.getStringExtra(DATE_FROM) ?: ""
            dateTo = intent.getStringExtra(DATE_TO) ?: ""
            guestCount = intent.getIntExtra(GUEST_COUNT, 2)
            children = intent.getStringExtra(CHILDREN_AGE) ?: ""
            residenceCode = intent.getStringExtra(CODE_RESIDENCE)
        }
        initViews()
    }

    /**
     * Wraps the base context in the language stored by AppStorage, so every string and plural this
     * screen resolves uses that locale.
     */
    override fun attachBaseContext(base: Context) {
        val newLocale = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(newLocale))
    }

    /**
     * Unregisters the connectivity receiver made in onResume, so no search can start while the
     * screen is paused.
     */
    override fun onPause() {
        super.onPause()
        returnToList = true

        broadcastReceiver?.let {
            unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * After a return from another screen, asks the view model for the hotel session status; only a
     * failure changes the UI, through setError. It then registers a fresh connectivity receiver,
     * which is what triggers the hotel search.
     */
    override fun onResume() {
        super.onResume()
        if (returnToList) {
            viewModel.getHotelSessionStatus(AppStorage.getHotelSessionId(this), {
            }, {
                setError(it)
            })
        }
        returnToList = false
        registerConnectedReceiver()
    }

    /**
     * Action bar for list mode: city title, exit icon shown, clear-filter link hidden.
     */
    private fun setupActionBarList() {
        viewBinding.tvTitle.text = cityName
        viewBinding.ivExit.visibility = View.VISIBLE
        viewBinding.tvClearFilter.visibility = View.GONE
    }

    /**
     * Action bar for filter mode: filter title, exit icon hidden, clear-filter link shown.
     */
    private fun setupActionBarFilter() {
        viewBinding.tvTitle.text = getString(R.string.hotel_filter_title)
        viewBinding.ivExit.visibility = View.GONE
        viewBinding.tvClearFilter.visibility = View.VISIBLE
    }

    /**
     * Writes the date and guest text and the filter badge; the badge shows only when filterCount
     * is above zero.
     */
    private fun setupAction(date: String?, guests: String?) {
        viewBinding.tvDate.text = date
        viewBinding.tvGuest.text = guests
        viewBinding.tvFilterCount.text = "$filterCount"
        viewBinding.flFilterCount.visibility = if (filterCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * Inflates the filter panel into llFilters and binds every lateinit filter view. It must run
     * before setSeekBars, setCheckBoxes, setRadioGroup or any passBy* check, or those views are
     * still uninitialized.
     */
    private fun setupFiltersList() {
        viewBinding.llFilters.removeAllViews()
        val view = FiltersViews.getHotelFilterItem(viewBinding.llFilters.context)
        rangeSeekBar = view.findViewById(R.id.seek_bar_price)
        tvRange = view.findViewById(R.id.tv_range_price)
        rbPriceHigh = view.findViewById(R.id.radioButtonPriceHigh)
        rbPriceLow = view.findViewById(R.id.radioButtonPriceLow)
        rbRating = view.findViewById(R.id.radioButtonRating)
        radioGroup = view.findViewById(R.id.radioGroup)
        cb1Star = view.findViewById(R.id.checkBox1)
        cb2Star = view.findViewById(R.id.checkBox2)
        cb3Star = view.findViewById(R.id.checkBox3)
        cb4Star = view.findViewById(R.id.checkBox4)
        cb5Star = view.findViewById(R.id.checkBox5)
        iv1Star = view.findViewById(R.id.iv_star1)
        iv2Star = view.findViewById(R.id.iv_star2)
        iv3Star = view.findViewById(R.id.iv_star3)
        iv4Star = view.findViewById(R.id.iv_star4)
        iv5Star = view.findViewById(R.id.iv_star5)
        cbWithoutStar = view.findViewById(R.id.checkBox6)
        cbWithoutCard = view.findViewById(R.id.checkBoxWithoutCard)
        cbFreeCancel = view.findViewById(R.id.checkBoxFreeCancel)
        cbBreakfast = view.findViewById(R.id.checkBoxBreakfast)
        cbFullPansion = view.findViewById(R.id.checkBoxFullPansion)
        cbPansion = view.findViewById(R.id.checkBoxPansion)
        cbAllInclusive = view.findViewById(R.id.checkBoxAllInclusive)
        cbTransfer = view.findViewById(R.id.checkBoxTransfer)
        cbSwimmingPool = view.findViewById(R.id.checkBoxSwimmingPool)
        cbSpa = view.findViewById(R.id.checkBoxSpa)
        cbApartment = view.findViewById(R.id.checkBoxApartment)
        cbBar = view.findViewById(R.id.checkBoxBar)
        cbFitness = view.findViewById(R.id.checkBoxFitness)
        cbFreeInternet = view.findViewById(R.id.checkBoxFreeInternet)
        cbHostel = view.findViewById(R.id.checkBoxHostel)
        cbHotel = view.findViewById(R.id.checkBoxHotel)
        cbHouse = view.findViewById(R.id.checkBoxHouse)
        cbKemping = view.findViewById(R.id.checkBoxKemping)
        cbPaymentHotel = view.findViewById(R.id.checkBoxPaymentHotel)
        cbParking = view.findViewById(R.id.checkBoxParking)
        cbPaymentNow = view.findViewById(R.id.checkBoxPaymentNow)
        viewBinding.llFilters.addView(view)
    }

    /**
     * Builds the screen in a fixed order: filter views are bound before their listeners, and
     * checkin and checkout are taken from the raw dd.MM.yyyy dates before setCommonInfo rewrites
     * dateFrom and dateTo into display text. The list is shown first and the spinner stays up
     * until hotels or an error arrive.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        spinnerDialog = SpinnerDialog(this)
        showSpinner()
        setupActionBarList()
        setupFiltersList()

        myTask = MyTaskOnClickMap()
        pages = ArrayList()
        mapHotelItems = ArrayList()
        currencyS = StringFormat.getStringHotelCurrency(this)
        // Converted now, because setCommonInfo later replaces dateFrom and dateTo with display
        // strings that this conversion could not read.
        checkin = DateHelper.convertStringFrom_ddMMyyyy_To_yyyyMMdd(dateFrom)
        checkout = DateHelper.convertStringFrom_ddMMyyyy_To_yyyyMMdd(dateTo)
        // Each guest beyond the adults counts as a child aged 10; a count of zero or less leaves
        // the list empty.
        val countChild = guestCount - adultsCount
        children = ""
        // For two children the loop yields "10,10," and the trailing comma is cut below, giving
        // "10,10".
        for (i in 0 until countChild) {
            children = String.format("%s%s,", children, "10")
        }
        if (children.contains(",")) {
            children = children.substring(0, children.lastIndexOf(","))
        }
        // setCommonInfo must come before setHotelsList and setSeekBars, which read checkin,
        // checkout and the date text it prepares.
        setCommonInfo()
        setHotelsList()
        setSeekBars()
        setCheckBoxes()
        setRadioGroup()
        setMap()
        viewBinding.flNoSearch.visibility = View.GONE
        viewBinding.rlFilter.visibility = View.GONE
        viewBinding.rlList.visibility = View.VISIBLE


        viewBinding.tvSetFilter.text = getString(R.string.hotel_show_all_hotels)
        // Apply button: returns to the list and rebuilds list and map from the current filter
        // state.
        viewBinding.tvSetFilter.setOnClickListener {
            setupActionBarList()
            setVisibleContent(false, false, true, false)
            setupAction(visibleDate, guestCountS)
            clearFilterHotels()
        }

        viewBinding.llHome.setOnClickListener {
            setBackAction()
        }

        // Opening the filter panel restarts the range-bar counter at -1 and clears setPrice, so
        // the second range callback after this records a range again.
        viewBinding.tvFilter.setOnClickListener {
            setPriceFilter = -1
            setPrice = false
            activeMapMain = false
            setVisibleContent(false, true, false, false)
            setupActionBarFilter()
        }

        viewBinding.tvClearFilter.setOnClickListener {
            clearFilter()
        }

        // Toggles between map and list, keyed on whether the map container is visible now.
        viewBinding.tvMap.setOnClickListener {
            if (viewBinding.llMap.visibility == View.VISIBLE) {
                setVisibleContent(false, false, true, false)
            } else {
                setVisibleContent(true, false, false, false)
            }
        }
    }

    /**
     * Puts the sorted filtered list into the adapter while filters are active, otherwise the whole
     * list sorted in place; mapHotelItems is rebuilt the same way and sent to the map.
     */
    private fun clearFilterHotels() {
        if (filterCount > 0) {
            hotelsAdapter?.setRubrics(sortFilteredHotels())
        } else {
            hotelsAdapter?.setRubrics(hotelItems)
            sortHotels()
        }
        hotelsAdapter?.notifyDataSetChanged()
        mapHotelItems.clear()
        if (filterCount > 0) {
            mapHotelItems.addAll(filteredHotels(hotelItems))
        } else {
            mapHotelItems.addAll(hotelItems)
        }
        addMapItems(mapHotelItems)
    }


    /**
     * Finishes with a fade instead of the default window animation.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Loads the map fragment asynchronously; map stays null until onMapReady runs.
     */
    private fun setMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * Starts a new marker build for the given hotels and cancels any build still running. With no
     * hotels it clears the cluster items and the map.
     */
    private fun addMapItems(mapHotelItems: ArrayList<HotelItemBooking>) {
        myTask?.let {
            if (myTask != null) {
                myTask!!.cancel(true)
            }
        }
        myTask = MyTaskOnClickMap()
        if (mapHotelItems.isNotEmpty()) {
            myTask?.execute(mapHotelItems)
            // Until the user has moved the camera or clicked a cluster, the camera flies to the
            // first hotel at zoom 8.
            if (!clusterClick) {
                val hotel = mapHotelItems[0].hotel
                if (mapHotelItems.isNotEmpty() && hotel != null) {
                    val latlng = LatLng(
                        hotel.latitude,
                        hotel.longitude
                    )
                    map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latlng,
                            8f
                        )
                    )
                }
            }
        } else {
            // Both are cleared, so markers from a previous result do not stay on screen.
            mClusterManager?.clearItems()
            map?.clear()
        }
    }

    /**
     * Re-sorts the list whenever a sort option is chosen and colours the chosen option red.
     */
    private fun setRadioGroup() {
        // clearCheck sets the checked id to -1, so clearing the filter does not re-sort here.
        radioGroup.setOnCheckedChangeListener { group, _ ->
            if (group.checkedRadioButtonId != -1) {
                if (filterCount > 0) {
                    hotelsAdapter?.setRubrics(sortFilteredHotels())
                } else {
                    hotelsAdapter?.setRubrics(hotelItems)
                    sortHotels()
                }
            }
        }

        // Only text colour changes here; sorting is done by the group listener above.
        rbPriceHigh.setOnCheckedChangeListener { _, isChecked ->
            rbPriceHigh.setTextColor(
                if (isChecked) ContextCompat.getColor(this, R.color.colorRed) else ContextCompat.getColor(
                    this,
                    R.color.colorBlack
                )
            )
        }

        rbPriceLow.setOnCheckedChangeListener { _, isChecked ->
            rbPriceLow.setTextColor(
                if (isChecked) ContextCompat.getColor(this, R.color.colorRed) else ContextCompat.getColor(
                    this,
                    R.color.colorBlack
                )
            )
        }

        rbRating.setOnCheckedChangeListener { _, isChecked ->
            rbRating.setTextColor(
                if (isChecked) ContextCompat.getColor(this, R.color.colorRed) else ContextCompat.getColor(
                    this,
                    R.color.colorBlack
                )
            )
        }
    }

    /**
     * Binds the filter checkboxes so that every toggle changes filterCount by one, recolours or
     * swaps the star image, and refreshes the hotel count through setFilterCount.
     */
    private fun setCheckBoxes() {
        // One listener shared by every non-star checkbox: checked adds a filter and turns the text
        // red, unchecked removes it and turns it black.
        val checkCommon = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                filterCount++
                buttonView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorRed
                    )
                )
            } else {
                filterCount--
                buttonView.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorBlack
                    )
                )
            }
            setFilterCount()
        }

        cbAllInclusive.setOnCheckedChangeListener(checkCommon)
        cbApartment.setOnCheckedChangeListener(checkCommon)
        cbBar.setOnCheckedChangeListener(checkCommon)
        cbBreakfast.setOnCheckedChangeListener(checkCommon)
        cbBreakfast.setOnCheckedChangeListener(checkCommon)
        cbFitness.setOnCheckedChangeListener(checkCommon)
        cbFreeCancel.setOnCheckedChangeListener(checkCommon)
        cbFreeInternet.setOnCheckedChangeListener(checkCommon)
        cbFullPansion.setOnCheckedChangeListener(checkCommon)
        cbHostel.setOnCheckedChangeListener(checkCommon)
        cbHotel.setOnCheckedChangeListener(checkCommon)
        cbHouse.setOnCheckedChangeListener(checkCommon)
        cbKemping.setOnCheckedChangeListener(checkCommon)
        cbParking.setOnCheckedChangeListener(checkCommon)
        cbPansion.setOnCheckedChangeListener(checkCommon)
        cbPaymentHotel.setOnCheckedChangeListener(checkCommon)
        cbPaymentNow.setOnCheckedChangeListener(checkCommon)
        cbSpa.setOnCheckedChangeListener(checkCommon)
        cbSwimmingPool.setOnCheckedChangeListener(checkCommon)
        cbTransfer.setOnCheckedChangeListener(checkCommon)
        cbWithoutCard.setOnCheckedChangeListener(checkCommon)
        cbWithoutStar.setOnCheckedChangeListener(checkCommon)

        // Star checkboxes swap an image instead of a text colour; cb5Star drives iv1Star, and so
        // on down to cb1Star driving iv5Star.
        cb5Star.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterCount++
                iv1Star.setImageResource(R.drawable.star_1_active)
            } else {
                filterCount--
                iv1Star.setImageResource(R.drawable.star_1_inactive)
            }
            setFilterCount()
        }
        cb4Star.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterCount++
                iv2Star.setImageResource(R.drawable.star_2_active)
            } else {
                filterCount--
                iv2Star.setImageResource(R.drawable.star_2_inactive)
            }
            setFilterCount()
        }
        cb3Star.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterCount++
                iv3Star.setImageResource(R.drawable.star_3_active)
            } else {
                filterCount--
                iv3Star.setImageResource(R.drawable.star_3_inactive)
            }
            setFilterCount()
        }
        cb2Star.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterCount++
                iv4Star.setImageResource(R.drawable.star_4_active)
            } else {
                filterCount--
                iv4Star.setImageResource(R.drawable.star_4_inactive)
            }
            setFilterCount()
        }
        cb1Star.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                filterCount++
                iv5Star.setImageResource(R.drawable.star_5_active)
            } else {
                filterCount--
                iv5Star.setImageResource(R.drawable.star_5_inactive)
            }
            setFilterCount()
        }
    }

    /**
     * Sets the price bounds and installs a range listener that updates the "from … to … for N
     * nights" text on every callback and records a range only when the setPriceFilter counter
     * allows.
     */
    private fun setSeekBars() {
        rangeSeekBar.isSelected = true
        setPriceSeekBar()
        // Night count comes from DateHelper over checkin and checkout, and also picks the plural
        // form.
        rangeSeekBar.setOnRangeSeekbarChangeListener { minValue, maxValue ->
            val nightCount = DateHelper.getCountOfDays(checkin, checkout)
            val stringNights = resources.getQuantityString(
                R.plurals.hotel_night_count,
                nightCount
            )
            @SuppressLint("SetTextI18n")
            tvRange.text =
                "${getString(R.string.from)} ${minValue.toInt()}" +
                        " ${OwnUtils.getCurrency(currencyS)} " +
                        "${getString(R.string.to)} ${maxValue.toInt()}" +
                        " ${OwnUtils.getCurrency(currencyS)} " +
                        "${getString(R.string.for_period)} " +
                        "${DateHelper.getCountOfDays(
                            checkin,
                            checkout
                        )} $stringNights"

            // Starting from -2, the first two callbacks only count up; the third records the
            // range, drops the counter back to -2 and then to -1, so after that every second
            // callback records.
            if (setPriceFilter == 0) {
                if (!setPrice) {
                    if (!priceFilterAdded) {
                        filterCount++
                        priceFilterAdded = true
                    }
                    setPrice = true
                }
                setFilterCount()
                selectedMinValuePrice = minValue.toInt()
                selectedMaxValuePrice = maxValue.toInt()
                // The increment below brings it to -1, so the next callback is skipped and the one
                // after it records.
                setPriceFilter = -2
            }
            setPriceFilter++
        }
    }

    /**
     * Sets the bar's bounds to the lowest and highest low-rate amount among hotelItems; the start
     * values are the user's saved range when setPrice is set, or the full bounds otherwise. With
     * no hotels it uses 100 to 2000.
     */
    private fun setPriceSeekBar() {
        if (hotelItems.size > 0) {

            val listPrice: ArrayList<Double> = arrayListOf()
            for (hotelItem in hotelItems) {
                // A hotel without rates adds -1.0, which then becomes the bar's minimum.
                listPrice.add(if (hotelItem.rates != null) hotelItem.rates.low_rate.approx_amount else -1.0)
            }
            val minValue = Collections.min(listPrice)
            val maxValue = Collections.max(listPrice)
            // Bounds follow the new data, but the user's chosen handles are kept.
            if (setPrice) {
                rangeSeekBar
                    .setMinValue(minValue.toFloat())
                    .setMaxValue(maxValue.toFloat())
                    .setMinStartValue(selectedMinValuePrice.toFloat())
                    .setMaxStartValue(selectedMaxValuePrice.toFloat())
                    .apply()
            } else {
                rangeSeekBar
                    .setMinValue(minValue.toFloat())
                    .setMaxValue(maxValue.toFloat())
                    .setMinStartValue(minValue.toFloat())
                    .setMaxStartValue(maxValue.toFloat())
                    .apply()
            }
        } else {
            rangeSeekBar
                .setMinValue(100f)
                .setMaxValue(2000f)
                .setMinStartValue(100f)
                .setMaxStartValue(2000f)
                .apply()
        }
        // Restarts the listener counter, so callbacks raised by this setup are not taken as a
        // user's range.
        setPriceFilter = -2
    }

    /**
     * Creates a fresh hotelItems and the adapter over it, passing guestCount and the night count,
     * and sets up the RecyclerView as a vertical list.
     */
    private fun setHotelsList() {
        hotelItems = ArrayList()
        val countOfDays = DateHelper.getCountOfDays(checkin, checkout)
        hotelsAdapter = HotelListAdapter(hotelItems, guestCount, this, countOfDays)
        val diffCallback = HotelDiffUtilCallback(hotelsAdapter!!.getData(), hotelItems)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(hotelsAdapter!!)
        viewBinding.rvHotels.apply {
            val layoutManagerMain = LinearLayoutManager(
                this@HotelsForCityActivity,
                RecyclerView.VERTICAL,
                false
            )
            layoutManagerMain.isSmoothScrollbarEnabled = true
            layoutManager = layoutManagerMain
            itemAnimator = DefaultItemAnimator()
            adapter = hotelsAdapter
            isVerticalScrollBarEnabled = true
            // Nested scrolling is off so the list scrolls inside its parent layout.
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Passes when the rate's low approx_amount lies within the bar's chosen range, bounds
     * included. The handles are cut to Int first: a range of 100.7 to 500.2 becomes 100 to 500, so
     * a price of 500.5 fails.
     */
    private fun passByCost(rates: HotelRates): Boolean {
        val priceMin = rangeSeekBar.selectedMinValue.toInt()
        val priceMax = rangeSeekBar.selectedMaxValue.toInt()
        val listPrice: ArrayList<Double> = arrayListOf()
        listPrice.add(rates.low_rate.approx_amount)
        val minPrice = Collections.min(listPrice)
        return (minPrice.toString().toFloat() >= priceMin && minPrice.toString().toFloat() <= priceMax)
    }

    // Each passBy* check passes when a checked option matches, or when none of its options is checked
    private fun passByRating(item: HotelItem): Boolean {
        // The checkbox and star count pairs are crossed: cb1Star matches 5 stars, cb2Star 4,
        // cb4Star 2, cb5Star 1, and cbWithoutStar matches ratings below 1.
        return (cbWithoutStar.isChecked && hotelHasStarNumber(
            item,
            0
        )) || (cb1Star.isChecked && hotelHasStarNumber(item, 5)) || (cb2Star.isChecked && hotelHasStarNumber(
            item,
            4
        )) || (cb3Star.isChecked && hotelHasStarNumber(item, 3)) || (cb4Star.isChecked && hotelHasStarNumber(
            item,
            2
        )) || (cb5Star.isChecked && hotelHasStarNumber(item, 1)) || !(cb1Star.isChecked || cb2Star.isChecked || cb3Star.isChecked || cb4Star.isChecked || cb5Star.isChecked || cbWithoutStar.isChecked)
    }

    /**
     * Matches ratings in the half-open band [stars, stars + 1): a rating of 3.5 counts as 3, not
     * 4.
     */
    private fun hotelHasStarNumber(item: HotelItem, stars: Int): Boolean {
        return item.star_rating >= stars && item.star_rating < stars + 1
    }

    /**
     * Passes when neither payment-without-card nor free-cancel is checked, or when a checked
     * option's helper reports a match.
     */
    private fun passByBooking(rates: HotelRates): Boolean {
        return (cbWithoutCard.isChecked && hotelHasPaymentWithoutCard()) || (cbFreeCancel.isChecked && hotelHasFreeCancel()) || !(cbWithoutCard.isChecked || cbFreeCancel.isChecked)
    }

    private fun hotelHasPaymentWithoutCard(): Boolean {
        return false
    }

    private fun hotelHasFreeCancel(): Boolean {
        return false
    }


    /**
     * Meal names must match the strings in rates.meals exactly; the pansion box maps to
     * "half-board" and the full-pansion box to "full-board".
     */
    private fun passByMeal(rates: HotelRates): Boolean {
        return (cbBreakfast.isChecked && hotelHasThisMeal(
            rates,
            "breakfast"
        )) || (cbPansion.isChecked && hotelHasThisMeal(rates, "half-board")) || (cbFullPansion.isChecked && hotelHasThisMeal(
            rates,
            "full-board"
        )) || (cbAllInclusive.isChecked && hotelHasThisMeal(
            rates,
            "all-inclusive"
        )) || !(cbBreakfast.isChecked || cbPansion.isChecked || cbFullPansion.isChecked || cbAllInclusive.isChecked)
    }

    /**
     * Returns false when meals is null or holds no exact match.
     */
    private fun hotelHasThisMeal(rates: HotelRates, mealName: String): Boolean {
        rates.meals?.let { meals ->
            for (meal in meals) {
                if (meal == mealName) return true
            }
        }
        return false
    }

    /**
     * Passes when neither pay-now nor pay-at-hotel is checked, or when a checked option's helper
     * reports a match.
     */
    private fun passByPayment(rates: HotelRates): Boolean {
        return (cbPaymentNow.isChecked && hotelHasThisPayment(
            rates,
            "now"
        )) || (cbPaymentHotel.isChecked && hotelHasThisPayment(
            rates,
            "hotel"
        )) || !(cbPaymentNow.isChecked || cbPaymentHotel.isChecked)
    }

    private fun hotelHasThisPayment(rates: HotelRates, paymentName: String): Boolean {
        return false
    }

    /**
     * Each service box maps to one serp filter name on the hotel, such as cbTransfer to
     * "has_airport_transfer".
     */
    private fun passByService(hotel: HotelItemBooking): Boolean {
        return (cbFreeInternet.isChecked && hotelHasThisService(
            hotel,
            "has_internet"
        )) || (cbParking.isChecked && hotelHasThisService(
            hotel,
            "has_parking"
        )) || (cbTransfer.isChecked && hotelHasThisService(
            hotel,
            "has_airport_transfer"
        )) || (cbSwimmingPool.isChecked && hotelHasThisService(
            hotel,
            "has_pool"
        )) || (cbFitness.isChecked && hotelHasThisService(
            hotel,
            "has_fitness"
        )) || (cbSpa.isChecked && hotelHasThisService(
            hotel,
            "has_spa"
        )) || !(cbFreeInternet.isChecked || cbParking.isChecked || cbTransfer.isChecked || cbSwimmingPool.isChecked || cbFitness.isChecked || cbSpa.isChecked)
    }

    /**
     * Looks for a serp filter with exactly this name; a null filter list gives false.
     */
    private fun hotelHasThisService(hotel: HotelItemBooking, serviceName: String): Boolean {
        hotel.hotel.serp_filters?.let { filters ->
            for (filter in filters) {
                if (filter.name == serviceName) return true
            }
        }
        return false
    }

    /**
     * Hotel kinds are compared as exact, case-sensitive strings; cbHouse accepts any of three
     * kinds.
     */
    private fun passByKind(item: HotelItem): Boolean {
        return (cbHotel.isChecked && hotelHasThisKind(
            item,
            "Hotel"
        )) || (cbHostel.isChecked && hotelHasThisKind(
            item,
            "Hostel"
        )) || (cbApartment.isChecked && hotelHasThisKind(
            item,
            "Apartment"
        )) || (cbKemping.isChecked && hotelHasThisKind(
            item,
            "Camping"
        )) || (cbHouse.isChecked && (hotelHasThisKind(
            item,
            "Guesthouse"
        ) || hotelHasThisKind(
            item,
            "Cottages_and_Houses"
        ) || hotelHasThisKind(
            item,
            "Villas_and_Bungalows"
        ))) || !(cbHotel.isChecked || cbHostel.isChecked || cbApartment.isChecked || cbKemping.isChecked || cbHouse.isChecked)
    }

    private fun hotelHasThisKind(item: HotelItem, filterName: String): Boolean {
        return item.kind == filterName
    }

    /**
     * Sorts hotelItems in place by the chosen option; with no option checked the order is left as
     * it is.
     */
    private fun sortHotels() {
        // rbPriceHigh puts the lowest low-rate amount first and rbPriceLow the highest.
        if (rbPriceHigh.isChecked) {
            hotelItems.sortBy {
                val listPrice: ArrayList<Double> = arrayListOf()
                listPrice.add(it.rates.low_rate.approx_amount)
                val minPrice = Collections.min(listPrice)
                minPrice
            }
        } else if (rbPriceLow.isChecked) {
            hotelItems.sortByDescending {
                val listPrice: ArrayList<Double> = arrayListOf()
                listPrice.add(it.rates.low_rate.approx_amount)
                val minPrice = Collections.min(listPrice)
                minPrice
            }
        } else if (rbRating.isChecked) {
            // Sorts by rating total, descending. A missing rating counts as 0.
            hotelItems.sortWith { first, second ->
                (second.hotel?.rating?.total ?: 0f).compareTo(first.hotel?.rating?.total ?: 0f)
            }
        }
    }

    /**
     * Builds the action bar's date and guest text. On a parse failure the raw "from-to" text stays
     * and dateFrom and dateTo keep their incoming form.
     */
    private fun setCommonInfo() {
        visibleDate = "$dateFrom-$dateTo"
        try {
            val dateFormat: DateFormat = SimpleDateFormat(DATE_FORMAT_PERIOD_FLIGHT_MAIN, Locale.getDefault())
            val dateFromD = dateFormat.parse(dateFrom)
            val dateToD = dateFormat.parse(dateTo)
            if (dateFromD != null && dateToD != null) {
                val calendarFrom = Calendar.getInstance()
                calendarFrom.time = dateFromD
                val calendarTo = Calendar.getInstance()
                calendarTo.time = dateToD

                // Same month and year: the first date keeps its short month name and day, the
                // second only its day, joined by a dash.
                if (calendarFrom.get(Calendar.YEAR) == calendarTo.get(Calendar.YEAR) &&
                    calendarFrom.get(Calendar.MONTH) == calendarTo.get(Calendar.MONTH)
                ) {
                    // dateFrom and dateTo now hold display text, and that text is what
                    // onHotelClick passes on as DATE_FROM and DATE_TO.
                    dateFrom = SimpleDateFormat(DATE_FORMAT_FIRST_DAY, Locale.getDefault()).format(dateFromD)
                    dateTo = SimpleDateFormat(DATE_FORMAT_SECOND_DAY, Locale.getDefault()).format(dateToD)
                    visibleDate = "$dateFrom-$dateTo"
                } else if (calendarFrom.get(Calendar.YEAR) == calendarTo.get(Calendar.YEAR)) {
                    // Same year but different months: both dates shown as dd.MM.
                    val formatS = SimpleDateFormat(DATE_FORMAT_MONTH, Locale.getDefault())
                    dateFrom = formatS.format(dateFromD)
                    dateTo = formatS.format(dateToD)
                    visibleDate = "$dateFrom-$dateTo"
                } else {
                    // Different years: full dates, with a line break after the dash.
                    val formatS = SimpleDateFormat(DATE_FORMAT_YEAR, Locale.getDefault())
                    dateFrom = formatS.format(dateFromD)
                    dateTo = formatS.format(dateToD)
                    visibleDate = "$dateFrom-\n$dateTo"
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Guest text, such as "3" followed by the plural form that the current locale picks for 3.
        guestCountS =
            "$guestCount ${resources.getQuantityString(
                R.plurals.guest_count,
                guestCount
            )}"
        setupAction(visibleDate, guestCountS)
    }

    /**
     * Shows on the apply button how many hotels pass the current filters, or the whole count when
     * no filter is active, then refreshes the badge.
     */
    private fun setFilterCount() {
        val numberStringHotels: String
        if (filterCount > 0) {
            numberStringHotels = StringFormat.getCountString(
                this,
                filteredHotels(hotelItems).size,
                R.plurals.hotel_count
            )
        } else {
            numberStringHotels =
                StringFormat.getCountString(this, hotelItems.size, R.plurals.hotel_count)
        }

        if (filterCount > 0) {
            viewBinding.tvSetFilter.text = numberStringHotels
        } else {
            viewBinding.tvSetFilter.text = numberStringHotels
        }
        setupAction(visibleDate, guestCountS)
    }

    /**
     * Resets every filter: sort choice, price handles, price flags and every checkbox, then shows
     * the full count and rebuilds list and map.
     */
    private fun clearFilter() {
        radioGroup.clearCheck()

        // Handles go back to the full range of low-rate amounts; hotels without rates are skipped
        // here.
        if (hotelItems.size > 0) {
            val listPrice: ArrayList<Double> = arrayListOf()
            for (hotelItem in hotelItems) {
                val rates: ArrayList<HotelRates> = arrayListOf()
                hotelItem.rates?.let { ratesItem ->
                    rates.add(ratesItem)
                }
                for (rate in rates) {
                    listPrice.add(rate.low_rate.approx_amount)
                }
            }
            val minValue = Collections.min(listPrice)
            val maxValue = Collections.max(listPrice)
            rangeSeekBar
                .setMinStartValue(minValue.toFloat())
                .setMaxStartValue(maxValue.toFloat())
                .apply()
        } else {
            rangeSeekBar
                .setMinStartValue(100f)
                .setMaxStartValue(2000f)
                .apply()
        }
        // The next range callback after this one records a range again.
        setPriceFilter = -1
        setPrice = false
        priceFilterAdded = false
        // Unchecking fires each box's listener, which lowers filterCount and resets its colour or
        // star image.
        cb1Star.isChecked = false
        iv1Star.setImageResource(R.drawable.star_1_inactive)
        cb2Star.isChecked = false
        iv2Star.setImageResource(R.drawable.star_2_inactive)
        cb3Star.isChecked = false
        iv3Star.setImageResource(R.drawable.star_3_inactive)
        cb4Star.isChecked = false
        iv4Star.setImageResource(R.drawable.star_4_inactive)
        cb5Star.isChecked = false
        iv5Star.setImageResource(R.drawable.star_5_inactive)
        cbAllInclusive.isChecked = false
        cbApartment.isChecked = false
        cbBar.isChecked = false
        cbBreakfast.isChecked = false
        cbBreakfast.isChecked = false
        cbFitness.isChecked = false
        cbFreeCancel.isChecked = false
        cbFreeInternet.isChecked = false
        cbFullPansion.isChecked = false
        cbHostel.isChecked = false
        cbHotel.isChecked = false
        cbHouse.isChecked = false
        cbKemping.isChecked = false
        cbParking.isChecked = false
        cbPansion.isChecked = false
        cbPaymentHotel.isChecked = false
        cbPaymentNow.isChecked = false
        cbSpa.isChecked = false
        cbSwimmingPool.isChecked = false
        cbTransfer.isChecked = false
        cbWithoutCard.isChecked = false
        cbWithoutStar.isChecked = false

        // The button is set directly to the full count instead of going through setFilterCount.
        val numberStringHotels =
            StringFormat.getCountString(this, hotelItems.size, R.plurals.hotel_count)
        viewBinding.tvSetFilter.text = numberStringHotels
        // Forced to zero after the checkbox listeners have run, so the count starts clean whatever
        // those decrements produced.
        filterCount = 0
        setupAction(visibleDate, guestCountS)

        // With filterCount at zero this puts the full, re-sorted list into the adapter and onto
        // the map.
        clearFilterHotels()
    }

    /**
     * Keeps the first of any map items that share a name, are equal, or share a position, in input
     * order. Each item is compared with every kept one, so the cost grows with the square of the
     * list size.
     */
    private fun removeDuplicates(list: ArrayList<HotelItemMap>): ArrayList<HotelItemMap> {
        val newList: ArrayList<HotelItemMap> = ArrayList()
        for (element in list) {
            var isFound = false
            for (e in newList) {
                if (e.name == element.name || e == element || e.getmPosition() == element.getmPosition()) {
                    isFound = true
                    break
                }
            }
            if (!isFound) newList.add(element)
        }
        return newList
    }

    private fun removeDuplicatesHotel(list: ArrayList<HotelItemBooking>): ArrayList<HotelItemBooking> {
        // A booking matching one already held is dropped. A match means the same hotel id
        // ignoring case, or the same coordinates. Kept entries stay in insertion order.
        val set: ArrayList<HotelItemBooking> = ArrayList()
        for (first in list) {
            if (set.none { second ->
                    first.hotel.hotel_id.equals(
                        second.hotel.hotel_id,
                        true
                    ) || (first.hotel.latitude == second.hotel.latitude && first.hotel.longitude == second.hotel.longitude)
                }) set.add(first)
        }
        return ArrayList<HotelItemBooking>(set)
    }

    /**
     * Returns the hotels that pass all seven checks. Cost comes first and kind last, and a hotel
     * stops at its first failure.
     */
    private fun filteredHotels(list: ArrayList<HotelItemBooking>): ArrayList<HotelItemBooking> {
        val sorted: ArrayList<HotelItemBooking> = arrayListOf()

        for (item in list) {
            val hotel = item.hotel
            val rates = item.rates
            // Every hotel goes through the price check, even when the user set no price range.
            if (!passByCost(rates)) continue
            if (!passByRating(hotel)) continue
            if (!passByBooking(rates)) continue
            if (!passByMeal(rates)) continue
            if (!passByPayment(rates)) continue
            if (!passByService(item)) continue
            if (!passByKind(hotel)) continue
            sorted.add(item)
        }
        // The HashSet drops equal entries but does not keep the list order, so callers sort the
        // result afterwards.
        val set: Set<HotelItemBooking> = HashSet(sorted)
        sorted.clear()
        sorted.addAll(set)
        return sorted
    }

    /**
     * Applies the filters to hotelItems, then sorts the copy with the same rules as sortHotels;
     * hotelItems itself is not reordered.
     */
    private fun sortFilteredHotels(): ArrayList<HotelItemBooking> {
        var sortedArray: ArrayList<HotelItemBooking> = ArrayList(filteredHotels(hotelItems))
        if (rbPriceHigh.isChecked) {
            sortedArray.sortBy {
                val listPrice: ArrayList<Double> = arrayListOf()
                listPrice.add(it.rates.low_rate.approx_amount)
                val minPrice = Collections.min(listPrice)
                minPrice
            }
        } else if (rbPriceLow.isChecked) {
            sortedArray.sortByDescending {
                val listPrice: ArrayList<Double> = arrayListOf()
                listPrice.add(it.rates.low_rate.approx_amount)
                val minPrice = Collections.min(listPrice)
                minPrice
            }
        } else if (rbRating.isChecked) {
            sortedArray.sortByDescending {
                it.hotel.rating?.total ?: 0f
            }
        }
        return sortedArray
    }

    /**
     * Shows the loading dialog on the UI thread and notes the time; nothing happens if it is
     * already showing or the activity is finishing.
     */
    private fun showSpinner() {
        runOnUiThread {
            // isShowing == false is false when spinnerDialog is null, so a null dialog is skipped.
            if (spinnerDialog?.isShowing == false && !isFinishing) {
                startLoading = System.currentTimeMillis()
                spinnerDialog?.show()
                spinnerDialog?.startAnimation()
            }
        }
    }

    /**
     * Dismisses the spinner on the UI thread but keeps it up at least 1500 ms in total.
     */
    private fun hideSpinner() {
        runOnUiThread {
            if (spinnerDialog?.isShowing == true && !isFinishing) {
                val time = System.currentTimeMillis() - startLoading
                // Shown 400 ms ago gives a delayed dismiss after 1100 ms; 1500 ms or more
                // dismisses at once.
                if (time < 1500) {
                    Handler().postDelayed(
                        {
                            spinnerDialog?.dismiss()
                        }, 1500 - time
                    )
                } else {
                    spinnerDialog?.dismiss()
                }
            }
        }
    }

    /**
     * The back key follows the same path as the home button.
     */
    override fun onBackPressed() {
        setBackAction()
    }

    /**
     * In the filter panel, back returns to the list and refreshes the count without applying the
     * filters to list or map. Elsewhere it finishes with RESULT_OK and an empty intent.
     */
    private fun setBackAction() {
        if (findViewById<LinearLayout>(R.id.rlFilter).visibility == View.VISIBLE) {
            setupActionBarList()
            setFilterCount()
            setVisibleContent(false, false, true, false)
        } else {
            val returnIntent = Intent()
            val res = RESULT_OK
            setResult(res, returnIntent)
            finishActivityWithAnimation()
        }
    }

    /**
     * Switches the visible area; the flags are checked in order map, filter, list, failed, so the
     * first true one decides and the rest are ignored.
     */
    private fun setVisibleContent(
        isOnMap: Boolean, isFilter: Boolean,
        isList: Boolean, isFailed: Boolean
    ) {
        // The map branch leaves rlList as it is, so the map and the list container's visibility
        // are set independently.
        if (isOnMap) {
            viewBinding.llMap.visibility = View.VISIBLE
            viewBinding.llActions.visibility = View.VISIBLE
            viewBinding.rvHotels.visibility = View.GONE
            viewBinding.rlFilter.visibility = View.GONE
            viewBinding.flNoSearch.visibility = View.GONE
            viewBinding.tvMap.text = getString(R.string.hotel_list)
        } else if (isFilter) {
            viewBinding.llActions.visibility = View.GONE
            viewBinding.rlList.visibility = View.GONE
            viewBinding.rlFilter.visibility = View.VISIBLE
        } else if (isList) {
            viewBinding.llActions.visibility = View.VISIBLE
            viewBinding.rlList.visibility = View.VISIBLE
            viewBinding.rvHotels.visibility = View.VISIBLE
            viewBinding.llMap.visibility = View.GONE
            viewBinding.flNoSearch.visibility = View.GONE
            viewBinding.rlFilter.visibility = View.GONE
            viewBinding.tvMap.text = getString(R.string.hotel_map)
        } else if (isFailed) {
            viewBinding.llActions.visibility = View.VISIBLE
            viewBinding.rlList.visibility = View.VISIBLE
            viewBinding.rvHotels.visibility = View.GONE
            viewBinding.llMap.visibility = View.GONE
            viewBinding.flNoSearch.visibility = View.VISIBLE
            viewBinding.rlFilter.visibility = View.GONE
            viewBinding.tvMap.text = getString(R.string.hotel_map)
        }
    }

    /**
     * Builds a new receiver on every call. When a connectivity broadcast carries "networkInfo" and
     * Utils reports a network, it hides the no-result view and asks the view model for hotels.
     * Results go to setHotels and failures to setError. This receiver is the only place here that
     * starts a hotel search.
     */
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast without extras is ignored.
                val extras = intent.extras ?: return
                if (extras.get("networkInfo") != null && Utils.isNetworkAvailable(this@HotelsForCityActivity)) {
                    showSpinner()
                    viewBinding.flNoSearch.visibility = View.GONE
                    viewModel.getHotelSession(
                        this@HotelsForCityActivity,
                        regionId,
                        checkin ?: "", checkout ?: "",
                        adultsCount,
                        children, currencyS,
                        residenceCode,
                        { setHotels(it) },
                        { setError(it) }
                    )
                }
            }
        }
        // Paired with the unregister in onPause.
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Receives hotels from the search. Results are ignored while a booking screen is open or when
     * the list is null or empty, so the spinner stays up in that case.
     */
    fun setHotels(list: List<HotelItemBooking>?) {
        if (!goNext && !list.isNullOrEmpty()) {
            hideSpinner()
            // New hotels are appended and the whole list deduplicated, so repeated searches after
            // network changes do not add the same hotel twice.
            hotelItems.addAll(list)
            val currentHotels: ArrayList<HotelItemBooking> = ArrayList(hotelItems)
            hotelItems.clear()
            hotelItems.addAll(removeDuplicatesHotel(currentHotels))
            hotelsAdapter?.notifyDataSetChanged()

            // The price bar is reset after the data changes; with setPrice set the user's handles
            // are kept.
            setPriceSeekBar()
            setFilterCount()
            mapHotelItems.clear()
            // Active filters send the sorted filtered list to the adapter; otherwise hotelItems,
            // which the adapter was built with, is sorted in place.
            if (filterCount > 0) {
                hotelsAdapter?.setRubrics(removeDuplicatesHotel(sortFilteredHotels()))
                mapHotelItems.addAll(removeDuplicatesHotel(filteredHotels(hotelItems)))
            } else {
                sortHotels()
                mapHotelItems.addAll(removeDuplicatesHotel(hotelItems))
            }
            // Markers are rebuilt only when the map is ready and visible; the map button does not
            // rebuild them, the apply button does.
            if (map != null) {
                if (viewBinding.llMap.visibility == View.VISIBLE) {
                    addMapItems(mapHotelItems)
                }
            }
        }
    }

    /**
     * Hides the spinner and shows the error text, or the nothing-found string when it is null; the
     * no-result view appears only when no hotels are loaded.
     */
    fun setError(error: String?) {
        hideSpinner()
        viewBinding.tvNoSearch.text = error ?: getString(R.string.search_nothing_found)
        if (hotelsAdapter == null || hotelsAdapter!!.itemCount == 0 || hotelItems.size == 0) {
            viewBinding.flNoSearch.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the booking screen for a tapped list hotel and sends the hotel's id under the
     * REGION_ID key and its name under DEPART_FROM.
     */
    override fun onHotelClick(hotelItem: HotelItemBooking) {
        // Blocks setHotels from changing the list while the booking screen is open.
        goNext = true
        val db = DataBaseHelper()
        db.saveHotelInDB(hotelItem)
        val intent = Intent(this, HotelsBookingActivity::class.java)
        intent.putExtra(DATE_FROM, dateFrom)
        intent.putExtra(DATE_TO, dateTo)
        intent.putExtra(GUEST_COUNT, guestCount)
        intent.putExtra(DEPART_FROM, hotelItem.hotel.name)
        intent.putExtra(ADULTS_COUNT, adultsCount)
        intent.putExtra(REGION_ID, hotelItem.hotel.hotel_id)
        intent.putExtra("from_list", true)
        intent.putExtra("checkin", checkin)
        intent.putExtra("checkout", checkout)
        intent.putExtra("children_age", children)
        intent.putExtra("code_residence", residenceCode)
        // The result comes back in onActivityResult under REQUEST_OPEN_HOTEL.
        startActivityForResult(intent, REQUEST_OPEN_HOTEL)
        overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Stores the map, sets the info window adapter and creates the cluster manager with a
     * grid-based algorithm wrapped for pre-caching. Camera, marker and info-window events go to
     * the cluster manager, which calls this activity's cluster listeners.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val infoWindowAdapter = HotelMapInfoAdapter(layoutInflater)
        map?.setInfoWindowAdapter(infoWindowAdapter)
        // The cluster manager must exist before HotelRenderer is built, because the renderer reads
        // map and mClusterManager in its constructor.
        mClusterManager =
            ClusterManager(this, map)
        mClusterManager?.renderer = HotelRenderer()
        val algorithm = GridBasedAlgorithm<HotelItemMap>()
        mClusterManager?.algorithm = PreCachingAlgorithmDecorator(algorithm)
        // The cluster manager re-clusters when the camera stops moving.
        map?.setOnCameraIdleListener(mClusterManager)
        map?.setOnInfoWindowClickListener {
            for (item in hotelItems) {
                if (LatLng(item.hotel.latitude, item.hotel.longitude) == it.position) {
                    goNext = true
                    val db = DataBaseHelper()
                    db.saveHotelInDB(item)
                    val intent = Intent(this, HotelsBookingActivity::class.java)
                    intent.putExtra(DATE_FROM, dateFrom)
                    intent.putExtra(DATE_TO, dateTo)
                    intent.putExtra(GUEST_COUNT, guestCount)
                    intent.putExtra(DEPART_FROM, item.hotel.name)
                    intent.putExtra(ADULTS_COUNT, adultsCount)
                    intent.putExtra(REGION_ID, item.hotel.hotel_id)
                    intent.putExtra("from_list", true)
                    intent.putExtra("checkin", checkin)
                    intent.putExtra("checkout", checkout)
                    intent.putExtra("children_age", children)
                    intent.putExtra("code_residence", residenceCode)
                    startActivityForResult(
                        intent,
                        REQUEST_OPEN_HOTEL,
                        ActivityOptions.makeSceneTransitionAnimation(this).toBundle()
                    )
                    overridePendingTransition(
                        android.R.anim.fade_in,
                        android.R.anim.fade_out
                    )
                    break
                }
            }
        }
        // Info window and marker clicks go to the cluster manager, which sends them to the
        // listeners registered below.
        map?.setOnInfoWindowClickListener(mClusterManager)
        map?.setOnMarkerClickListener(mClusterManager)
        // Any camera movement stops later refreshes from moving the camera back to the first
        // hotel.
        map?.setOnCameraMoveListener {
            clusterClick = true
        }
        mClusterManager?.setOnClusterClickListener(this)
        mClusterManager?.setOnClusterInfoWindowClickListener(this)
        mClusterManager?.setOnClusterItemClickListener(this)
        mClusterManager?.setOnClusterItemInfoWindowClickListener(this)
    }

    /**
     * Zooms in one level at the cluster's centre over 300 ms and consumes the click. If anything
     * throws, the trace is printed and false lets default handling run.
     */
    override fun onClusterClick(cluster: Cluster<HotelItemMap>?): Boolean {
        try {
            map?.let {
                cluster!!.let { clusterItem ->
                    val newTarget = LatLng(
                        clusterItem.position.latitude, clusterItem.position.longitude
                    )
                    val currentZoom: Float = it.cameraPosition.zoom
                    val maxZoom = 1
                    // The level is rounded down after adding one: zoom 10.4 becomes 11.0.
                    val zoom = floor(currentZoom + maxZoom)
                    it.animateCamera(CameraUpdateFactory.newLatLngZoom(newTarget, zoom.toFloat()), 300, null)
                }
            }
            clusterClick = true
            return true
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Marks the camera as user-driven; returning false lets the default marker handling run.
     */
    override fun onClusterItemClick(item: HotelItemMap?): Boolean {
        clusterClick = true
        return false
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<HotelItemMap>?) {}

    /**
     * Finds the hotel whose coordinates equal the clicked item's position and opens its booking
     * screen; only the first match is used.
     */
    override fun onClusterItemInfoWindowClick(item: HotelItemMap?) {
        for (hotelItem in hotelItems) {
            // Coordinates must match exactly, because the marker positions were built from these
            // same fields.
            if (LatLng(hotelItem.hotel.latitude, hotelItem.hotel.longitude) == item!!.getmPosition()) {
                goNext = true
                val db = DataBaseHelper()
                db.saveHotelInDB(hotelItem)
                val intent = Intent(this, HotelsBookingActivity::class.java)
                intent.putExtra(DATE_FROM, dateFrom)
                intent.putExtra(DATE_TO, dateTo)
                intent.putExtra(GUEST_COUNT, guestCount)
                intent.putExtra(DEPART_FROM, hotelItem.hotel.name)
                intent.putExtra(ADULTS_COUNT, adultsCount)
                intent.putExtra(REGION_ID, hotelItem.hotel.hotel_id)
                intent.putExtra("from_list", true)
                intent.putExtra("checkin", checkin)
                intent.putExtra("checkout", checkout)
                intent.putExtra("children_age", children)
                intent.putExtra("code_residence", residenceCode)
                startActivityForResult(intent, REQUEST_OPEN_HOTEL)
                overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                break
            }
        }
    }

    /**
     * Handles the booking screen's result: cancel closes this screen too, and a chosen room is
     * passed back to the caller. Any other result leaves the list open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from setHotels are accepted again.
        goNext = false
        // A cancelled booking screen cancels this one as well.
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // A booking comes back as RESULT_FIRST_USER with data; the hotel and room extras are
        // copied and this search's dates, adults and children are added.
        if (resultCode == RESULT_FIRST_USER && requestCode == REQUEST_OPEN_HOTEL && data != null) {
            val returnIntent = Intent()
            returnIntent.putExtra("hotel_id", data.getStringExtra("hotel_id"))
            returnIntent.putExtra("hotel_address", data.getStringExtra("hotel_address"))
            returnIntent.putExtra("hotel_name", data.getStringExtra("hotel_name"))
            returnIntent.putExtra("hotel_url", data.getStringExtra("hotel_url"))
            // A missing room_group_id is forwarded as 1.
            returnIntent.putExtra("room_group_id", data.getIntExtra("room_group_id", 1))
            returnIntent.putExtra("room_group_name", data.getStringExtra("room_group_name"))
            returnIntent.putExtra("room_price", data.getStringExtra("room_price"))
            returnIntent.putExtra("checkin", checkin)
            returnIntent.putExtra("checkout", checkout)
            returnIntent.putExtra("adults_count", adultsCount)
            returnIntent.putExtra("children", children)
            setResult(RESULT_FIRST_USER, returnIntent)
            finishActivityWithAnimation()
        }
    }

    /**
     * Draws single hotels with the map icon and clusters with their size. It must be built after
     * map and mClusterManager are set, because the superclass receives them at construction.
     */
    private inner class HotelRenderer :
        DefaultClusterRenderer<HotelItemMap>(
            applicationContext, map, mClusterManager
        ) {
        /**
         * Two generators: one draws the single-hotel icon and the other the numbered cluster
         * badge.
         */
        private val mIconGenerator =
            IconGenerator(applicationContext)
        private val mClusterIconGenerator =
            IconGenerator(applicationContext)
        /**
         * Holds the marker image; assigned in init, which runs after the two generators above are
         * created.
         */
        private val mImageView: ImageView

        /**
         * Each single hotel gets the same map icon and its name as the marker title; a failure
         * prints the trace and leaves the marker options unchanged.
         */
        override fun onBeforeClusterItemRendered(item: HotelItemMap, markerOptions: MarkerOptions) {
            try {
                mImageView.setImageResource(R.drawable.icon_map)
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()))
                    .title(item.name)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * The cluster badge shows the number of hotels it holds.
         */
        override fun onBeforeClusterRendered(
            cluster: Cluster<HotelItemMap>,
            markerOptions: MarkerOptions
        ) {
            try {
                markerOptions.icon(
                    BitmapDescriptorFactory.fromBitmap(
                        mClusterIconGenerator.makeIcon(cluster.size.toString())
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Groups of up to four hotels are drawn one by one; five or more form a cluster.
         */
        override fun shouldRenderAsCluster(cluster: Cluster<HotelItemMap>): Boolean {
            return cluster.size > 4
        }

        /**
         * Both generators get a null background so only their content view is drawn.
         */
        init {
            val multiProfile: View =
                LayoutInflater.from(this@HotelsForCityActivity).inflate(R.layout.item_cluster, null, false)
            mClusterIconGenerator.setContentView(multiProfile)
            mClusterIconGenerator.setBackground(null)
            mImageView = ImageView(applicationContext)
            mImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mIconGenerator.setContentView(mImageView)
            mIconGenerator.setBackground(null)
        }
    }

    /**
     * Builds cluster items from a list of hotels away from the UI thread and fills the cluster
     * manager. Drawing happens on the UI thread: once after progress is published, and again when
     * the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnClickMap :
        AsyncTask<ArrayList<HotelItemBooking>, Void?, Void?>() {
        /**
         * Runs on the UI thread after publishProgress, drawing the items just added.
         */
        override fun onProgressUpdate(vararg values: Void?) {
            super.onProgressUpdate(*values)
            mClusterManager?.cluster()
        }

        /**
         * Clusters again and refreshes the action bar once the build has ended.
         */
        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            mClusterManager?.cluster()
            setupAction(visibleDate, guestCountS)
        }

        /**
         * Reads the first argument only, copies it, makes one map item per hotel with rates and
         * replaces the cluster manager's items with the deduplicated set. Exceptions are printed
         * and the task still returns.
         */
        override fun doInBackground(vararg params: ArrayList<HotelItemBooking>?): Void? {
            try {
                params[0]?.let { tmpItems ->
                    val listValid = ArrayList<HotelItemBooking>(tmpItems)
                    var mItems = ArrayList<HotelItemMap>()
                    for (hotelItem in listValid) {
                        val myItem =
                            HotelItemMap()
                        myItem.name = hotelItem.hotel.name
                        // Replaced by the rate's currency when a rate exists.
                        var currency = "RUB"
                        val rates: ArrayList<HotelRates> = arrayListOf()
                        hotelItem.rates?.let { ratesItem ->
                            rates.add(ratesItem)
                        }
                        val listPrice: ArrayList<Double> = arrayListOf()
                        for (rate in rates) {
                            currency = rate.currency
                            listPrice.add(rate.low_rate.approx_amount)
                        }
                        // A hotel without rates has no price, so it gets no marker.
                        if (listPrice.isEmpty()) continue
                        // Lowest low-rate amount among the hotel's rates, here one at most.
                        val price = Collections.min(listPrice)
                        val countDays = DateHelper.getCountOfDays(checkin, checkout)
                        val stringNights = resources.getQuantityString(
                            R.plurals.hotel_night_count,
                            countDays
                        )
                        // Marker text such as a price of 123.6 over 3 nights: "124", the currency
                        // sign, the period text, then "3" and the plural for nights.
                        myItem.address =
                            "${Math.round(price)} ${OwnUtils.getCurrency(currency)} ${getString(R.string.for_period)} $countDays $stringNights"
                        myItem.setmPosition(LatLng(hotelItem.hotel.latitude, hotelItem.hotel.longitude))
                        mItems.add(myItem)
                    }
                    mItems = ArrayList(mItems)
                    // Old items are dropped first, so the map shows only this list.
                    mClusterManager?.clearItems()
                    mClusterManager?.addItems(removeDuplicates(mItems))
                    // Makes onProgressUpdate run on the UI thread and draw the new items.
                    publishProgress()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }
    }
}
