/*
 * Runs a ticket catalogue screen where the user picks a city and a period, browses compilations,
 * and searches events and places, or switches the search box to filter cities. Each server
 * response starts the next request. A cities response fixes the city and asks for compilations,
 * compilations ask for events, and events ask for places, so the fields cityID, dateFrom, dateTo
 * and query must hold the current choice before any request goes out. The period buttons and the
 * city list rewrite that shared state and restart the chain from compilations. One search field
 * serves two modes by swapping its TextWatcher between setCompilationsAction and setCitiesAction.
 * Child screens receive the city and period as extras and hand them back through onActivityResult,
 * which restores the labels and the checked period.
 */
package com.privilix.privilix.ui.activities.kassa

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.privilix.privilix.R
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.dataManager.DataManagerAfisha
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.kassa.KassaCity
import com.privilix.privilix.entities.kassa.KassaCompilation
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnKassaTypesListener
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import com.privilix.privilix.ui.adapters.kassa.KassaCitiesListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaCompilationsListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaSearchListAdapter
import com.privilix.privilix.utils.changeLocale
import io.realm.Realm
import kotlinx.android.synthetic.main.activity_kassa_main.*
import java.util.Calendar
import java.util.Date

/**
 * Listens to DataManagerAfisha responses and to clicks from the city, search and compilation
 * adapters, so every list item and every response comes back into this activity.
 */
class KassaMainActivity : AppCompatActivity(),
    OnDataManagerListener,
    KassaCitiesListAdapter.KassaCityListener,
    OnKassaTypesListener {
    /**
     * Backing list for the compilations adapter. Each compilations response clears and refills it,
     * and a city click clears it.
     */
    private val kassaCompilations = ArrayList<KassaCompilation>()
    private var compilationsListAdapter: KassaCompilationsListAdapter? = null
    private var kassaSearchListAdapter: KassaSearchListAdapter? = null
    private var citiesListAdapter: KassaCitiesListAdapter? = null
    private var dataManager: DataManagerAfisha? = null
    /**
     * Start of the selected period in the server format. initViews sets it to today at midnight,
     * and a child result can set it to an empty string when the extra is missing.
     */
    private var dateFrom = ""
    /**
     * End of the period. Null means open-ended: "all time" and the default set by
     * setAfishaFunctional leave it null, and it is sent as is.
     */
    private var dateTo: String? = null
    /**
     * Text typed while the search box is in compilations mode. A non-empty value adds it to event
     * and place searches and makes the places response show the search list. Clicks and city
     * changes reset it to empty.
     */
    private var query = ""
    private var cityName = ""
    private var cityID = 0
    /**
     * Period key that onActivityResult matches against its fixed strings to pick the checked box.
     * A custom date stores a formatted date here instead, which falls to the custom-date case.
     */
    private var timeName = "За все время"
    /**
     * Period text shown in tvTime. It starts equal to the "all time" key.
     */
    private var timeNameDate = "За все время"
    /**
     * The first cities response with data picks the capital instead of filling the list, then
     * clears this flag.
     */
    private var firstLaunch = true
    /**
     * Search results: this round's events first, then its places. kassaSearchEventsCount marks
     * where the events end.
     */
    private val kassaSearch = ArrayList<Any>()
    /**
     * Last text from whichever watcher is active. The connectivity receiver reuses it to repeat
     * the last search after the network returns.
     */
    private var search = ""
    private var textWatcher: TextWatcher? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Set by whichever watcher fired last. It decides whether the receiver and the clear button
     * act on cities or on compilations.
     */
    private var isCitySearching = false
    private var kassaSearchEventsCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_kassa_main)
        // The keyboard stays hidden on entry even though the search field is on screen.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The activity is both context and listener, so all results arrive in
        // onDataManagerSuccess.
        dataManager = DataManagerAfisha(this, this)
        // The full city list is requested before the views are set up. Because firstLaunch is
        // true, its response chooses the capital rather than filling the list.
        dataManager!!.getKassaCities(null)
        initViews()
    }

    override fun attachBaseContext(base: Context) {
        // The stored language is applied to the base context before it is attached, so resources
        // resolve in that language. onCreate also sets it through LanguageHelper.
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    override fun onResume() {
        super.onResume()
        // A new receiver is made on every resume and unregistered in onPause, so exactly one is
        // registered while the screen is in front.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver)
    }

    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Acts only on broadcasts that carry a "networkInfo" extra, and only when the
                // network is reachable again, so losing the connection triggers nothing.
                if (intent.extras != null && intent.extras!!["networkInfo"] != null) {
                    val isNetworkAvailable = Utils.isNetworkAvailable(this@KassaMainActivity)

                    if (isNetworkAvailable) {
                        // Text longer than 2 characters repeats the last search: "abc" repeats it,
                        // while "ab" or empty falls to the full city reload.
                        if (search != null && search!!.length > 0 && search!!.length > 2) {
                            if (isCitySearching) {
                                dataManager!!.getKassaCities(search)
                            } else {
                                // Repeats the event search with limit 5, the same limit the
                                // compilations watcher uses, and the places request follows from
                                // its response.
                                dataManager!!.getKassaSearchEvents(
                                    cityID,
                                    if (query.isNotEmpty()) query else null, 5,
                                    dateFrom, dateTo
                                )
                            }
                        } else {
                            // Reloads all cities. Since firstLaunch is false by then, the response
                            // fills the city list and the chain continues from compilations.
                            dataManager!!.getKassaCities(null)
                        }

                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * Writes the city and period labels together. Every period change and every restored result
     * goes through here.
     */
    private fun setupAction(cityName: String, time: String) {
        tvCity.text = cityName
        tvTime.text = time
    }

    private fun setupActionAfterSearch(cityName: String, time: String) {
        tvCity.text = cityName
        tvTime.text = time
    }

    private fun initViews() {
        // Reads the marketplace entry whose key matches the kassa string. The name is copied out
        // before close because a managed Realm object cannot be read after its instance is closed.
        val realm = Realm.getDefaultInstance()
        val kassaSettings = realm.where(
            MarketplaceSettings::class.java
        )
            .equalTo("key", getString(R.string.marketplace_kassa)).findFirst()
        val kassaName = kassaSettings?.name
        realm.close()
        // Falls back to the fixed title when no settings row or no name exists.
        tvTitle.text = kassaName ?: getString(R.string.kassa_title)
        // The field is cleared before any watcher is attached, so no request fires.
        tietSearchAfisha.setText("")
        setAfishaFunctional()
        setCurrentYear(calendarPickerView)

        // The city label switches the search box to city mode, shows the city list and asks for
        // every city. Its response fills the list once firstLaunch is false.
        tvCity.setOnClickListener {
            setCitiesAction()
            setVisibleContent(true, false, false, false, false)
            dataManager!!.getKassaCities(null)
        }
        tvTime.setOnClickListener { setTimeAction() }
        // The home button follows the same steps as the system back button.
        llHome.setOnClickListener { setBackAction() }
        ivExit.setOnClickListener { finishActivityWithAnimation() }

    }

    /**
     * Exactly one panel is shown. The first true flag wins in the order cities, date,
     * compilations, calendar, search, so compilations is checked before calendar even though the
     * parameters list calendar first. All false leaves visibility unchanged.
     */
    private fun setVisibleContent(
        cities: Boolean, date: Boolean,
        calendar: Boolean,
        compilations: Boolean,
        search: Boolean
    ) {
        if (cities) {
            rvCities.visibility = View.VISIBLE
            rvSearch.visibility = View.GONE
            rvCompilations.visibility = View.GONE
            llSelectDates.visibility = View.GONE
            calendarPickerView.visibility = View.GONE
        } else if (date) {
            rvCities.visibility = View.GONE
            rvSearch.visibility = View.GONE
            rvCompilations.visibility = View.GONE
            llSelectDates.visibility = View.VISIBLE
            calendarPickerView.visibility = View.GONE
        } else if (compilations) {
            rvCities.visibility = View.GONE
            rvSearch.visibility = View.GONE
            rvCompilations.visibility = View.VISIBLE
            llSelectDates.visibility = View.GONE
            calendarPickerView.visibility = View.GONE
        } else if (calendar) {
            rvCities.visibility = View.GONE
            rvSearch.visibility = View.GONE
            rvCompilations.visibility = View.GONE
            llSelectDates.visibility = View.GONE
            calendarPickerView.visibility = View.VISIBLE
        } else if (search) {
            rvCities.visibility = View.GONE
            rvSearch.visibility = View.VISIBLE
            rvCompilations.visibility = View.GONE
            llSelectDates.visibility = View.GONE
            calendarPickerView.visibility = View.GONE
        }
    }

    private fun setAfishaFunctional() {
        // The default period starts today at 00:00:00 with no end, matching the "all time"
        // checkbox set just below.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        dateTo = null

        setCheckedTime(false, false, false, false, false, false, true)

        // In city mode the clear button reloads all cities and rearms city mode. Otherwise it
        // returns to compilations, which also clears the query.
        ivSearchClearAfisha.setOnClickListener {
            if (isCitySearching) {
                dataManager!!.getKassaCities(null)
                setCitiesAction()
            } else {
                setVisibleContent(false, false, false, true, false)
                setCompilationsAction()
            }
        }
        llToday.setOnClickListener { setTodayTime() }
        llTomorrow.setOnClickListener { setTomorrowTime() }
        llWeekend.setOnClickListener { setWeekendTime() }
        llWeek.setOnClickListener { setWeekTime() }
        llMonth.setOnClickListener { setMonthTime() }
        // The custom date row opens the calendar. Picking a day goes through setCustomTime.
        llDate.setOnClickListener {
            setVisibleContent(false, false, true, false, false)
        }

        llAllDate.setOnClickListener { setAllTime() }
        calendarPickerView.setOnDateSelectedListener(object :
            CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                setCustomTime(date)
                // setCustomTime already shows compilations, so this repeats the same view.
                setVisibleContent(false, false, false, true, false)
            }

            override fun onDateUnselected(date: Date) {}
        })
        // Order matters. setCompilationsList shows compilations and installs the compilations
        // watcher, and setCitiesList creates the adapter that setCitiesAction later needs.
        setCompilationsList()
        setSearchList()
        setCitiesList()
    }

    private fun setCustomTime(date: Date) {
        // The picked day is bounded from 00:00:00 to 23:59:59 of that same day, both converted to
        // the server format.
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        // timeName holds the formatted date rather than a period key, so a restored result checks
        // the custom-date box. The label comes from dateFrom.
        timeName = DateHelper.getDateInNormalFormat(calendar.time)!!
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)!!

        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, false, false, false, true, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        // Every period handler ends by asking for compilations, which restarts the
        // events-then-places chain for the new range.
        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setMonthTime() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        // One calendar month after today, ending at 23:59:59. Calendar.add clamps the day, so
        // starting on the 31st before a 30-day month ends on the 30th.
        calendar.add(Calendar.MONTH, 1)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)
        timeName = "Месяц"
        timeNameDate =
            DateHelper.convertDateToKassaInfo(dateFrom) + "-" + DateHelper.convertDateToKassaInfo(
                dateTo
            )
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, false, false, true, false, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setWeekTime() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        // Seven days after today at 23:59:59, so the range covers eight calendar days. Starting on
        // a Monday, it ends the following Monday.
        calendar.add(Calendar.DAY_OF_YEAR, 7)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)
        timeName = "Неделя"
        timeNameDate =
            DateHelper.convertDateToKassaInfo(dateFrom) + "-" + DateHelper.convertDateToKassaInfo(
                dateTo
            )
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, false, true, false, false, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setWeekendTime() {
        val calendar = Calendar.getInstance()
        // With Monday as the first day, both Saturday and Sunday resolve inside the
        // Monday-to-Sunday week that holds today, so Sunday's end falls after Saturday's start.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SATURDAY

        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)
        timeName = "Выходные"
        timeNameDate =
            DateHelper.convertDateToKassaInfo(dateFrom) + "-" + DateHelper.convertDateToKassaInfo(
                dateTo
            )
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, true, false, false, false, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setTomorrowTime() {
        val calendar = Calendar.getInstance()
        // Moves to the next day before zeroing the time, so both bounds fall on tomorrow.
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)
        timeName = "Завтра"
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)!!

        setupAction(cityName, timeNameDate)
        setCheckedTime(false, true, false, false, false, false, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setTodayTime() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Сегодня"
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)!!
        setupAction(cityName, timeNameDate)
        setCheckedTime(true, false, false, false, false, false, false)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    private fun setAllTime() {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        // A null end means no upper bound. The label comes from resources while timeName keeps the
        // literal key that onActivityResult matches.
        dateTo = null

        timeName = "За все время"
        timeNameDate = this.getString(R.string.all_time)
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, false, false, false, false, true)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()

        dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
    }

    /**
     * Colours the chosen row red and ticks its checkbox, and makes every other row black and
     * unticked. Every call in this class passes exactly one true flag. All colours resolve through
     * tvWeek's context.
     */
    private fun setCheckedTime(
        today: Boolean, tomorrow: Boolean,
        weekend: Boolean, week: Boolean,
        month: Boolean, date: Boolean, allDate: Boolean
    ) {
        // Today
        tvToday.setTextColor(
            if (today) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )

        cbToday.isChecked = today

        // Tomorrow
        tvTomorrow.setTextColor(
            if (tomorrow) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )

        cbTomorrow.isChecked = tomorrow

        // Weekend
        tvWeekend.setTextColor(
            if (weekend) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )

        cbWeekend.isChecked = weekend

        // Week
        tvWeek.setTextColor(
            if (week) ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbWeek.isChecked = week

        // Month
        tvMonth.setTextColor(
            if (month) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )

        cbMonth.isChecked = month

        // Date
        tvDate.setTextColor(
            if (date) ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbDate.isChecked = date

        // All Date
        tvAllDate.setTextColor(
            if (allDate) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )

        cbAllDate.isChecked = allDate
    }

    private fun setSearchList() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true
        // Starts empty. Only a places response fills it, with events followed by places.
        kassaSearchListAdapter = KassaSearchListAdapter(ArrayList(), this, this)
        rvSearch!!.layoutManager = mLayoutManager
        rvSearch!!.itemAnimator = DefaultItemAnimator()
        rvSearch!!.adapter = kassaSearchListAdapter
    }

    private fun setCompilationsList() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true
        compilationsListAdapter = KassaCompilationsListAdapter(ArrayList(), this)
        rvCompilations!!.layoutManager = mLayoutManager
        rvCompilations!!.itemAnimator = DefaultItemAnimator()
        rvCompilations!!.adapter = compilationsListAdapter
        // The screen opens on compilations with the compilations watcher installed.
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()
    }

    private fun setCitiesList() {
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true

        // Starts empty. The first cities response only picks the capital, so this list fills only
        // on later city loads.
        citiesListAdapter = KassaCitiesListAdapter(ArrayList(), this, this)
        rvCities.layoutManager = mLayoutManager
        rvCities.itemAnimator = DefaultItemAnimator()
        rvCities.adapter = citiesListAdapter
    }

    private fun setCurrentYear(calendarV: CalendarPickerView) {
        // Index 0 is empty so the seven names occupy indexes 1 to 7.
        val weekDays = arrayOf("", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС")

        val lastYear = Calendar.getInstance()
        // Despite the name, this is two months after now and is passed as the second date to init.
        lastYear.add(Calendar.MONTH, 2)

        val currentCalendar = Calendar.getInstance()
        // Sets the year to the current year, so nextYear is simply now and is passed as the first
        // date.
        currentCalendar[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
        val nextYear = currentCalendar.time

        calendarV.init(nextYear, lastYear.time)
            .setShortWeekdays(weekDays)
            .inMode(CalendarPickerView.SelectionMode.SINGLE)
    }

    private fun setCompilationsAction() {
        // The text is cleared while the previous watcher is still attached, so that watcher
        // handles the empty text. A compilations watcher resets query to empty, and a cities
        // watcher asks for the full city list.
        tietSearchAfisha.setText("")
        tietSearchAfisha.hint = this.getString(R.string.afisha_search_name)
        tietSearchAfisha.clearFocus()
        KeyboardHelper.hideKeyboard(tietSearchAfisha, tietSearchAfisha.context)
        if (textWatcher != null) tietSearchAfisha.removeTextChangedListener(textWatcher)
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Typing here always marks compilations mode, even if the box was in city mode
                // before.
                isCitySearching = false
                if (tietSearchAfisha != null) {
                    if (tietSearchAfisha!!.text != null) {
                        query = tietSearchAfisha!!.text!!.toString()
                    }
                }

                ivSearchClearAfisha.visibility =
                    if (query.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                search = query
                // Only text longer than 2 characters searches. "abc" asks for up to 5 events, and
                // the places that follow make the search list visible. Shorter text keeps the
                // current panel.
                if (query.isNotEmpty() && query.length > 2) {
                    dataManager!!.getKassaSearchEvents(
                        cityID, query, 5,
                        dateFrom, dateTo
                    )
                }
            }
        }
        tietSearchAfisha.addTextChangedListener(textWatcher)
    }

    private fun setSearchAction() {
        setVisibleContent(false, false, false, false, true)
    }

    private fun setCitiesAction() {
        // As in setCompilationsAction, the old watcher sees this empty text before it is removed.
        tietSearchAfisha.setText("")
        tietSearchAfisha.hint = this.getString(R.string.restaurants_search_city)
        // Empties the city list, with the false flag, until the next cities response arrives.
        citiesListAdapter!!.setRubrics(ArrayList(), false)
        if (textWatcher != null) tietSearchAfisha.removeTextChangedListener(textWatcher)
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                isCitySearching = true
                val text =
                    if (tietSearchAfisha.text != null) tietSearchAfisha.text!!
                        .toString() else ""
                ivSearchClearAfisha.visibility =
                    if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                search = text
                // Longer than 2 characters filters cities by the text, and empty asks for all
                // cities. One or two characters send nothing, so the list keeps its last contents.
                if (text.isNotEmpty() && text.length > 2) {
                    dataManager?.getKassaCities(text)
                } else {
                    if (text.isEmpty()) {
                        dataManager?.getKassaCities(null)
                    }
                }
            }
        }
        tietSearchAfisha.addTextChangedListener(textWatcher)
    }

    private fun setTimeAction() {
        setVisibleContent(false, true, false, false, false)
        KeyboardHelper.hideKeyboard(tietSearchAfisha, tietSearchAfisha.context)
    }

    private fun setBackAction() {
        // Back steps out one level. The calendar returns to the period choices; the period choices
        // or the city list return to compilations. Any other panel, the search list included,
        // closes the screen.
        if (calendarPickerView.visibility == View.VISIBLE) {
            setVisibleContent(false, true, false, false, false)
        } else if (llSelectDates.visibility == View.VISIBLE) {
            setVisibleContent(false, false, false, true, false)
            setCompilationsAction()
        } else if (rvCities.visibility == View.VISIBLE) {
            setVisibleContent(false, false, false, true, false)
            setCompilationsAction()
        } else {
            finishActivityWithAnimation()
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        // The transition is set right after finish so the close uses a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The three child screens return the same six extras. A missing city_id gives 0, and when
        // present it must be a decimal string for toInt. A missing date_to becomes null, meaning
        // no end.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == OPEN_NEXT_ACTIVITY) {
                cityID = data.getStringExtra("city_id")?.toInt() ?: 0
                cityName = data.getStringExtra("city_name") ?: ""
                timeName = data.getStringExtra("period") ?: ""
                timeNameDate = data.getStringExtra("period_date") ?: ""
                dateFrom = data.getStringExtra("date_from") ?: ""
                dateTo = data.getStringExtra("date_to")
            }

            if (requestCode == OPEN_EVENT_INFO) {
                cityID = data.getStringExtra("city_id")?.toInt() ?: 0
                cityName = data.getStringExtra("city_name") ?: ""
                timeNameDate = data.getStringExtra("period_date") ?: ""
                timeName = data.getStringExtra("period") ?: ""
                dateFrom = data.getStringExtra("date_from") ?: ""
                dateTo = data.getStringExtra("date_to")
            }

            if (requestCode == OPEN_PLACE_INFO) {
                cityID = data.getStringExtra("city_id")?.toInt() ?: 0
                cityName = data.getStringExtra("city_name") ?: ""
                timeNameDate = data.getStringExtra("period_date") ?: ""
                timeName = data.getStringExtra("period") ?: ""
                dateFrom = data.getStringExtra("date_from") ?: ""
                dateTo = data.getStringExtra("date_to")
            }

            // Any RESULT_OK with data updates the labels, even for other request codes, using the
            // current values.
            setupAction(cityName, timeNameDate)
            // Maps the returned key back to its checkbox. Anything else, such as a formatted
            // custom date or an empty string, checks the custom-date box.
            when (timeName) {
                "Сегодня" -> setCheckedTime(
                    true,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false
                )
                "Завтра" -> setCheckedTime(
                    false,
                    true,
                    false,
                    false,
                    false,
                    false,
                    false
                )
                "Неделя" -> setCheckedTime(
                    false,
                    false,
                    false,
                    true,
                    false,
                    false,
                    false
                )
                "Выходные" -> setCheckedTime(
                    false,
                    false,
                    true,
                    false,
                    false,
                    false,
                    false
                )
                "Месяц" -> setCheckedTime(
                    false,
                    false,
                    false,
                    false,
                    true,
                    false,
                    false
                )
                "За все время" -> setCheckedTime(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true
                )
                else -> setCheckedTime(false, false, false, false, false, true, false)
            }
            // Reloads events with limit 25 and no query. The response then asks for places, but
            // compilations are not reloaded here.
            dataManager?.getKassaSearchEvents(cityID, null, 25, dateFrom, dateTo)
        }

        // RESULT_CANCELED closes this screen too, including when a child finishes without setting
        // a result.
        if (resultCode == Activity.RESULT_CANCELED) {
            finishActivityWithAnimation()
        }

        // Result code 1 forwards the seven kassa_* extras unchanged to this screen's caller with
        // the same code and closes. data must be non-null here. The keys are the same strings as
        // the companion's NAME to CURRENCY constants.
        if (resultCode == 1) {
            val intent = Intent()
            intent.putExtra("kassa_name", data!!.getStringExtra("kassa_name"))
            intent.putExtra("kassa_date", data.getStringExtra("kassa_date"))
            intent.putExtra("kassa_place_name", data.getStringExtra("kassa_place_name"))
            intent.putExtra("kassa_address", data.getStringExtra("kassa_address"))
            intent.putExtra("kassa_min_price", data.getStringExtra("kassa_min_price"))
            intent.putExtra("kassa_max_price", data.getStringExtra("kassa_max_price"))
            intent.putExtra("kassa_currency", data.getStringExtra("kassa_currency"))
            setResult(1, intent)
            finishActivityWithAnimation()
        }
    }

    override fun onBackPressed() {
        // The system back button walks the panels through setBackAction instead of always closing.
        setBackAction()
    }

    /**
     * Each response drives the next request, so one load walks a chain: 137 (cities) asks for
     * compilations, 154 (compilations) asks for search events with no query and limit 25, 143
     * (events) asks for places, and 142 (places) fills the search list, shown while there is a
     * query. Errors end the chain, since onDataManagerError does nothing.
     */
    override fun onDataManagerSuccess(requestType: Int, data: Bundle?) {
        // Responses that arrive while the activity is finishing are dropped, so no list or request
        // is touched.
        if (!isFinishing) {
            var cities: ArrayList<KassaCity>? = ArrayList()
            if (data != null) {
                if (requestType == DataManagerAfisha.ENDPOINT_KASSA_CITIES) {
                    // A missing key gives null and is treated like an empty list.
                    cities =
                        data.getSerializable("kassa_cities") as ArrayList<KassaCity>?
                    if (cities != null && cities.isNotEmpty()) {
                        // The first load selects the first city marked capital. If none is marked,
                        // or its id or name is missing, the id becomes 0 and the name empty.
                        if (firstLaunch) {
                            var capitalCity: KassaCity? = null
                            for (city in cities) {
                                if (city.isCapital) {
                                    capitalCity = city
                                    break
                                }
                            }
                            cityID = if (capitalCity?.id != null) {
                                capitalCity.id!!.toInt()
                            } else {
                                0
                            }
                            cityName =
                                if (capitalCity?.name != null) capitalCity.name!! else ""
                        } else {
                            // Later loads fill the visible city list, whether all cities or a
                            // filtered search.
                            citiesListAdapter!!.setRubrics(cities, true)
                        }
                    } else {

                        if (firstLaunch) {
                            cityID = 0
                            cityName = ""
                        } else {
                            cities = ArrayList()
                            citiesListAdapter!!.setRubrics(cities, true)
                        }

                    }

                    // Every cities response, including each city-search keystroke past two
                    // characters, refreshes the labels and asks for compilations for the current
                    // city.
                    setupActionAfterSearch(cityName, timeNameDate)
                    dataManager!!.getKassaCompilations(dateFrom, dateTo, cityID)
                    // Cleared only after a response that carried data, so a data-less first reply
                    // leaves the capital choice for the next load.
                    firstLaunch = false
                }

                // This clears kassaSearch and 142 replaces what follows the events, so the places must arrive
                // after the events. A search result always holds this round's events followed by
                // its places.
                if (requestType == DataManagerAfisha.ENDPOINT_KASSA_SEARCH_EVENTS) {
                    kassaSearch.clear()
                    val list: ArrayList<Any>? = data.getSerializable("kassa_search_events") as ArrayList<Any>?
                    if (list != null && list.isNotEmpty()) {
                        kassaSearch.addAll(list)
                    }
                    // Records where the events end so the places response knows which tail to
                    // replace.
                    kassaSearchEventsCount = kassaSearch.size
                    // Places use limit 5 whatever limit the events used, with the query only when
                    // one is typed.
                    dataManager!!.getKassaSearchPlaces(cityID,
                        if (query.isEmpty()) null else query, 5)
                }

                // The search list is shown for a query; the places response that ends a
                // compilations load leaves the compilations or the cities on screen.
                if (requestType == DataManagerAfisha.ENDPOINT_KASSA_SEARCH_PLACES) {
                    if (query.isNotEmpty()) setSearchAction()
                    val places: ArrayList<Any>? = data.getSerializable("kassa_search_places") as ArrayList<Any>?
                    if (kassaSearch.size > kassaSearchEventsCount) {
                        kassaSearch.subList(kassaSearchEventsCount, kassaSearch.size).clear()
                    }
                    if (places != null && places.isNotEmpty()) {
                        kassaSearch.addAll(places)
                    }
                    // The adapter receives this same list object, events first.
                    kassaSearchListAdapter!!.setRubrics(kassaSearch)
                }

                if (requestType == DataManagerAfisha.ENDPOINT_KASSA_COMPILATIONS) {
                    kassaCompilations.clear()
                    val list: ArrayList<KassaCompilation>? = data.getSerializable("kassa_compilations") as ArrayList<KassaCompilation>?
                    if (list != null && list.isNotEmpty()) {
                        kassaCompilations.addAll(list)
                    }
                    compilationsListAdapter!!.setRubrics(kassaCompilations)
                    // Each compilations load asks for up to 25 events with no query, which in turn
                    // brings places for the search list.
                    dataManager!!.getKassaSearchEvents(cityID, null, 25, dateFrom, dateTo)
                }
            }
            // Request type 139 is handled even without data, outside the data check, and asks for
            // up to 25 places with no query.
            if (requestType == 139) {
                dataManager!!.getKassaSearchPlaces(cityID, null, 25)
            }
        }
    }

    override fun onDataManagerError(requestType: Int, data: Bundle?) {}

    override fun onCityClick(cityID: String, cityName: String) {
        // The parameter shadows the field. An empty id maps to 0, and any other id must be a
        // decimal string.
        this.cityID = if (cityID.isEmpty()) 0 else cityID.toInt()
        this.cityName = cityName
        kassaCompilations.clear()
        query = ""
        KeyboardHelper.hideKeyboard(tietSearchAfisha, this)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()
        setupAction(cityName, timeNameDate)
        // Uses the field just set, so the new city's compilations load for the current period and
        // restart the chain.
        dataManager!!.getKassaCompilations(dateFrom, dateTo, this.cityID)
    }

    /**
     * Event and place detail screens get the full city and period state and may send an edited
     * copy back through onActivityResult.
     */
    override fun onEventClick(id: String, name: String) {
        query = ""
        kassaSearch.clear()
        val intent = Intent(this, KassaEventInfoActivity::class.java)
        intent.putExtra("event_name", name)
        // The id is parsed here, so it must be a decimal string.
        intent.putExtra("event_id", id.toInt())
        intent.putExtra("city_id", cityID.toString())
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        intent.putExtra("city_name", cityName)

        startActivityForResult(intent, OPEN_EVENT_INFO)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // After launching, the screen behind is reset to compilations and the search box is
        // cleared.
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()
    }

    /**
     * Opens the list screen for a tag with from_places false. Unlike the detail clicks, it leaves
     * the current panel and watcher as they are.
     */
    override fun onEventCompilationClick(name: String) {
        query = ""
        kassaSearch.clear()
        val intent = Intent(this, KassaListActivity::class.java)
        intent.putExtra("tag_name", name)
        intent.putExtra("city_id", cityID.toString())
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("from_places", false)
        intent.putExtra("city_name", cityName)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        startActivityForResult(intent, OPEN_NEXT_ACTIVITY)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onPlaceClick(id: String, name: String) {
        query = ""
        kassaSearch.clear()
        val intent = Intent(this, KassaPlaceInfoActivity::class.java)
        intent.putExtra("event_name", name)
        // The place screen reads its name and id under the same event_name and event_id keys as
        // the event screen.
        intent.putExtra("event_id", id.toInt())
        intent.putExtra("city_id", cityID.toString())
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        intent.putExtra("city_name", cityName)

        startActivityForResult(intent, OPEN_PLACE_INFO)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        setVisibleContent(false, false, false, true, false)
        setCompilationsAction()
    }

    override fun onPlaceCompilationClick(name: String) {
        query = ""
        kassaSearch.clear()
        val intent = Intent(this, KassaListActivity::class.java)
        intent.putExtra("tag_name", name)
        intent.putExtra("city_id", cityID.toString())
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        // Same list screen as for event compilations, with from_places true.
        intent.putExtra("from_places", true)
        intent.putExtra("city_name", cityName)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        startActivityForResult(intent, OPEN_NEXT_ACTIVITY)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Opens the booking web screen with a possibly null url. It shares OPEN_NEXT_ACTIVITY, so its
     * result is read like a list result, and query is not cleared.
     */
    override fun onUrlCompilationClick(name: String, url: String?) {
        val intent = Intent(this, RoomBookingActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", name)
        intent.putExtra("city_id", cityID.toString())
        intent.putExtra("city_name", cityName)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        startActivityForResult(intent, OPEN_NEXT_ACTIVITY)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * These strings are the extra keys that onActivityResult forwards to the caller under
         * result code 1.
         */
        const val NAME = "kassa_name"
        const val DATE = "kassa_date"
        const val PLACE_NAME = "kassa_place_name"
        const val ADDRESS = "kassa_address"
        const val MIN_PRICE = "kassa_min_price"
        const val MAX_PRICE = "kassa_max_price"
        const val CURRENCY = "kassa_currency"

        /**
         * Request codes that onActivityResult uses to tell the child screens apart. All three read
         * the same extras.
         */
        private const val OPEN_NEXT_ACTIVITY = 262
        private const val OPEN_EVENT_INFO = 263
        private const val OPEN_PLACE_INFO = 264
    }
}
