/*
 * Reads the search from the intent into fields, draws a cached hotel header when the "from_list"
 * extra is set, then always asks the server for the hotel's rooms through
 * HotelViewModel.getHotelRooms. A successful answer redraws the header with setHotel and fills
 * photos, price, description and cancellation through setRooms; a failure shows the no-search
 * panel with the error text. The same fields are passed unchanged to HotelRoomsActivity, and
 * onActivityResult maps its result to this screen's own result. Home and back close with
 * RESULT_OK, and the exit icon closes with RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityHotelsBookingBinding
import com.privilix.privilix.entities.hotel.HotelItem
import com.privilix.privilix.entities.hotels.HotelItemSearchRoomGroup
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.ui.adapters.hotels.ImagePagerAdapter
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.database.DataBaseHelper
import io.realm.Realm

/**
 * One hotel of a search: photos, stars, address, amenities and the lowest price for the stay. It is
 * opened from the hotel list (the hotel is then read from Realm first) or from a search URL with a
 * hotel id. "Choose a room" opens HotelRoomsActivity; a room chosen there (RESULT_FIRST_USER) is
 * passed on to the caller, and a cancel there closes this screen with RESULT_CANCELED too.
 */
class HotelsBookingActivity : ViewModelActivity<HotelViewModel, ActivityHotelsBookingBinding>(), OnImageClickListener {

    override val viewModel: HotelViewModel by viewModels()

    override val layoutRes = R.layout.activity_hotels_booking

    /**
     * Search parameters from the intent; they are only forwarded to the server and to the rooms
     * screen, never edited here.
     */
    private var hotelId = ""
    private var hotelName = ""
    private var dateFrom = ""
    private var dateTo = ""
    private var checkin = ""
    private var checkout = ""
    private var adultsCount = 0
    private var guestCount = 0
    private var children = ""
    private var residenceCode: String? = null

    override fun afterCreateActivity() {
        intent?.let {
            // REGION_ID carries the hotel id here.
            hotelId = it.getStringExtra(REGION_ID) ?: ""
            hotelName = it.getStringExtra(DEPART_FROM) ?: ""
            dateFrom = it.getStringExtra(DATE_FROM) ?: ""
            dateTo = it.getStringExtra(DATE_TO) ?: ""
            checkin = it.getStringExtra(CHECKIN) ?: ""
            checkout = it.getStringExtra(CHECKOUT) ?: ""
            // Both counts default to 2 when the extra is missing.
            adultsCount = it.getIntExtra(ADULTS_COUNT, 2)
            guestCount = it.getIntExtra(GUEST_COUNT, 2)
            children = it.getStringExtra(CHILDREN_AGE) ?: ""
            // May stay null, and is then passed to the server as null.
            residenceCode = it.getStringExtra(CODE_RESIDENCE)
        }
        with(viewBinding) {
            tvTitle.text = hotelName
            llHome.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent())
                finishActivityWithAnimation()
            }
            ivExit.setOnClickListener {
                setResult(Activity.RESULT_CANCELED, Intent())
                finishActivityWithAnimation()
            }
            llDone.setOnClickListener { openRooms() }
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    pageIndicator.onPageChange(position)
                }
            })
            // Hidden until setRooms gets at least one room group, so rooms cannot be opened before
            // they are loaded.
            llDone.visibility = View.GONE
        }
        // The cached hotel is read while the Realm is open and drawn at once, so the header is
        // filled before the network answer arrives.
        if (intent?.getBooleanExtra("from_list", false) == true) {
            Realm.getDefaultInstance().use { realm ->
                DataBaseHelper().findHotel(realm)?.hotel?.let { setHotel(it) }
            }
        }
        // Runs even when the cached hotel was drawn; a successful answer redraws the header.
        loadHotel()
    }

    private fun loadHotel() {
        viewBinding.flProgress.visibility = View.VISIBLE
        // Clears the panel of an earlier failed load.
        viewBinding.flNoSearch.visibility = View.GONE
        viewModel.getHotelRooms(this, hotelId, checkin, checkout, adultsCount, children,
            StringFormat.getStringHotelCurrency(this), residenceCode, { hotelSearch ->
                viewBinding.flProgress.visibility = View.GONE
                // When the answer has no hotel, the header drawn so far stays.
                hotelSearch.hotel?.let { setHotel(it) }
                setRooms(hotelSearch.room_groups)
            }, {
                viewBinding.flProgress.visibility = View.GONE
                // A null message, such as a failure without text, falls back to the nothing-found
                // text.
                viewBinding.tvError.text = it ?: getString(R.string.search_nothing_found)
                viewBinding.flNoSearch.visibility = View.VISIBLE
            })
    }

    private fun setHotel(hotel: HotelItem) {
        // A hotel without a name keeps the title taken from the intent.
        hotelName = hotel.name ?: hotelName
        with(viewBinding) {
            tvTitle.text = hotelName
            tvName.text = hotel.name
            // clean_address is preferred, and address is used when it is null.
            tvAddress.text = hotel.clean_address ?: hotel.address
            ratingBar.rating = hotel.star_rating.toFloat()
            val amenities = hotel.serp_filters?.mapNotNull { it.name }.orEmpty()
            tvCommon.text = amenities.joinToString(", ")
            llCommonInfo.visibility = if (amenities.isEmpty()) View.GONE else View.VISIBLE
            // The 0,0 centre with a query lets the map app look up the point. Example: latitude
            // 55.75 and longitude 37.61 give "geo:0,0?q=55.75,37.61".
            val geo = "geo:0,0?q=${hotel.latitude},${hotel.longitude}"
            llMap.setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(geo)))
            }
        }
    }

    /**
     * Photos of every room type, the lowest price among the rates and its free cancellation date.
     */
    private fun setRooms(roomGroups: List<HotelItemSearchRoomGroup>) {
        // Image URLs may hold a "{size}" placeholder.
        val images = roomGroups.flatMap { it.images.orEmpty() }.map { it.replace("{size}", "1024x768") }
        // The night count also picks the plural form below.
        val nights = DateHelper.getCountOfDays(checkin, checkout)
        // Every payment type of every rate in every group is compared. A missing or unparsable
        // amount ranks as Double.MAX_VALUE, so it wins only when no type has a number. Example:
        // "5400", null and "4800.50" pick "4800.50". With no payment types at all, the price text
        // is empty and the cancellation block stays hidden.
        val cheapest = roomGroups.flatMap { it.rates }.flatMap { it.payment_types }
            .minByOrNull { it.show_amount?.toDoubleOrNull() ?: Double.MAX_VALUE }
        // Only the cheapest payment type's free cancellation date is shown.
        val freeCancellation = cheapest?.cancellation_penalties?.free_cancellation_before
        // The first non-empty description among the groups, or null when there is none.
        val description = roomGroups.mapNotNull { it.description }.firstOrNull { it.isNotEmpty() }
        with(viewBinding) {
            viewPager.adapter = ImagePagerAdapter(images, this@HotelsBookingActivity)
            // The indicator has one page per image, and it is shown only when there is more than
            // one image.
            pageIndicator.setNoOfPages(images.size)
            pageIndicator.visibility = if (images.size > 1) View.VISIBLE else View.GONE
            tvPrice.text = cheapest?.let {
                "от ${it.show_amount} ${OwnUtils.getCurrency(it.show_currency_code ?: it.currency_code ?: "RUB")}"
            } ?: ""
            tvNight.text = "за $nights ${resources.getQuantityString(R.plurals.hotel_night_count, nights)}"
            tvCount.text = "$guestCount ${resources.getQuantityString(R.plurals.guest_count, guestCount)}"
            tvImportant.text = "Заезд ${DateHelper.convertDateToChatHotel(checkin)}, выезд ${DateHelper.convertDateToChatHotel(checkout)}"
            tvDescription.text = description
            llDescription.visibility = if (description == null) View.GONE else View.VISIBLE
            llPrivacy.visibility = if (freeCancellation == null) View.GONE else View.VISIBLE
            llPrivacy.setOnClickListener {
                val message = "<b>Политика отмены</b><br /><br />Бесплатная отмена до " +
                        freeCancellation?.let { DateHelper.convertDateToChatHotel(it.substringBefore("T")) }
                startActivity(Intent(this@HotelsBookingActivity, HotelCancelPrivacyActivity::class.java).putExtra("message", message))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Choosing a room is possible only when the answer holds room groups.
            llDone.visibility = if (roomGroups.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun openRooms() {
        val intent = Intent(this, HotelRoomsActivity::class.java)
        intent.putExtra(HotelRoomsActivity.REGION_ID, hotelId)
        intent.putExtra(HotelRoomsActivity.DEPART_FROM, hotelName)
        intent.putExtra(HotelRoomsActivity.DATE_FROM, dateFrom)
        intent.putExtra(HotelRoomsActivity.DATE_TO, dateTo)
        intent.putExtra(HotelRoomsActivity.CHECKIN, checkin)
        intent.putExtra(HotelRoomsActivity.CHECKOUT, checkout)
        intent.putExtra(HotelRoomsActivity.ADULTS_COUNT, adultsCount)
        intent.putExtra(HotelRoomsActivity.GUEST_COUNT, guestCount)
        intent.putExtra(HotelRoomsActivity.CHILDREN_AGE, children)
        intent.putExtra(HotelRoomsActivity.CODE_RESIDENCE, residenceCode)
        // REQUEST_OPEN_ROOMS matches the answer in onActivityResult.
        startActivityForResult(intent, REQUEST_OPEN_ROOMS)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_OPEN_ROOMS) {
            if (resultCode == Activity.RESULT_FIRST_USER) {
                // The chosen room's data is passed to the caller unchanged.
                setResult(Activity.RESULT_FIRST_USER, data)
                finishActivityWithAnimation()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                setResult(Activity.RESULT_CANCELED, Intent())
                finishActivityWithAnimation()
            }
        }
    }

    /**
     * Back returns RESULT_OK, so the list behind stays open.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    override fun onImageClick(images: List<String>) {
        val intent = Intent(this, HotelsRoomGalleryActivity::class.java)
        // Wrapped in an ArrayList so the list can go into the intent as an extra.
        intent.putExtra("gallery_array_list", ArrayList(images))
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun finishActivityWithAnimation() {
        finish()
        // The fade is set right after finish so the closing uses it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        private const val REQUEST_OPEN_ROOMS = 263
        const val REGION_ID = "region_id"
        const val DEPART_FROM = "depart_from"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val CHECKIN = "checkin"
        const val CHECKOUT = "checkout"
        const val ADULTS_COUNT = "adults_count"
        const val GUEST_COUNT = "guest_count"
        const val CHILDREN_AGE = "children_age"
        const val CODE_RESIDENCE = "code_residence"
    }
}
