/*
 * Shows the rooms and rates of one hotel search and passes the user's choice back to the caller or
 * on to booking. afterCreateActivity copies the launching Intent's extras into private fields and
 * asks HotelViewModel for rooms. The success callback, setRoomGroups, builds the
 * HotelRoomsListAdapter. initViews then rebuilds the children string and fills the date and guest
 * header. A rate click either creates an order and opens RoomBookingActivity for a result, or
 * finishes with result code 1 and the chosen room in extras. Every booking result except a cancel
 * reloads the rooms through the same view model call.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityHotelRoomsBinding
import com.privilix.privilix.entities.hotel.HotelItem
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.entities.hotels.HotelItemSearch
import com.privilix.privilix.entities.hotels.HotelItemSearchRates
import com.privilix.privilix.entities.hotels.HotelItemSearchRoomGroup
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.interfaces.OnRateClickListener
import com.privilix.privilix.ui.adapters.hotels.HotelListAdapter
import com.privilix.privilix.ui.adapters.hotels.HotelRoomsListAdapter
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.showInfoAlert
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HotelRoomsActivity :
    ViewModelActivity<HotelViewModel, ActivityHotelRoomsBinding>(),
    HotelListAdapter.OnHotelClickListener,
    OnImageClickListener,
    OnRateClickListener {

    /**
     * Missing extras fall back to 2 adults, 2 guests and empty strings, while cityName and
     * residenceCode can stay null. The rooms request runs before initViews, so it uses the
     * children string from CHILDREN_AGE, not the rebuilt one.
     */
    override fun afterCreateActivity() {
        intent?.let {
            regionId = it.getStringExtra(REGION_ID) ?: ""
            adultsCount = it.getIntExtra(ADULTS_COUNT, 2)
            cityName = it.getStringExtra(DEPART_FROM)
            dateFrom = it.getStringExtra(DATE_FROM) ?: ""
            dateTo = it.getStringExtra(DATE_TO) ?: ""
            checkin = it.getStringExtra(CHECKIN) ?: ""
            checkout = it.getStringExtra(CHECKOUT) ?: ""
            guestCount = it.getIntExtra(GUEST_COUNT, 2)
            children = it.getStringExtra(CHILDREN_AGE) ?: ""
            residenceCode = it.getStringExtra(CODE_RESIDENCE)
        }
        // The same currency lookup is used for the reload in onActivityResult and for the booking
        // path in onRateClick.
        val hotelCurrency = StringFormat.getStringHotelCurrency(this)
        viewModel.getHotelRooms(this, regionId, checkin, checkout, adultsCount, children, hotelCurrency,
            residenceCode, { hotelSearch: HotelItemSearch ->
            setRoomGroups(hotelSearch)
        }, {
            // A null error message falls back to the dialog_error_auth string.
            showInfoAlert(message = it ?: getString(R.string.dialog_error_auth))
        })
        initViews()
    }

    // Insert custom locale
    override fun attachBaseContext(base: Context) {
        // The stored language is applied before any resource is resolved, so plurals, strings and
        // the default-locale date formats follow it.
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(lang))
    }

    private fun setupAction(dateFromTo: String, guest: String) {
        viewBinding.tvDate.text = dateFromTo
        viewBinding.tvGuest.text = guest
    }

    private fun setupActionBar(title: String?) {
        viewBinding.tvTitle.text = title
    }

    private fun initViews() {
        // Replaces the CHILDREN_AGE value with one age "10" for each guest beyond the adults. For
        // example, 4 guests and 2 adults loop twice to give "10,10,", and the trailing comma is
        // cut to leave "10,10". When guestCount is not above adultsCount, the range is empty and
        // children stays "".
        children = ""
        val size = guestCount - adultsCount
        for (index in 0 until size) {
            children = String.format("%s10,", children)
        }
        if (children.contains(","))
            children = children.substring(0, children.lastIndexOf(","))
        setupActionBar(cityName)
        setVisibleDate()
        // Home reports RESULT_OK and the exit icon reports RESULT_CANCELED; both close with the
        // fade animation.
        viewBinding.llHome.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }
        viewBinding.ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * The period is parsed as dd.MM.yyyy. The fields dateFrom and dateTo are overwritten with
     * display text. If either value fails to parse, the raw "from-to" text is shown unchanged.
     */
    private fun setVisibleDate() {
        var dateFromTo = "$dateFrom-$dateTo"
        try {
            val format = SimpleDateFormat(DATE_FORMAT_PERIOD_FLIGHT_MAIN, Locale.getDefault())
            val dateFrom = format.parse(dateFrom)
            val dateBack = format.parse(dateTo)
            if (dateFrom != null && dateBack != null) {
                val calendarDateFrom = Calendar.getInstance()
                calendarDateFrom.time = dateFrom
                val calendarDateBack = Calendar.getInstance()
                calendarDateBack.time = dateBack
                // Одинаковый год и месяц
                if (calendarDateFrom.get(Calendar.YEAR) == calendarDateBack.get(Calendar.YEAR) && calendarDateFrom.get(Calendar.MONTH) == calendarDateBack.get(
                        Calendar.MONTH
                    )
                ) {
                    this.dateFrom = SimpleDateFormat(DATE_FORMAT_FIRST_DAY, Locale.getDefault()).format(dateFrom)
                    this.dateTo = SimpleDateFormat(DATE_FORMAT_SECOND_DAY, Locale.getDefault()).format(dateBack)
                    dateFromTo = "${this.dateFrom}-${this.dateTo}"
                } else if (calendarDateFrom.get(Calendar.YEAR) == calendarDateBack.get(Calendar.YEAR)) {
                    this.dateFrom = SimpleDateFormat(DATE_FORMAT_MONTH, Locale.getDefault()).format(dateFrom)
                    this.dateTo = SimpleDateFormat(DATE_FORMAT_MONTH, Locale.getDefault()).format(dateBack)
                    dateFromTo = "${this.dateFrom}-${this.dateTo}"
                } else {
                    val dateFormat = SimpleDateFormat(DATE_FORMAT_YEAR, Locale.getDefault())
                    this.dateFrom = dateFormat.format(dateFrom)
                    this.dateTo = dateFormat.format(dateBack)
                    dateFromTo = "${this.dateFrom}-\n${this.dateTo}"
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // The plural form is picked by guestCount in the locale set in attachBaseContext, e.g. a
        // count of 3 gives "3 " plus that form.
        val guest = resources.getQuantityString(R.plurals.guest_count, guestCount)
        setupAction(dateFromTo, "$guestCount $guest")
    }

    /**
     * Each call builds a new adapter and replaces roomsAdapter, so a reload after booking rebuilds
     * the list. hotelName is kept here for the booking URI.
     */
    private fun setRoomGroups(hotelSearch: HotelItemSearch) {
        val hotel = hotelSearch.hotel
        hotelName = hotel?.name ?: ""
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = false
        val rateWrapper = ArrayList<HotelItemSearchRates>()
        val rateGroupWrapper = ArrayList<HotelItemSearchRoomGroup>()
        rateGroupWrapper.addAll(hotelSearch.room_groups)
        for (item in hotelSearch.room_groups) {
            rateWrapper.addAll(item.rates)
        }
        val rateGroupResultWrapper = ArrayList<HotelItemSearchRoomGroup>()
        // Each group is copied field by field into a new HotelItemSearchRoomGroup, and the copy
        // keeps a reference to the original rates list.
        for (roomItem in rateGroupWrapper) {
            val ratesResultWrapper = ArrayList<HotelItemSearchRates>()
            ratesResultWrapper.addAll(roomItem.rates)
            val item = HotelItemSearchRoomGroup()
            item.room_amenities = roomItem.room_amenities
            item.description = roomItem.description
            item.images = roomItem.images
            item.name = roomItem.name
            item.room_group_id = roomItem.room_group_id
            item.thumbnail_tmpl = roomItem.thumbnail_tmpl
            item.name_struct = roomItem.name_struct
            item.rates = roomItem.rates
            rateGroupResultWrapper.add(item)
        }
        val guest = resources.getQuantityString(R.plurals.guest_count, guestCount)
        val guests = "$guestCount $guest"
        roomsAdapter = HotelRoomsListAdapter(
            rateGroupResultWrapper,
            this,
            this,
            hotelSearch,
            checkin,
            checkout,
            guests
        )
        viewBinding.rvRooms.apply {
            this.layoutManager = layoutManager
            this.itemAnimator = DefaultItemAnimator()
            adapter = roomsAdapter
            isVerticalScrollBarEnabled = true
            isNestedScrollingEnabled = false
        }
    }

    /**
     * overridePendingTransition comes right after finish so that the fade replaces the default
     * close animation.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Back acts like the home button and reports RESULT_OK.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    /**
     * requestCode is not checked. A cancel from the opened screen closes this one as canceled too;
     * any other result repeats the rooms request with the current fields, including the rebuilt
     * children.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        } else {
            val hotelCurrency = StringFormat.getStringHotelCurrency(this)
            viewModel.getHotelRooms(this, regionId, checkin, checkout, adultsCount, children, hotelCurrency,
                residenceCode, { hotelSearch: HotelItemSearch ->
                setRoomGroups(hotelSearch)
            }, {
                showInfoAlert(message = it ?: getString(R.string.dialog_error_auth))
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Adapter state is saved only after setRoomGroups has created roomsAdapter.
        roomsAdapter?.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore reaches the adapter only if roomsAdapter already exists at that point; otherwise
        // the saved adapter state is not applied.
        roomsAdapter?.onRestoreInstanceState(savedInstanceState)
    }

    override fun onHotelClick(hotelItem: HotelItemBooking) {
    }

    override fun onImageClick(images: List<String>) {
        val localGallery = ArrayList<String>()
        for (image in images) {
            // Image templates carry a "{size}" placeholder, e.g. "a/{size}/b.jpg" becomes
            // "a/1024x768/b.jpg". URLs without it pass through unchanged.
            val newUrl: String = if (image.contains("{size}"))
                image.replace("{size}", "1024x768")
            else
                image
            localGallery.add(newUrl)
        }
        val intent = Intent(this, HotelsRoomGalleryActivity::class.java)
        // The gallery screen reads the list under the "gallery_array_list" key.
        intent.putExtra("gallery_array_list", localGallery)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onRateClick(itemRates: HotelItemSearchRates, title: String, hotel: HotelItem) {
        // Nothing
    }

    override fun onRateClick(bookHash: String, searchId: String, title: String) {
        this.title = title
        // With 2 adults and children "10,10" this builds {"adults":2, "children":[10,10]}; with no
        // children only the adults count is sent. The JSON is URI-encoded in the path.
        val guest = if (children.isNotEmpty())
            "{\"adults\":$adultsCount, \"children\":[$children]}"
        else
            "{\"adults\":$adultsCount}"
        // This URI carries the search back to the app: region, dates, currency code and name,
        // guests, hotel name and the profile token as user_id (empty when the token is null).
        val path = "alfa://hotels/search/$regionId" +
                "?checkin=$checkin" +
                "&checkout=$checkout" +
                "&currency=${StringFormat.getStringHotelCurrency(this)}" +
                "&guests=${Uri.encode(guest)}" +
                "&hotel_name=${Uri.encode(hotelName)}" +
                "&currency_name=${Uri.encode(StringFormat.getStringHotelCurrencyName(this))}" +
                "&user_id=${AppStorage(this).profile.token ?: ""}"
        // On success the callback value is opened as "url" in RoomBookingActivity. Its result
        // comes back through onActivityResult.
        viewModel.createHotelOrder(this, searchId, bookHash, path, {
            val intent = Intent(this, RoomBookingActivity::class.java)
            intent.putExtra("url", it)
            intent.putExtra("title", "Оплата")
            startActivityForResult(intent, REQUEST_OPEN_HOTEL)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        })
    }

    override fun onRateClickForAsk(hotelItem: HotelItemSearch, itemRates: HotelItemSearchRates, price: String) {
        // Returns the chosen room with result code 1, which the caller can tell apart from OK and
        // CANCELED. Hotel id, address, name, page and room group id are added only when hotel is
        // not null. The address prefers clean_address, then address, then "".
        val intent = Intent()
        hotelItem.hotel?.let { hotel ->
            intent.putExtra(HOTEL_ID, hotel.id ?: "")
            intent.putExtra(HOTEL_ADDRESS, hotel.clean_address ?: hotel.address ?: "")
            intent.putExtra(HOTEL_NAME, hotel.name ?: "")
            intent.putExtra(HOTEL_URL, hotel.hotelpage ?: "")
            intent.putExtra(ROOM_GROUP_ID, itemRates.room_group_id)
        }
        intent.putExtra(ROOM_GROUP_NAME, itemRates.room_name ?: "")
        intent.putExtra(ROOM_PRICE, price)
        intent.putExtra(CHECKIN, checkin)
        intent.putExtra(CHECKOUT, checkout)
        intent.putExtra(ADULTS_COUNT, adultsCount)
        intent.putExtra(CHILDREN, children)
        setResult(1, intent)
        finishActivityWithAnimation()
    }

    /**
     * The fields start empty or zero and are filled from extras in afterCreateActivity. Later
     * steps read them: initViews, setVisibleDate, reloads and both rate paths.
     */
    private var checkin: String = ""
    private var checkout: String = ""
    private var children: String = ""
    private var adultsCount: Int = 0
    private var guestCount: Int = 0
    /**
     * dateFrom and dateTo hold the raw extras until setVisibleDate replaces them with formatted
     * text.
     */
    private var dateFrom: String = ""
    private var dateTo: String = ""
    private var regionId: String = ""
    private var cityName: String? = null
    private var hotelName: String = ""

    private var residenceCode: String? = null

    /**
     * Stays null until the first successful rooms load, so the state save and restore calls guard
     * on it.
     */
    private var roomsAdapter: HotelRoomsListAdapter? = null
    private var title: String? = null

    override val viewModel: HotelViewModel by viewModels()

    @get:LayoutRes
    override val layoutRes = R.layout.activity_hotel_rooms

    /**
     * The public keys name the extras passed between this screen and its caller, both for launch
     * parameters and for the result of onRateClickForAsk.
     */
    companion object {
        const val REGION_ID = "region_id"
        /**
         * Request code for the booking screen started in onRateClick.
         */
        private const val REQUEST_OPEN_HOTEL = 262
        private const val DATE_FORMAT_YEAR = "dd.MM.yyyy"
        private const val DATE_FORMAT_MONTH = "dd.MM"
        private const val DATE_FORMAT_FIRST_DAY = "MMM dd"
        private const val DATE_FORMAT_SECOND_DAY = "dd"

        const val CHECKIN = "checkin"
        const val CHECKOUT = "checkout"
        const val CHILDREN = "children"
        const val ROOM_GROUP_ID = "room_group_id"
        const val ROOM_PRICE = "room_price"
        const val DEPART_FROM = "depart_from"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val ADULTS_COUNT = "adults_count"
        const val CHILDREN_AGE = "children_age"
        const val CODE_RESIDENCE = "code_residence"
        const val CURRENCY = "currency"
        const val GUEST_COUNT = "guest_count"

        const val HOTEL_ID = "hotel_id"
        const val HOTEL_ADDRESS = "hotel_address"
        const val HOTEL_NAME = "hotel_name"
        const val HOTEL_URL = "hotel_url"
        const val ROOM_GROUP_NAME = "room_group_name"

        /**
         * Input pattern for DATE_FROM and DATE_TO; it matches DATE_FORMAT_YEAR, which is used only
         * for output.
         */
        private const val DATE_FORMAT_PERIOD_FLIGHT_MAIN = "dd.MM.yyyy"
    }

}
