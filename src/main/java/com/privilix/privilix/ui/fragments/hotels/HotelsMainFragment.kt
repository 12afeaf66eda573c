/*
 * Hotel search form that fills itself from navigation arguments or a search URL, opens picker
 * activities for place, dates, guests, currency and residence, and launches the hotel search. Each
 * picker starts only after a staggered exit animation finishes. onActivityResult copies picked
 * values back into the fragment's fields and binding variables, replays the entry animation, and
 * recomputes which date and search controls are enabled or visible. The fields for place, dates,
 * guests and residence are shared state: they fill the outgoing intents and are refreshed by
 * results. Cancelling most pickers, or a selection returned from the search screens, finishes the
 * host activity.
 */
package com.privilix.privilix.ui.fragments.hotels

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentHotelsMainBinding
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.activities.hotels.HotelCurrenciesActivity
import com.privilix.privilix.ui.activities.hotels.HotelViewModel
import com.privilix.privilix.ui.activities.hotels.HotelsBookingActivity
import com.privilix.privilix.ui.activities.hotels.HotelsCalendarActivity
import com.privilix.privilix.ui.activities.hotels.HotelsDepartFromActivity
import com.privilix.privilix.ui.activities.hotels.HotelsForCityActivity
import com.privilix.privilix.ui.activities.hotels.HotelsGuestActivity
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.activities.hotels.HotelsResidenceActivity
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.convertDate
import org.json.JSONObject

class HotelsMainFragment : ViewModelFragment<HotelViewModel, FragmentHotelsMainBinding>() {

    /**
     * Lazily cast host used for setResult, finish and transition overrides; a host that is not
     * HotelsMainActivity throws ClassCastException on first use.
     */
    private val mainActivity by lazy { activity as HotelsMainActivity }
    private val hotelViewModel: HotelViewModel by activityViewModels()

    /**
     * Display name of the chosen place, bound to the form and passed to the place and calendar
     * pickers.
     */
    private var placeFrom = ""
    /**
     * Sent to the search screens as depart_from; comes from the place picker or, for a search URL,
     * the text after the last slash.
     */
    private var placeHotelFrom = ""
    /**
     * Region id; parsed as an Int when searching, and if that fails the booking screen opens
     * instead.
     */
    private var placeFromId= ""
    /**
     * Empty means not chosen; onViewCreated resets both dates to empty, and a search URL fills
     * them as day.month.year.
     */
    private var dateFrom: String? = null
    private var dateTo: String? = null
    /**
     * When non-empty, this URL prefills place, dates, currency and guests in onViewCreated.
     */
    private var searchUrl: String = ""

    /**
     * Guest state starts at one adult and no children; childrenAge holds the children's ages as a
     * comma-separated list.
     */
    private var adultCount = 1
    private var childrenCount = 0
    private var childrenAge = ""
    /**
     * Residence starts from the companion defaults and returns to them when the residence picker
     * gives back no data.
     */
    private var residenceCode: String = RESIDANCE_CODE_DEFAULT
    private var residenceName: String = RESIDANCE_NAME_DEFAULT
    private var currency: String? = null

    override val viewModel: HotelViewModel
        get() = hotelViewModel

    override val layoutRes: Int = R.layout.fragment_hotels_main

    /**
     * Copies four navigation arguments into fields, parsing the bundle again for each; with no
     * arguments the field defaults stay.
     */
    override fun afterCreateView() {
        arguments?.let {
            placeFrom = HotelsMainFragmentArgs.fromBundle(it).placeFrom
            placeHotelFrom = HotelsMainFragmentArgs.fromBundle(it).placeHotelFrom
            placeFromId = HotelsMainFragmentArgs.fromBundle(it).placeFromId
            searchUrl = HotelsMainFragmentArgs.fromBundle(it).searchUrl
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Dates are cleared each time the view is created, so a recreated form starts without
        // dates unless the search URL supplies them.
        dateFrom = ""
        dateTo = ""

        currency = viewModel.getCurrency(requireContext())

        with(viewBinding) {
            // Inside with(viewBinding) these assignments set binding variables, not the fragment
            // fields of the same name.
            currency = viewBinding.viewModel?.getCurrency(requireContext())
            guests = getString(R.string.hotel_default_guest)
            placeFrom = this@HotelsMainFragment.placeFrom
            residence = residenceName
            executePendingBindings()

            // Each section has a container and a text field, and both open the same picker so a
            // tap anywhere on the row works.
            llFrom.setOnClickListener { openDepartFromActivity() }
            tietFrom.setOnClickListener { openDepartFromActivity() }
            llGuests.setOnClickListener { openGuestActivity() }
            tietGuests.setOnClickListener { openGuestActivity() }
            llCurrency.setOnClickListener { openCurrencyActivity() }
            tietCurrency.setOnClickListener { openCurrencyActivity() }
            //dates
            llDates.setOnClickListener { openHotelCalendarActivity() }
            tietDates.setOnClickListener { openHotelCalendarActivity() }
            tietDateDeparture.setOnClickListener { openHotelCalendarActivity() }
            tietDateReturn.setOnClickListener { openHotelCalendarActivity() }
            //search
            tvSearchHotels.setOnClickListener { openHotelsListActivity() }
            // residence
            llResidence.setOnClickListener { openResidenceActivity() }
            tietResidence.setOnClickListener { openResidenceActivity() }

            // reset dates
            tietDates.text?.clear()
            tilDates.visibility = View.VISIBLE
            llDates.visibility = View.GONE

            if (searchUrl.isNotEmpty()) {
                val parsedUrl = Uri.parse(searchUrl)

                // Query dates are reordered from year-month-day to day.month.year; a missing
                // parameter becomes an empty string.
                dateFrom =
                    parsedUrl.getQueryParameter("checkin")?.convertDate("yyyy-MM-dd", "dd.MM.yyyy")
                        .orEmpty()
                dateTo =
                    parsedUrl.getQueryParameter("checkout")?.convertDate("yyyy-MM-dd", "dd.MM.yyyy")
                        .orEmpty()

                // hotel_name fills the fragment's place field, which is then copied into the
                // binding variable below.
                this@HotelsMainFragment.placeFrom = parsedUrl.getQueryParameter("hotel_name").orEmpty()
                // The text between the last slash and the last question mark becomes both the
                // hotel value and the region id; for a URL ending in /1234?checkin=... both are
                // 1234. The code expects a '?' after the last '/'.
                placeHotelFrom = searchUrl.substring(
                    searchUrl.lastIndexOf("/") + 1,
                    searchUrl.lastIndexOf("?")
                )
                placeFromId = searchUrl.substring(
                    searchUrl.lastIndexOf("/") + 1,
                    searchUrl.lastIndexOf("?")
                )
                placeFrom = this@HotelsMainFragment.placeFrom

                // The URL's currency is saved first and then fetched again through the view model,
                // so the binding shows the value after the save.
                AppStorage.saveHotelCurrency(context, parsedUrl.getQueryParameter("currency"))
                this@HotelsMainFragment.currency = this@HotelsMainFragment.viewModel.getCurrency(requireContext())
                this@HotelsMainFragment.viewBinding.currency = this@HotelsMainFragment.currency

                // Text after the first '=' of the guests parameter is parsed as JSON; with no '='
                // substringAfter returns the whole value, and optInt gives 0 when adults is
                // absent.
                val guests = parsedUrl.getQueryParameter("guests")?.substringAfter("=")
                var passengerText = ""
                guests?.let {
                    val jsonObject = JSONObject(guests)
                    adultCount = jsonObject.optInt("adults")
                    // The children array is flattened into a comma list of ages. For example,
                    // {"adults":2,"children":[5,7]} gives "5,7" and a count of 2; no ages, no children.
                    childrenAge = jsonObject.optString("children").replace("[", "").replace("]", "")
                    childrenCount = if (childrenAge.isEmpty()) 0 else childrenAge.split(",").size
                }

                // Example: two adults and one child give "2 " plus the adults plural, then ", 1 "
                // plus the child plural; with no adults the adult part is left out.
                if (adultCount > 0) {
                    passengerText = "$adultCount " + resources.getQuantityString(
                        R.plurals.hotel_adults_count,
                        adultCount
                    )
                }
                if (childrenCount > 0) {
                    passengerText += ", $childrenCount " + resources.getQuantityString(
                        R.plurals.hotel_child_count,
                        childrenCount
                    )
                }

                this.guests = passengerText

                // URL dates are already day.month.year, so they are set without DateHelper
                // conversion, and the departure/return pair replaces the empty dates field.
                tietDateDeparture.setText(dateFrom)
                tietDateReturn.setText(dateTo)

                tilDates.visibility = View.GONE
                llDates.visibility = View.VISIBLE

                // Flushes binding changes so the text fields hold the new values before
                // initSearchButtonFlight reads them.
                this@HotelsMainFragment.viewBinding.executePendingBindings()
            }


            // Runs with or without a search URL, setting date enablement and search visibility and
            // playing the entry animation.
            initSearchButtonFlight()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every picker was opened after exitAnimation moved the rows out, so the entry animation
        // is replayed first whatever the result.
        enterAnimation()
        if (resultCode == Activity.RESULT_OK) {
            // The place picker also returns dates, so its result updates place and dates together.
            if (requestCode == REQUEST_DEPART_FROM && data != null) {
                placeFrom = data.getStringExtra("depart_from_name") ?: ""
                placeHotelFrom = data.getStringExtra("depart_from_hotel_name") ?: ""
                placeFromId = data.getStringExtra("depart_from") ?: ""
                viewBinding.placeFrom = placeFrom
                viewBinding.executePendingBindings()
                with(viewBinding) {
                    tilDates?.visibility = View.GONE
                    llDates?.visibility = View.VISIBLE

                    // An absent date extra keeps the previous date rather than clearing it.
                    dateFrom = data.getStringExtra("date_from") ?: dateFrom
                    dateTo = data.getStringExtra("date_to") ?: dateTo
                    // no dates picked
                    if (dateFrom.isNullOrEmpty()) {
                        tilDates?.visibility = View.VISIBLE
                        llDates?.visibility = View.GONE
                    }
                    // only the first date picked
                    if (dateTo.isNullOrEmpty()) {
                        tilDateDeparture?.visibility = View.VISIBLE
                        tilDateReturn?.visibility = View.GONE

                        tietDateDeparture?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateFrom
                            )
                        )
                    } else {
                        tilDateDeparture?.visibility = View.VISIBLE
                        tilDateReturn?.visibility = View.VISIBLE

                        tietDateDeparture?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateFrom
                            )
                        )
                        tietDateReturn?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateTo
                            )
                        )
                    }
                }

            }
            // Same date handling as for the place result, for dates picked in the calendar.
            if (requestCode == REQUEST_DEPARTURE_DATES && data != null) {
                with(viewBinding) {
                    tilDates?.visibility = View.GONE
                    llDates?.visibility = View.VISIBLE

                    dateFrom = data.getStringExtra("date_from") ?: dateFrom
                    dateTo = data.getStringExtra("date_to") ?: dateTo

                    // no dates picked
                    if (dateFrom.isNullOrEmpty()) {
                        tilDates?.visibility = View.VISIBLE
                        llDates?.visibility = View.GONE
                    }
                    // only the first date picked
                    if (dateTo.isNullOrEmpty()) {
                        tilDateDeparture?.visibility = View.VISIBLE
                        tilDateReturn?.visibility = View.GONE

                        tietDateDeparture?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateFrom
                            )
                        )
                    } else {
                        tilDateDeparture?.visibility = View.VISIBLE
                        tilDateReturn?.visibility = View.VISIBLE

                        tietDateDeparture?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateFrom
                            )
                        )
                        tietDateReturn?.setText(
                            DateHelper.convertDateToFlightFormatFromCalendar(
                                dateTo
                            )
                        )
                    }
                }

            }
            if (requestCode == REQUEST_PASSENGERS && data != null) {
                // Missing extras fall back to one adult, no children and no ages; the display text
                // is taken from the picker unchanged.
                adultCount = data.getIntExtra("adult_count", 1)
                childrenCount = data.getIntExtra("children_count", 0)
                childrenAge = data.getStringExtra("children_age") ?: ""

                val passenger = data.getStringExtra("passenger")
                viewBinding.guests = passenger
                viewBinding.executePendingBindings()
            }

            // A residence result is accepted even without data; a null intent or missing extras
            // restore the default code and name.
            if (requestCode == REQUEST_RESIDENCE) {
                data?.let {
                    residenceCode = it.getStringExtra("code_residence") ?: RESIDANCE_CODE_DEFAULT
                    residenceName = it.getStringExtra("name_residence") ?: RESIDANCE_NAME_DEFAULT
                    viewBinding.residence = residenceName
                    viewBinding.executePendingBindings()
                } ?: run {
                    residenceCode = RESIDANCE_CODE_DEFAULT
                    residenceName = RESIDANCE_NAME_DEFAULT
                    viewBinding.residence = residenceName
                    viewBinding.executePendingBindings()
                }

            }

            // The currency is not read from the result extras; it is fetched again from the view
            // model, and only when the result carries an intent.
            if (requestCode == REQUEST_CURRENCY && data != null) {
                currency = viewModel.getCurrency(requireContext())
                viewBinding.currency = currency
                viewBinding.executePendingBindings()
            }
        }
        // if back pressed in picker screen
        if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling any listed screen finishes the host activity; a cancelled residence
            // picker leaves the form open.
            when (requestCode) {
                REQUEST_CURRENCY, REQUEST_OPEN_HOTEL, REQUEST_SEARCHING, REQUEST_PASSENGERS, REQUEST_DEPARTURE_DATES, REQUEST_DEPART_FROM -> {
                    finishActivityWithAnimation()
                }
            }
        }

        // A RESULT_FIRST_USER from the hotel list or booking screen carries a selection; its
        // hotel, room, stay and guest extras are copied into a new intent, set as the host's
        // result with the same code, and the host finishes. With null data nothing happens.
        if (resultCode == AppCompatActivity.RESULT_FIRST_USER && requestCode in listOf(
                REQUEST_SEARCHING,
                REQUEST_OPEN_HOTEL
            )
        ) {
            data?.let {
                val returnIntent = Intent().apply {
                    putExtra("hotel_id", it.getStringExtra("hotel_id"))
                    putExtra("hotel_address", it.getStringExtra("hotel_address"))
                    putExtra("hotel_name", it.getStringExtra("hotel_name"))
                    putExtra("hotel_url", it.getStringExtra("hotel_url"))

                    // Integer extras default to 1 when absent; string extras are copied as null
                    // when missing.
                    putExtra("room_group_id", it.getIntExtra("room_group_id", 1))
                    putExtra("room_group_name", it.getStringExtra("room_group_name"))
                    putExtra("room_price", it.getStringExtra("room_price"))

                    putExtra("checkin", it.getStringExtra("checkin"))
                    putExtra("checkout", it.getStringExtra("checkout"))

                    putExtra("adults_count", it.getIntExtra("adults_count", 1))
                    putExtra("children", it.getStringExtra("children"))
                }

                mainActivity.setResult(AppCompatActivity.RESULT_FIRST_USER, returnIntent)
                finishActivityWithAnimation()
            }
        }

        // Refreshes date enablement and search visibility from the updated text fields after any
        // result.
        initSearchButtonFlight()
    }

    private fun openDepartFromActivity() {
        // Every open method follows this pattern: run exitAnimation and start the picker from the
        // listener, which exitAnimation attaches only to llFrom; that row ends last (250 ms delay
        // plus 200 ms), so the picker appears after all rows have left.
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val intent = Intent(requireContext(), HotelsDepartFromActivity::class.java)
                // The place name is sent under both code and depart_from_name, and the current
                // dates go along so the picker can hand them back in its result.
                intent.putExtra("code", placeFrom)
                intent.putExtra("date_from", dateFrom)
                intent.putExtra("date_to", dateTo)
                intent.putExtra("depart_from_name", placeFrom)
                intent.putExtra("depart_from", placeFromId)
                intent.putExtra("depart_from_hotel_name", placeHotelFrom)
                startActivityForResult(intent, REQUEST_DEPART_FROM)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })

    }

    private fun openGuestActivity() {
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val intent = Intent(requireContext(), HotelsGuestActivity::class.java)
                // Current guest state is passed so the picker opens with the present counts and
                // ages.
                intent.putExtra("adult_count", adultCount)
                intent.putExtra("children_count", childrenCount)
                intent.putExtra("children_age", childrenAge)
                startActivityForResult(intent, REQUEST_PASSENGERS)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
    }

    private fun openCurrencyActivity() {
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val intent = Intent(requireContext(), HotelCurrenciesActivity::class.java)
                intent.putExtra("currency", currency)
                intent.putExtra("service_key", "hotels")
                startActivityForResult(intent, REQUEST_CURRENCY)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })

    }

    private fun openHotelCalendarActivity() {
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                val intent = Intent(requireContext(), HotelsCalendarActivity::class.java)
                // The calendar gets a title, the place name and the current dates, and returns
                // date_from and date_to.
                intent.putExtra("title", getString(R.string.departure_dates))
                intent.putExtra("depart_from", placeFrom)
                intent.putExtra("date_from", dateFrom)
                intent.putExtra("date_to",dateTo)
                startActivityForResult(intent, REQUEST_DEPARTURE_DATES)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
    }

    private fun openResidenceActivity() {
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The residence picker receives no current values; its result alone sets
                // residence.
                val intent = Intent(requireContext(), HotelsResidenceActivity::class.java)
                startActivityForResult(intent, REQUEST_RESIDENCE)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        })
    }

    private fun openHotelsListActivity() {
        exitAnimation(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // A numeric region id opens the hotel list for that region. When toInt throws on
                // an empty or non-numeric id, or any other exception occurs in the block, the
                // booking screen opens instead with the raw id.
                try {
                    val intent = Intent(requireContext(), HotelsForCityActivity::class.java)
                    intent.putExtra("date_from", dateFrom)
                    intent.putExtra("date_to",dateTo)
                    // Example: two adults and one child give guest_count 3.
                    intent.putExtra("guest_count", adultCount + childrenCount)
                    intent.putExtra("depart_from", placeHotelFrom)
                    intent.putExtra("adults_count", adultCount)
                    intent.putExtra("region_id", placeFromId.toInt())
                    intent.putExtra("children_age", childrenAge)
                    intent.putExtra("code_residence", residenceCode)
                    startActivityForResult(intent, REQUEST_SEARCHING)
                    mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val intent = Intent(requireContext(), HotelsBookingActivity::class.java)
                    intent.putExtra("date_from", dateFrom)
                    intent.putExtra("date_to",dateTo)
                    intent.putExtra("guest_count", adultCount + childrenCount)
                    intent.putExtra("depart_from", placeHotelFrom)
                    intent.putExtra("adults_count", adultCount)
                    intent.putExtra("region_id", placeFromId)
                    intent.putExtra("from_list", false)
                    // Only the booking path adds checkin and checkout converted by DateHelper,
                    // plus from_list set to false.
                    intent.putExtra("checkin", DateHelper.convertDateToServerHotel(dateFrom))
                    intent.putExtra("checkout", DateHelper.convertDateToServerHotel(dateTo))
                    intent.putExtra("children_age", childrenAge)
                    intent.putExtra("code_residence", residenceCode)
                    startActivityForResult(intent, REQUEST_OPEN_HOTEL)
                    mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        })

    }

    /**
     * Slides each row in from the right while fading in; offsets grow from 500 to 1300 px and
     * start delays step by 50 ms from 0 to 200 ms, so llFrom arrives first and llResidence last.
     */
    private fun enterAnimation() {
        with(viewBinding) {
            llFrom.apply {
                translationX = 500f
                alpha = 0f

                // Clearing the listener matters: exitAnimation left a listener on this view's
                // animator that would otherwise start the picker again when this animation ends.
                animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(200L)
                    .setListener(null)
            }

            llDatesMain.apply {
                translationX = 700f
                alpha = 0f
                animate()
                    .translationX(0f)
                    .setInterpolator(DecelerateInterpolator())
                    .alpha(1f)
                    .setStartDelay(50)
                    .setDuration(200L)
                    .setListener(null)
            }

            llGuests.apply {
                translationX = 900f
                alpha = 0f
                animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setStartDelay(100)
                    .setDuration(200L)
                    .setListener(null)
            }

            llCurrency.apply {
                translationX = 1100f
                alpha = 0f

                animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setStartDelay(150)
                    .setDuration(200L)
                    .setListener(null)
            }

            // llResidence is nullable in the binding, so it is animated only when the layout has
            // it.
            llResidence?.apply {
                translationX = 1300f
                alpha = 0f

                animate()
                    .translationX(0f)
                    .alpha(1f)
                    .setInterpolator(DecelerateInterpolator())
                    .setStartDelay(200)
                    .setDuration(200L)
                    .setListener(null)
            }
        }
    }

    /**
     * Reverse stagger: start delays fall from 250 ms on llFrom to 50 ms on llResidence, so
     * llResidence leaves first and llFrom last, ending at 450 ms.
     */
    private fun exitAnimation(animatorListenerAdapter: AnimatorListenerAdapter) {
        with(viewBinding) {
            // Only this animator gets the caller's listener because it finishes last; the others
            // clear theirs so the picker starts once.
            llFrom.animate()
                .translationX(500f)
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(250)
                .setDuration(200L)
                .setListener(animatorListenerAdapter)

            llDatesMain.animate()
                .translationX(700f)
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(200)
                .setDuration(200L)
                .setListener(null)

            llGuests.animate()
                .translationX(900f)
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(150)
                .setDuration(200L)
                .setListener(null)

            llCurrency.animate()
                .translationX(1100f)
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setStartDelay(100)
                .setDuration(200L)
                .setListener(null)

            llResidence?.animate()
                ?.translationX(1300f)
                ?.alpha(0f)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setStartDelay(50)
                ?.setDuration(200L)
                ?.setListener(null)
        }
    }

    /**
     * After flushing bindings, an empty place text disables the dates row and field; the search
     * button shows only when both place and departure date have text. It ends by replaying the
     * entry animation.
     */
    private fun initSearchButtonFlight() {
        with(viewBinding) {
            executePendingBindings()

            tietDates.isEnabled ="" != "${tietFrom.text}"
            llDates.isEnabled = "" != "${tietFrom.text}"

            tietDates.isClickable = "" != "${tietFrom.text}"
            llDates.isClickable = "" != "${tietFrom.text}"

            if (!tietDateDeparture.text.isNullOrEmpty() && !tietFrom.text.isNullOrEmpty()) {
                tvSearchHotels.visibility = View.VISIBLE
            } else {
                tvSearchHotels.visibility = View.GONE
            }
        }
        enterAnimation()
    }

    private fun finishActivityWithAnimation() {
        // Finishes the host activity and overrides its closing transition with a fade.
        mainActivity.finish()
        mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * Request codes let onActivityResult tell which picker or search screen returned.
         */
        private const val REQUEST_DEPART_FROM = 101
        private const val REQUEST_DEPARTURE_DATES = 103
        private const val REQUEST_PASSENGERS = 104
        private const val REQUEST_SEARCHING = 105
        private const val REQUEST_OPEN_HOTEL = 106
        private const val REQUEST_CURRENCY = 107
        private const val REQUEST_RESIDENCE = 108
        /**
         * Residence code and name used until the residence picker returns, and restored when it
         * returns without data.
         */
        private const val RESIDANCE_CODE_DEFAULT = "by"
        private const val RESIDANCE_NAME_DEFAULT = "Беларусь"
    }
}
