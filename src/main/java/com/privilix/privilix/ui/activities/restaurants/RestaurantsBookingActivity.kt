/*
 * Runs a restaurant table-booking screen: it collects date, guest count, time slot, name, phone
 * and a comment, then sends a reservation and may ask for a five-digit confirmation code. Date and
 * guest-count changes reset the chosen time and ask DataManager for free slots; the results come
 * back through onDataManagerSuccess and fill the time grid adapter. setButtonBooking is re-run
 * after every input change and turns the submit button on only when date, time, name and phone are
 * all non-empty. A created reservation stores reservationID, which the code-entry TextWatcher
 * later sends back with the typed code. Results go back to the caller through setResult, using the
 * companion's extra keys.
 */
package com.privilix.privilix.ui.activities.restaurants

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.restaurants.RestaurantReservation
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.ui.adapters.restaurants.RestaurantsTimeListAdapter
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.KeyboardWatcher

import kotlinx.android.synthetic.main.activity_restaurants_booking.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.text.Regex

/**
 * The activity is its own listener for DataManager replies, the date picker, time-slot taps,
 * keyboard visibility and the code field etCode, so these callbacks all share the fields below.
 */
class RestaurantsBookingActivity : AppCompatActivity(), OnDataManagerListener, DatePickerDialog.OnDateSetListener,
    RestaurantsTimeListAdapter.OnRestaurantTimeListener, TextWatcher, OnKeyboardListener {
    private lateinit var dataManager: DataManager
    private var keyboardWatcher: KeyboardWatcher? = null
    private var profile: Profile? = null

    private lateinit var restaurantsTimeListAdapter: RestaurantsTimeListAdapter
    private var restaurantName = ""
    private var restaurantAddress = ""
    /**
     * Stays -1 when the launching intent has no RESTAURANT_ID extra, and is sent to the server as
     * a string.
     */
    private var restaurantID = -1

    /**
     * Kept as "yyyy-MM-dd" text and built only by setCurrentDate or onDateSet; currentTime holds
     * the tapped slot text or "" when none is chosen.
     */
    private var currentDate: String? = ""
    private var currentTime: String? = ""
    /**
     * Guest count; the plus and minus buttons keep it within 1 to 9.
     */
    private var adultCount = 2

    /**
     * Zero-padded month and day of currentDate, kept so the date picker can be reopened on the
     * chosen day.
     */
    private var monthS = ""
    private var dayS = ""
    private var userName = ""
    private var userPhone = ""
    /**
     * Filled from the create-reservation reply and required by the later confirm call.
     */
    private var reservationID = ""

    /**
     * dataManager must exist before getBookingTime runs, and the first time request goes out with
     * today's date and two guests before initViews builds the adapter and listeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_restaurants_booking)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // An extra that holds an empty string leaves the default name or address in place.
        if (intent != null) {
            if ("" != intent.getStringExtra(RESTAURANT_NAME)) {
                restaurantName = intent.getStringExtra(RESTAURANT_NAME)!!
            }
            if ("" != intent.getStringExtra(RESTAURANT_ADDRESS)) {
                restaurantAddress = intent.getStringExtra(RESTAURANT_ADDRESS)!!
            }
            restaurantID = intent.getIntExtra(RESTAURANT_ID, -1)
        }

        dataManager = DataManager(this, this)
        setCurrentDate()
        getBookingTime()

        initViews()
        // Reuses a watcher if one is already set, so only one subscription is made; onDestroy
        // releases it.
        if (keyboardWatcher != null) {
            keyboardWatcher!!.subscribe()
        } else {
            keyboardWatcher = KeyboardWatcher(this, this)
            keyboardWatcher!!.subscribe()
        }
    }

    /**
     * Wraps the base context in the stored language before any resources are loaded, so layout
     * strings follow the app setting.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(changeLocale(base, AppStorage.getLanguage(base)))
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardWatcher?.unsubscribe()
    }

    private fun setupActionBar() {
        tvTitle.text = restaurantName
    }

    /**
     * Both exits finish with the fade transition; home reports RESULT_OK and the close icon
     * RESULT_CANCELED, and neither sends booking data.
     */
    private fun initViews() {
        setRestaurantsFunctional()

        llHome.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }

        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * Wires every input; it must run after setCurrentDate, because the date field is filled from
     * currentDate straight away.
     */
    private fun setRestaurantsFunctional() {
        setupActionBar()
        tietDate.setText(DateHelper.convertDateToRestBooking(currentDate))
        tietHint.requestFocus()

        // Changing the guest count resets the date to today and drops the chosen time, since the
        // free slots depend on the count. Example: at 1, minus leaves 1; at 9, plus leaves 9;
        // either way a new time request is sent.
        ivMinusAdult.setOnClickListener {
            clearTime()
            if (adultCount > 1) adultCount-- else adultCount = 1
            getBookingTime()
            tvAdultCount.text = adultCount.toString()
            setGuestCount()
        }

        ivPlusAdult.setOnClickListener {
            clearTime()
            if (adultCount < 9) adultCount++
            getBookingTime()
            tvAdultCount.text = adultCount.toString()
            setGuestCount()
        }

        // Opens the time grid in place of the comments block; with no slots loaded it shows the
        // error text and the send row instead.
        val selectTimeListener = View.OnClickListener {
            llComments.visibility = View.GONE
            llTimes.visibility = View.VISIBLE
            if (restaurantsTimeListAdapter.itemCount > 0) {
                llSend.visibility = View.GONE
                tvError.visibility = View.GONE
            } else {
                tvError.visibility = View.VISIBLE
                llSend.visibility = View.VISIBLE
            }
        }

        // Opens a date picker limited to today through three months ahead and hides the time grid
        // and send row while it is open.
        val selectDateListener = View.OnClickListener {
            llTimes.visibility = View.GONE
            llComments.visibility = View.VISIBLE
            llSend.visibility = View.GONE
            val mydate: Calendar = Calendar.getInstance()
            mydate.time = Date(System.currentTimeMillis())
            val datePicker = DatePickerDialog(this, R.style.DialogTheme, this, mydate.get(Calendar.YEAR),
                mydate.get(Calendar.MONTH), mydate.get(Calendar.DAY_OF_MONTH))
            // DatePicker months are zero-based, so monthS "03" becomes index 2; the year is read
            // from the text before the first dash and falls back to the current year if it is not
            // a number.
            if (currentDate!!.isNotEmpty()) {
                datePicker.updateDate(currentDate!!.substringBefore("-").toIntOrNull() ?: mydate.get(Calendar.YEAR), monthS.toInt().minus(1), dayS.toInt())
            }
            // If setting the limit throws, the fallback uses epoch milliseconds: one second before
            // now for the minimum, and 90 days after now for the maximum.
            try {
                datePicker.datePicker.minDate = mydate.timeInMillis
            } catch (e: Exception) {
                e.printStackTrace()
                datePicker.datePicker.minDate = System.currentTimeMillis() - 1000
            }
            val maxDate = Calendar.getInstance()
            maxDate.add(Calendar.MONTH, 3)
            try {
                datePicker.datePicker.maxDate = maxDate.timeInMillis
            } catch (e: Exception) {
                e.printStackTrace()
                datePicker.datePicker.maxDate = System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000
            }
            datePicker.show()
        }
        tilDate.setOnClickListener(selectDateListener)
        tietDate.setOnClickListener(selectDateListener)
        tilTime.setOnClickListener(selectTimeListener)
        tietTime.setOnClickListener(selectTimeListener)

        // Every name edit is written to userName and re-checks the submit button, so clearing the
        // name turns it off.
        tietName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                userName = s.toString()
                // setButtonBooking checks every required value, so this listener can turn the
                // button on or off.
                setButtonBooking()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        tietName.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                tietPhone.requestFocus()
            }
            return@setOnKeyListener false
        }

        tietName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tietPhone.requestFocus()
            }
            return@setOnEditorActionListener false
        }

        // Keeps only digits and dots; for example "+1 (234) 56" gives "123456". The button is
        // re-checked only when the result is empty or matches Patterns.PHONE, so an invalid
        // non-empty number leaves the button as it was.
        tietPhone.addTextChangedListener(object : PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                userPhone = Regex("[^\\d.]").replace(s.toString(), "")
                // An emptied phone turns the button off, as an emptied name does.
                if (userPhone.isEmpty() || Patterns.PHONE.matcher(userPhone).matches()) {
                    setButtonBooking()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // etCode is handled by this activity's own afterTextChanged; tapping ivCode focuses the
        // field and asks the input method to show the keyboard.
        etCode.addTextChangedListener(this)
        val showKeyboardListener = View.OnClickListener {
            etCode.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm!!.showSoftInput(etCode, 0)
        }
        ivCode.setOnClickListener(showKeyboardListener)

        // Hands the booking back to the caller with result code 1 rather than RESULT_OK; the id
        // and guest count go as strings and the date goes through convertDateToChatHotel.
        llSend.setOnClickListener {
            val intent = Intent()
            intent.putExtra(RESTAURANT_NAME, restaurantName)
            intent.putExtra(RESTAURANT_ADDRESS, restaurantAddress)
            intent.putExtra(RESTAURANT_ID, restaurantID.toString())
            intent.putExtra(RESTAURANT_DATE, DateHelper.convertDateToChatHotel(currentDate))
            intent.putExtra(RESTAURANT_TIME, currentTime)
            intent.putExtra(RESTAURANT_GUEST, adultCount.toString())
            setResult(1, intent)
            finishActivityWithAnimation()
        }

        // Starts with the button off, because name and phone are still empty, and builds the empty
        // time grid.
        setButtonBooking()
        setRestaurantsList()
        setGuestCount()
    }

    /**
     * Zero-pads month and day so currentDate is always "yyyy-MM-dd"; Calendar.MONTH is zero-based,
     * so index 2 becomes "03" and day 5 becomes "05".
     */
    private fun setCurrentDate() {
        val mydate: Calendar = Calendar.getInstance()
        monthS = if (mydate.get(Calendar.MONTH) + 1 < 10) "0" + (mydate.get(Calendar.MONTH) + 1) else "${mydate.get(Calendar.MONTH) + 1}"
        dayS = if (mydate.get(Calendar.DAY_OF_MONTH) < 10) "0" + mydate.get(Calendar.DAY_OF_MONTH) else "${mydate.get(Calendar.DAY_OF_MONTH)}"
        currentDate = "${mydate.get(Calendar.YEAR)}-$monthS-$dayS"
    }

    /**
     * Picks the plural form that matches adultCount, so the label agrees with the number shown
     * next to it.
     */
    private fun setGuestCount() {
        val restCount = resources.getQuantityString(R.plurals.rest_count, adultCount)
        tietAdults.setText("$adultCount $restCount")
    }

    /**
     * Runs after every change to date, time, name or phone; the button is live only when all four
     * are non-empty, and otherwise it is hidden and has no click handler.
     */
    private fun setButtonBooking() {
        if (currentDate!!.isNotEmpty() && currentTime!!.isNotEmpty() && userName.isNotEmpty() && userPhone.isNotEmpty()) {
            setButtonActive()
            tvContinue.visibility = View.VISIBLE
        } else {
            setButtonInactive()
            tvContinue.visibility = View.GONE
        }
    }

    /**
     * Removing the listener is what actually disables the button; the inactive drawable only
     * changes its look.
     */
    private fun setButtonInactive() {
        tvContinue.setOnClickListener(null)
        tvContinue.setBackgroundResource(R.drawable.ballon_bg_button_inactive)
    }

    /**
     * Time slots are laid out six per row and the adapter starts empty until the first time reply
     * fills it.
     */
    private fun setRestaurantsList() {
        val layoutManager = GridLayoutManager(this, 6)
        layoutManager.isSmoothScrollbarEnabled = true
        restaurantsTimeListAdapter = RestaurantsTimeListAdapter(ArrayList(), this)
        rvTimes.layoutManager = layoutManager
        rvTimes.itemAnimator = DefaultItemAnimator()
        rvTimes.isVerticalScrollBarEnabled = true
        rvTimes.adapter = restaurantsTimeListAdapter
    }

    /**
     * Resets the date to today as well as clearing the time, then empties the grid and its
     * selection so no stale slot stays highlighted.
     */
    private fun clearTime() {
        setCurrentDate()
        currentTime = ""
        tietDate.setText(DateHelper.convertDateToRestBooking(currentDate))
        tietTime.setText(currentTime)
        restaurantsTimeListAdapter.clearPositionClicked()
        restaurantsTimeListAdapter.setRubrics(ArrayList())
        setButtonBooking()
    }

    /**
     * On tap the listener removes itself and disables the inputs, so a second tap cannot send a
     * second reservation while the first is in progress. The date and time go out as one string
     * joined by a space, and an empty token is sent when no profile token is stored.
     */
    private fun setButtonActive() {
        tvContinue.setBackgroundResource(R.drawable.ballon_bg_button)
        tvContinue.setOnClickListener {
            tvContinue.setOnClickListener(null)
            tietDate.isEnabled = false
            tietAdults.isEnabled = false
            tietComment.isEnabled = false
            tietTime.isEnabled = false
            tietName.isEnabled = false
            tietPhone.isEnabled = false

            val comment = if (tietComment.text != null) tietComment.text.toString() else ""
            if (profile != null && profile!!.token != null && profile!!.token.isNotEmpty()) {
                dataManager.createRestaurantReservation(profile!!.token, userPhone, userName,
                    adultCount, "$currentDate $currentTime", restaurantID, comment)
            } else {
                dataManager.createRestaurantReservation("", userPhone, userName,
                    adultCount, "$currentDate $currentTime", restaurantID, comment)
            }
        }
    }

    /**
     * Re-reads the profile from AppStorage on each call, so later submit and confirm calls use the
     * latest token; with no token an empty string is sent.
     */
    private fun getBookingTime() {
        val appStorage = AppStorage(this)
        profile = appStorage.profile
        if (profile != null && profile!!.token != null && profile!!.token.isNotEmpty()) {
            dataManager.getRestaurantTime(restaurantID.toString(), adultCount, currentDate, profile!!.token)
        } else {
            dataManager.getRestaurantTime(restaurantID.toString(), adultCount, currentDate, "")
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Result code 1 from the time picker request copies the returned date and time into the
     * fields; result code 1 from the booking request, or 100 from the time request, forwards all
     * six extras to this activity's caller as result 1 and closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, returnedIntent: Intent?) {
        super.onActivityResult(requestCode, resultCode, returnedIntent)
        if (returnedIntent != null) {
            if (resultCode == 1 && requestCode == REQUEST_RESTAURANT_BOOKING_TIME) {
                currentDate = returnedIntent.getStringExtra(RESTAURANT_DATE)
                currentTime = returnedIntent.getStringExtra(RESTAURANT_TIME)
                if (currentDate != null && currentTime != null) {
                    llDatesDetail.visibility = View.VISIBLE
                    tilDate.visibility = View.VISIBLE
                    tilTime.visibility = View.VISIBLE
                    tietDate.setText(DateHelper.convertDateToChatHotel(currentDate))
                    tietTime.setText(currentTime)
                }
            }
            if (resultCode == 1 && requestCode == REQUEST_BOOKING_RESTAURANT) {
                val intent = Intent()
                intent.putExtra(RESTAURANT_NAME, returnedIntent.getStringExtra(RESTAURANT_NAME))
                intent.putExtra(RESTAURANT_ADDRESS, returnedIntent.getStringExtra(RESTAURANT_ADDRESS))
                intent.putExtra(RESTAURANT_ID, returnedIntent.getStringExtra(RESTAURANT_ID))
                intent.putExtra(RESTAURANT_DATE, returnedIntent.getStringExtra(RESTAURANT_DATE))
                intent.putExtra(RESTAURANT_TIME, returnedIntent.getStringExtra(RESTAURANT_TIME))
                intent.putExtra(RESTAURANT_GUEST, returnedIntent.getStringExtra(RESTAURANT_GUEST))
                setResult(1, intent)
                finishActivityWithAnimation()
            }
            if (resultCode == 100 && requestCode == REQUEST_RESTAURANT_BOOKING_TIME) {
                val intent = Intent()
                intent.putExtra(RESTAURANT_NAME, returnedIntent.getStringExtra(RESTAURANT_NAME))
                intent.putExtra(RESTAURANT_ADDRESS, returnedIntent.getStringExtra(RESTAURANT_ADDRESS))
                intent.putExtra(RESTAURANT_ID, returnedIntent.getStringExtra(RESTAURANT_ID))
                intent.putExtra(RESTAURANT_DATE, returnedIntent.getStringExtra(RESTAURANT_DATE))
                intent.putExtra(RESTAURANT_TIME, returnedIntent.getStringExtra(RESTAURANT_TIME))
                intent.putExtra(RESTAURANT_GUEST, returnedIntent.getStringExtra(RESTAURANT_GUEST))
                setResult(1, intent)
                finishActivityWithAnimation()
            }
        }
        // Any canceled child result also cancels this screen, whether or not an intent came back.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Re-checks the submit button only when both date and time came back non-empty.
        if (currentTime != null && currentDate != null && currentDate!!.isNotEmpty() && currentTime!!.isNotEmpty()) {
            setButtonBooking()
        }
    }

    /**
     * Back behaves like the home button: RESULT_OK with no booking data.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    /**
     * Extra keys shared with the caller and any child screens; the two request codes must match
     * the codes used when those children were started.
     */
    companion object {
        const val RESTAURANT_NAME = "restaurant_name"
        const val RESTAURANT_ADDRESS = "restaurant_address"
        const val RESTAURANT_ID = "restaurant_id"
        const val RESTAURANT_DATE = "restaurant_date"
        const val RESTAURANT_TIME = "restaurant_time"
        const val RESTAURANT_GUEST = "restaurant_guest"
        private const val REQUEST_RESTAURANT_BOOKING_TIME = 106
        private const val REQUEST_BOOKING_RESTAURANT = 107
    }

    /**
     * Ignores replies that arrive while the activity is finishing or with no bundle, since the
     * views may already be going away.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onDataManagerSuccess(requestId: Int, data: Bundle?) {
        if (isFinishing || data == null) return
        if (requestId == DataManager.ENDPOINT_RESTAURANT_TIME) {
            // An absent or empty slot list clears the grid, so slots for an earlier date or guest
            // count never stay visible.
            val restaurantTimeList = data.getSerializable("restaurant_time") as ArrayList<String>?
            if (restaurantTimeList != null && restaurantTimeList.size > 0) {
                restaurantsTimeListAdapter.setRubrics(restaurantTimeList)
            } else {
                restaurantsTimeListAdapter.setRubrics(ArrayList())
            }
        }
        // On a created reservation the submit and send rows are hidden and the id is stored; when
        // reservationType equals "afisha" the code-entry block is shown, otherwise the thank-you
        // text. An empty reply brings back the send row.
        if (requestId == DataManager.ENDPOINT_RESTAURANT_CREATE_RESERVATION) {
            val createRestaurantReservation = data.getSerializable("restaurant_create_reservation") as ArrayList<Any>?
            if (createRestaurantReservation != null && createRestaurantReservation.size > 0) {
                tvContinue.visibility = View.GONE
                llSend.visibility = View.GONE
                val reservation = createRestaurantReservation[0] as RestaurantReservation
                reservationID = reservation.reservationID
                if (reservation.reservationType == "afisha") {
                    llCode.visibility = View.VISIBLE
                    tvCode.visibility = View.VISIBLE
                    KeyboardHelper.hideKeyboard(etCode, this)
                } else {
                    tvThanks.visibility = View.VISIBLE
                    llCode.visibility = View.INVISIBLE
                }
            } else {
                tvContinue.visibility = View.GONE
                llSend.visibility = View.VISIBLE
            }
        }
        // A non-empty confirm reply ends the flow with the thank-you text. Otherwise a non-empty
        // error text is shown in tvCode, with the send row and code block visible, and llShowCode
        // appears only when the text contains the fixed Cyrillic substring; with no error text the
        // code block is hidden.
        if (requestId == DataManager.ENDPOINT_RESTAURANT_CONFIRM_RESERVATION) {
            val createRestaurantReservation = data.getSerializable("restaurant_confirm_reservation") as ArrayList<Any>?
            if (createRestaurantReservation != null && createRestaurantReservation.size > 0) {
                KeyboardHelper.hideKeyboard(etCode, this)
                llCode.visibility = View.GONE
                tvContinue.visibility = View.GONE
                llSend.visibility = View.GONE
                tvThanks.visibility = View.VISIBLE
            } else {
                val error = data.getString("restaurant_confirm_reservation_error")
                if (error != null && error.isNotEmpty()) {
                    tvContinue.visibility = View.GONE
                    llSend.visibility = View.VISIBLE
                    llCode.visibility = View.VISIBLE
                    if (error.contains("код")) {
                        llShowCode.visibility = View.VISIBLE
                    } else {
                        llShowCode.visibility = View.GONE
                    }
                    tvCode.text = error
                    tvCode.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
                } else {
                    KeyboardHelper.hideKeyboard(etCode, this)
                    llCode.visibility = View.GONE
                    tvContinue.visibility = View.GONE
                    llSend.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Every request shares this handler, so any failure shows the server error in the thank-you
     * slot and brings back the send row; the adapter check is needed because the error may arrive
     * before initViews has built it.
     */
    override fun onDataManagerError(requestId: Int, data: Bundle?) {
        tvContinue.visibility = View.GONE
        llSend.visibility = View.VISIBLE
        tvThanks.visibility = View.VISIBLE
        llCode.visibility = View.GONE
        llShowCode.visibility = View.INVISIBLE
        tvThanks.text = getString(R.string.server_error)
        tvThanks.setTextColor(ContextCompat.getColor(this, R.color.colorBlack))
        if (::restaurantsTimeListAdapter.isInitialized) {
            restaurantsTimeListAdapter.setRubrics(ArrayList())
        }
    }

    /**
     * month arrives zero-based, so index 11 becomes "12"; a new date clears the chosen time, asks
     * for fresh slots and re-checks the button.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        monthS = if (month + 1 < 10) "0" + (month + 1) else "${month + 1}"
        dayS = if (dayOfMonth < 10) "0$dayOfMonth" else "$dayOfMonth"
        currentDate = "$year-${monthS}-$dayS"
        currentTime = ""
        tietDate.setText(DateHelper.convertDateToRestBooking(currentDate))
        tietTime.setText("")
        llSend.visibility = View.GONE
        getBookingTime()
        setButtonBooking()
    }

    /**
     * Choosing a slot closes the grid, returns to the comments block and may turn the button on,
     * since currentTime is now set.
     */
    override fun onTimeClick(time: String) {
        currentTime = time
        tietTime.setText(currentTime)
        llTimes.visibility = View.GONE
        llComments.visibility = View.VISIBLE
        llSend.visibility = View.GONE
        setButtonBooking()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Copies the typed code into five one-character boxes. Each length writes its own last
     * character and clears the boxes after it, so "123" sets etThird to "3" and clears etFourth
     * and etFifth; only length 0 or 1 touches etFirst.
     */
    override fun afterTextChanged(s: Editable) {
        val str = s.toString()
        when (str.length) {
            0 -> {
                etFirst.setText("")
                etSecond.setText("")
                etThird.setText("")
                etFourth.setText("")
                etFifth.setText("")
            }
            1 -> {
                etFirst.setText(str.substring(0, 1))
                etSecond.setText("")
                etThird.setText("")
                etFourth.setText("")
                etFifth.setText("")
            }
            2 -> {
                etSecond.setText(str.substring(1, 2))
                etThird.setText("")
                etFourth.setText("")
                etFifth.setText("")
            }
            3 -> {
                etThird.setText(str.substring(2, 3))
                etFourth.setText("")
                etFifth.setText("")
            }
            4 -> {
                etFourth.setText(str.substring(3, 4))
                etFifth.setText("")
            }
            5 -> {
                etFifth.setText(str.substring(4, 5))
            }
        }
        // The confirm request fires only at exactly five characters and uses the reservationID
        // stored from the create reply; the progress row is shown and the code block disabled
        // while it runs.
        if (str.length == 5) {
            dataManager.confirmRestaurantReservation(profile?.token ?: "", str, reservationID)
            llCode.isEnabled = false
            llRestCode.visibility = View.VISIBLE
        }
    }

    /**
     * While the code block is visible, scrolls to the bottom and re-runs the ivCode tap so etCode
     * keeps focus above the keyboard.
     */
    override fun onKeyboardShow() {
        if (llCode.visibility == View.VISIBLE) {
            scrollView.fullScroll(View.FOCUS_DOWN)
            ivCode.performClick()
        }
    }

    override fun onKeyboardHide() {

    }
}
