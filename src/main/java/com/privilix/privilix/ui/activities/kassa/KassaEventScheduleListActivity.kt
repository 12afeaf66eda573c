/*
 * Shows the sessions of one event for a chosen period and city. It lets the user narrow them by
 * format and returns either the chosen period or a picked session to the caller through setResult.
 * Intent extras seed the event, city and period. A period setter or the connectivity receiver
 * computes dateFrom and dateTo and starts a chain of DataManagerAfisha requests: cities, then
 * formats, then paged sessions. Responses arrive in onDataManagerSuccess, which hands each
 * sessions page to MyTaskOnGetSessions to be regrouped by day into objectsEvent, the list the
 * schedule adapter shares. pageID and mayLoad drive the endless scroll, and every period change or
 * format toggle restarts from page 1.
 */
package com.privilix.privilix.ui.activities.kassa

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.dataManager.DataManagerAfisha
import com.privilix.privilix.entities.kassa.KassaCity
import com.privilix.privilix.entities.kassa.KassaEventSessionV3
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import com.privilix.privilix.ui.adapters.kassa.KassaEventScheduleFormatsListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaEventScheduleInfoListAdapter
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.changeLocale

import io.realm.RealmList

import kotlinx.android.synthetic.main.activity_kassa_event_schedule.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Implements the data manager callbacks and both adapter listeners, so every network result and
 * every list tap arrives in one of the override methods below.
 */
class KassaEventScheduleListActivity : AppCompatActivity(), OnDataManagerListener,
    KassaEventScheduleInfoListAdapter.OnEventSessionListener,
    KassaEventScheduleFormatsListAdapter.OnEventFormatListener {

    /**
     * Period label. Each period setter stores a fixed label, or the picked date text for a custom
     * day, and setRestaurantsFunctional maps it back to a highlighted option.
     */
    private var timeName: String? = null
    /**
     * Text shown in tvTime: a single day, a from-to range built from dateFrom and dateTo, or the
     * all-time label.
     */
    private var timeNameDate: String? = null
    private var eventName: String? = null
    /**
     * Defaults to -1 when the extra is missing, and is sent unchanged with every request.
     */
    private var eventID: Int = 0
    /**
     * Kept as a string. Each request converts it with toInt(), so null becomes 0 and a non-numeric
     * value throws NumberFormatException.
     */
    private var cityID: String? = null
    private var cityName: String? = null
    /**
     * Period bounds in the server format produced by DateHelper. dateTo is null for the all-time
     * period.
     */
    private var dateFrom: String? = null
    private var dateTo: String? = null
    /**
     * 1-based page of sessions. setCheckedTime, the connectivity receiver and format toggles reset
     * it to 1; the scroll listener raises it, and a failed page request lowers it again.
     */
    var pageID: Int = 1

    private var spinnerDialog: SpinnerDialog? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    private var dataManager: DataManagerAfisha? = null
    /**
     * Moment the spinner dialog was shown, read by hideSpinner to keep the dialog up for at least
     * 1500 ms.
     */
    private var startLoading: Long = 0
    private var kassaEventScheduleListAdapter: KassaEventScheduleInfoListAdapter? = null
    /**
     * False while a next-page request from the scroll listener is pending, so repeated scroll
     * events can't ask for more pages. Any success (while not finishing) or any error sets it back
     * to true.
     */
    private var mayLoad: Boolean = true

    /**
     * Rows of the schedule list: each pair holds a day string and a session copy that keeps only
     * that day's shows. The adapter receives this same instance, so it is changed in place and
     * then notified.
     */
    private val objectsEvent = arrayListOf<Pair<String, KassaEventSessionV3>>()
    /**
     * Formats offered for the current period. The formats adapter holds this same list, so
     * responses refill it in place.
     */
    private val formats = arrayListOf<KassaFormat>()
    /**
     * Formats the user ticked. Their ids filter every sessions request, and each period setter
     * clears the list.
     */
    private val formatsSelected = arrayListOf<KassaFormat>()

    /**
     * Latest grouping task. A new one replaces it for each non-empty sessions page.
     */
    private var taskOnGetSessions: MyTaskOnGetSessions? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * Set by onEventClick(url) and read only when the reservation response arrives, to open the
     * booking page.
     */
    private var url: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_kassa_event_schedule)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        if (intent != null) {
            // A missing extra yields null, and an empty one is skipped, so in both cases the field
            // stays null. Each string extra below follows the same pattern.
            if ("" != intent.getStringExtra(EVENT_NAME)) {
                eventName = intent.getStringExtra(EVENT_NAME)
            }
            eventID = intent.getIntExtra(EVENT_ID, -1)
            if ("" != intent.getStringExtra(CITY_ID)) {
                cityID = intent.getStringExtra(CITY_ID)
            }
            if ("" != intent.getStringExtra(DATE_FROM)) {
                dateFrom = intent.getStringExtra(DATE_FROM)
            }
            if ("" != intent.getStringExtra(DATE_TO)) {
                dateTo = intent.getStringExtra(DATE_TO)
            }
            if ("" != intent.getStringExtra(CITY_NAME)) {
                cityName = intent.getStringExtra(CITY_NAME)
            }
            if ("" != intent.getStringExtra(PERIOD)) {
                timeName = intent.getStringExtra(PERIOD)
            }
            if ("" != intent.getStringExtra(PERIOD_DATE)) {
                timeNameDate = intent.getStringExtra(PERIOD_DATE)
            }
        }

        // The activity is passed for both arguments, and its OnDataManagerListener methods receive
        // the results.
        dataManager = DataManagerAfisha(this, this)

        // Shows the spinner and wires the views. No request is sent here; the first load starts
        // when the connectivity receiver fires in onResume.
        initViews()
    }

    override fun attachBaseContext(newBase: Context) {
        val locale = AppStorage.getLanguage(newBase)
        // Wraps the base context with the language kept in AppStorage before the activity resolves
        // any resources.
        super.attachBaseContext(changeLocale(newBase, locale))
    }

    override fun onResume() {
        super.onResume()
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. Each resume with a network therefore reloads from page 1.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Guarded because the receiver only exists after onResume. The field stays set afterwards,
        // and the next onResume replaces it with a new receiver.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver)
    }

    private fun setupActionBar() {
        tvTitle.text = eventName
    }

    private fun setupActionBarDate() {
        tvTitle.text = eventName
    }

    @SuppressLint("SetTextI18n")
    private fun setupAction(city: String?, time: String?) {
        // The period text doubles as the button that opens the period options (see initViews).
        tvCity.text = city
        tvTime.text = time
    }

    private fun initViews() {
        spinnerDialog = SpinnerDialog(this)

        // Stays up until the sessions chain ends in hideSpinner or an error callback arrives.
        showSpinner()

        setRestaurantsFunctional()
        setCurrentYear(calendarPickerView)

        ivExit.setOnClickListener {
            // The close button returns RESULT_CANCELED with an empty intent. Only the back path in
            // setBackAction returns the chosen period.
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Hides the schedule and shows the list of period options.
        tvTime.setOnClickListener {
            setupActionBarDate()
            setVisibleContent(showContent = false, showDates = true, showCalendar = false)
        }
        llHome.setOnClickListener {
            setBackAction()
        }

        // onDataManagerSuccess cancels whatever task is stored here and starts a fresh one for
        // each sessions page.
        taskOnGetSessions = MyTaskOnGetSessions()
    }

    private fun registerConnectedReceiver() {
        // Acts only on intents that carry the network info extra while Utils reports a connection.
        // It then restarts at page 1 with a cities request, whose response refreshes cityName and
        // continues with formats and sessions.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                    val ni = intent.extras?.get(ConnectivityManager.EXTRA_NETWORK_INFO)
                    if (ni != null && Utils.isNetworkAvailable(this@KassaEventScheduleListActivity)) {
                        pageID = 1
                        showSpinner()

                        dataManager?.getKassaCities(null)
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
     * Sets the header, highlights the option that matches timeName, and wires the listeners and
     * both lists. Nothing here fetches data.
     */
    private fun setRestaurantsFunctional() {
        setupActionBar()
        setupAction(cityName, timeNameDate)
        // Each label is the one a period setter below stores. A picked-day label, or null, falls
        // to else and marks the custom date option.
        when (timeName) {

            "Сегодня" -> setCheckedTime(
                today = true,
                tomorrow = false,
                weekend = false,
                week = false,
                month = false,
                date = false,
                allDate = false
            )
            "Завтра" -> setCheckedTime(
                today = false,
                tomorrow = true,
                weekend = false,
                week = false,
                month = false,
                date = false,
                allDate = false
            )
            "Месяц" -> setCheckedTime(
                today = false,
                tomorrow = false,
                weekend = false,
                week = false,
                month = true,
                date = false,
                allDate = false
            )
            "Неделя" -> setCheckedTime(
                today = false,
                tomorrow = false,
                weekend = false,
                week = true,
                month = false,
                date = false,
                allDate = false
            )
            "За все время" -> setCheckedTime(
                today = false,
                tomorrow = false,
                weekend = false,
                week = false,
                month = false,
                date = false,
                allDate = true
            )
            "Выходные" -> setCheckedTime(
                today = false,
                tomorrow = false,
                weekend = true,
                week = false,
                month = false,
                date = false,
                allDate = false
            )
            else -> setCheckedTime(
                today = false,
                tomorrow = false,
                weekend = false,
                week = false,
                month = false,
                date = true,
                allDate = false
            )
        }

        // Endless scroll. When the last visible row reaches the end of the list, the next sessions
        // page is requested with the current period, city and format filter.
        rvScheduleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls can reach the end, so upward ones are ignored.
                if (dy > 0) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    if (mayLoad) {
                        // Example: 5 children visible, the first at position 15, 20 items in
                        // total. Since 5 + 15 >= 20, page 2 is requested. mayLoad then blocks more
                        // requests until a response or error resets it.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            mayLoad = false
                            // Incremented before the request is sent. onDataManagerError undoes it
                            // if this page fails.
                            pageID++
                            dataManager!!.getKassaEventSessions(
                                eventID,
                                getFormatsId(),
                                dateFrom,
                                dateTo,
                                cityID?.toInt() ?: 0,
                                pageID
                            )
                        }
                    }
                }
            }
        })

        llToday.setOnClickListener {
            setTodayTime()
        }

        llTomorrow.setOnClickListener {
            setTomorrowTime()
        }

        llWeekend.setOnClickListener {
            setWeekendTime()
        }

        llWeek.setOnClickListener {
            setWeekTime()
        }

        llMonth.setOnClickListener {
            setMonthTime()
        }

        llAllDate.setOnClickListener {
            setAllTime()
        }

        // Opens the calendar. The period changes only once a day is picked there.
        llDate.setOnClickListener {
            setVisibleContent(showContent = false, showDates = false, showCalendar = true)
        }

        // Picking a day turns the period into that single day and returns to the schedule.
        calendarPickerView.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                setCustomTime(date)
            }

            override fun onDateUnselected(date: Date) {
            }
        })

        // Both adapters are attached while their lists are still empty. Later responses fill the
        // same lists and notify the adapters.
        setEventSchedule(formats)
        setEventScheduleList()
    }

    /**
     * Ids of the ticked formats, in the order they were ticked. The list is empty when none are
     * ticked, and the request then receives an empty list.
     */
    private fun getFormatsId(): ArrayList<String> {
        val formatsIds = arrayListOf<String>()

        for(format in formatsSelected) {
            formatsIds.add(format.id)
        }

        return formatsIds
    }

    /**
     * Limits the calendar to the range from now up to two months ahead, with single selection.
     */
    private fun setCurrentYear(viewDatePicker: CalendarPickerView) {
        // Eight entries with an empty first one, handed to the picker as short weekday names.
        val weekdays = arrayOf("", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС")
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.MONTH, 2)

        val minYear = Calendar.getInstance()
        // Setting YEAR to the current year leaves this calendar at the current moment, so the
        // lower bound is now.
        minYear[Calendar.YEAR] = Calendar.getInstance().get(Calendar.YEAR)
        viewDatePicker.init(minYear.time, nextYear.time)
            .setShortWeekdays(weekdays)
            .inMode(CalendarPickerView.SelectionMode.SINGLE)
    }

    /**
     * Vertical list of day-grouped sessions. The adapter gets objectsEvent itself, plus this
     * activity for both of its callback arguments.
     */
    private fun setEventScheduleList() {
        val llManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        llManager.isSmoothScrollbarEnabled = true

        // onPostExecute and onFormatClick call into this field.
        kassaEventScheduleListAdapter =
            KassaEventScheduleInfoListAdapter(objectsEvent, this, this)
        rvScheduleList.layoutManager = llManager
        rvScheduleList.itemAnimator = DefaultItemAnimator()
        rvScheduleList.isVerticalScrollBarEnabled = true
        rvScheduleList.adapter = kassaEventScheduleListAdapter
    }

    /**
     * The parameter shadows the field of the same name. The call site passes the field, so the
     * formats adapter shares that list.
     */
    private fun setEventSchedule(formats: ArrayList<KassaFormat>) {
        linearLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        linearLayoutManager!!.isSmoothScrollbarEnabled = true

        // This local shadows the field, so the field keeps pointing at the schedule adapter and
        // not at this formats adapter.
        val kassaEventScheduleListAdapter =
            KassaEventScheduleFormatsListAdapter(formats, this)
        rvFormats.layoutManager = linearLayoutManager
        rvFormats.itemAnimator = DefaultItemAnimator()
        rvFormats.isVerticalScrollBarEnabled = true
        rvFormats.adapter = kassaEventScheduleListAdapter
    }

    /**
     * Turns a picked day into a 00:00:00 to 23:59:59 range on that day, labels it, and requests
     * formats. The sessions request follows from the formats response.
     */
    private fun setCustomTime(data: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = data
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        // The stored date text matches none of the fixed labels, so setRestaurantsFunctional would
        // mark the date option for it.
        timeName = DateHelper.getDateInNormalFormat(calendar.time)
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setupActionBar()
        setCheckedTime(
            today = false,
            tomorrow = false,
            weekend = false,
            week = false,
            month = false,
            date = true,
            allDate = false
        )
        setVisibleContent(showContent = true, showDates = false, showCalendar = false)
        // A null cityID is sent as 0.
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        // Cleared after the request is sent but before its response arrives, so the follow-up
        // sessions request carries no format filter.
        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Runs from today at 00:00:00 to the same day next month at 23:59:59. On the 31st,
     * Calendar.add clamps the end to the last day of a shorter month.
     */
    private fun setMonthTime() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar.add(Calendar.MONTH, 1)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Месяц"
        // The label is both bounds converted back by convertDateToKassaInfo, joined with a hyphen.
        timeNameDate = "${DateHelper.convertDateToKassaInfo(dateFrom)}-${DateHelper.convertDateToKassaInfo(dateTo)}"
        setupAction(cityName, timeNameDate)
        // Positional order is today, tomorrow, weekend, week, month, date, allDate, so only month
        // is marked here.
        setCheckedTime(false, false, false, false, true, false, false)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Covers eight calendar days: from today at 00:00:00 to the day seven days later at 23:59:59.
     * For example, day 1 to day 8.
     */
    private fun setWeekTime() {
        val calendar = Calendar.getInstance()

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar.add(Calendar.DAY_OF_YEAR, 7)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Неделя"
        timeNameDate = "${DateHelper.convertDateToKassaInfo(dateFrom)}-${DateHelper.convertDateToKassaInfo(dateTo)}"
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, false, true, false, false, false)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    private fun setWeekendTime() {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // Saturday and Sunday are both picked within the calendar's current week, whose first day
        // is set to Monday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        // Sunday closes the Monday-first week, so dateTo is the day after dateFrom. When today is
        // Sunday, dateFrom is yesterday.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Выходные"
        timeNameDate = "${DateHelper.convertDateToKassaInfo(dateFrom)}-${DateHelper.convertDateToKassaInfo(dateTo)}"
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, false, true, false, false, false, false)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Covers the whole of the next day. Adding to DAY_OF_YEAR rolls into the next month or year
     * when needed.
     */
    private fun setTomorrowTime() {
        val calendar = Calendar.getInstance()

        calendar.add(Calendar.DAY_OF_YEAR, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Завтра"
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setCheckedTime(false, true, false, false, false, false, false)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Covers the whole of the current day, including hours already past.
     */
    private fun setTodayTime() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)

        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        dateTo = DateHelper.convertDateToKassaServerFormat(calendar.time)

        timeName = "Сегодня"
        timeNameDate = DateHelper.convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setCheckedTime(true, false, false, false, false, false, false)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Open-ended range: it starts today at midnight and sends dateTo as null.
     */
    private fun setAllTime() {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)

        dateFrom = DateHelper.convertDateToKassaServerFormat(calendar.time)
        dateTo = null

        timeName = "За все время"
        timeNameDate = "За все время"
        setupAction(cityName, "За все время")
        setCheckedTime(false, false, false, false, false, false, true)
        setVisibleContent(true, false, false)
        dataManager!!.getKassaEventSessionFormats(eventID, dateFrom, dateTo, cityID?.toInt() ?: 0)

        formatsSelected.clear()

        showSpinner()
    }

    /**
     * Marks exactly the options passed as true, in red with a checked box, and the others in
     * black. It also resets pageID, so any period change restarts paging. Every color is resolved
     * through tvWeek's context.
     */
    private fun setCheckedTime(today: Boolean,
                               tomorrow: Boolean,
                               weekend: Boolean,
                               week: Boolean,
                               month: Boolean,
                               date: Boolean,
                               allDate: Boolean) {
        pageID = 1
        tvToday.setTextColor(
            if (today)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbToday.isChecked = today

        tvTomorrow.setTextColor(
            if (tomorrow)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbTomorrow.isChecked = tomorrow

        tvWeekend.setTextColor(
            if (weekend)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbWeekend.isChecked = weekend

        tvWeek.setTextColor(
            if (week)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbWeek.isChecked = week

        tvMonth.setTextColor(
            if (month)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbMonth.isChecked = month

        tvDate.setTextColor(
            if (date)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbDate.isChecked = date

        tvAllDate.setTextColor(
            if (allDate)
                ContextCompat.getColor(tvWeek.context, R.color.colorRed)
            else
                ContextCompat.getColor(tvWeek.context, R.color.colorBlack)
        )
        cbAllDate.isChecked = allDate
    }

    /**
     * Three views share this activity: the schedule (both lists and the action bar), the period
     * options, and the calendar. Each call shows the flagged ones and hides the rest.
     */
    private fun setVisibleContent(showContent: Boolean, showDates: Boolean, showCalendar: Boolean) {
        calendarPickerView.visibility = if (showCalendar) View.VISIBLE else View.GONE
        llSelectDates.visibility = if (showDates) View.VISIBLE else View.GONE
        rvScheduleList.visibility = if (showContent) View.VISIBLE else View.GONE
        rvFormats.visibility = if (showContent) View.VISIBLE else View.GONE
        llAction.visibility = if (showContent) View.VISIBLE else View.GONE
    }

    /**
     * Back steps from the calendar to the period options, then from the options to the schedule.
     * Only from the schedule does it close with RESULT_OK, carrying the current period and city
     * under the same keys onCreate reads.
     */
    private fun setBackAction() {
        if (calendarPickerView.visibility == View.VISIBLE) {
            setupActionBarDate()
            setVisibleContent(false, true, false)
        } else if (llSelectDates.visibility == View.VISIBLE) {
            setupActionBar()
            setVisibleContent(true, false, false)
        } else {
            val intent = Intent()
            intent.putExtra(PERIOD, timeName)
            intent.putExtra(PERIOD_DATE, timeNameDate)
            intent.putExtra(DATE_FROM, dateFrom)
            intent.putExtra(DATE_TO, dateTo)
            intent.putExtra(CITY_NAME, cityName)
            intent.putExtra(CITY_ID, cityID)
            setResult(Activity.RESULT_OK, intent)
            finishActivityWithAnimation()
        }
    }

    /**
     * flProgress is shown directly. The dialog part runs on the UI thread, records when it opened,
     * and is skipped if the dialog is already showing or the activity is finishing.
     */
    private fun showSpinner() {
        if(flProgress != null) {
            flProgress.visibility = View.VISIBLE
        }

        runOnUiThread {
            if (spinnerDialog != null) {
                if (!spinnerDialog!!.isShowing && !isFinishing) {
                    startLoading = System.currentTimeMillis()
                    spinnerDialog!!.show()
                    spinnerDialog!!.startAnimation()
                }
            }
        }
    }

    private fun hideSpinner() {
        if(flProgress != null) {
            flProgress.visibility = View.GONE
        }

        runOnUiThread {
            if (spinnerDialog != null) {
                if (spinnerDialog!!.isShowing && !isFinishing) {
                    // Keeps the dialog visible for at least 1500 ms. Example: shown at t = 0 and
                    // hidden at t = 400, the dismiss is posted 1100 ms later.
                    if (System.currentTimeMillis() - startLoading < 1500)
                        Handler().postDelayed({ spinnerDialog!!.dismiss() }, 1500 - (System.currentTimeMillis() - startLoading))
                    else
                        spinnerDialog!!.dismiss()
                }
            }
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The system back button follows the same steps as the home button.
     */
    override fun onBackPressed() {
        setBackAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any cancelled result, including one from the booking page, closes this screen too with
        // RESULT_CANCELED. Other result codes leave it open.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * Dispatches on the request code. A cities result leads to a formats request, and a formats
     * result leads to a sessions request. Sessions go to the grouping task, and a reservation
     * opens the booking page.
     */
    override fun onDataManagerSuccess(requestCode: Int, bundle: Bundle?) {
        // Responses that arrive while finishing are ignored entirely, and mayLoad is not reset for
        // them.
        if(!isFinishing) {
            if (bundle != null) {
                if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_CITIES) {
                    val cities =
                        bundle.getSerializable("kassa_cities") as ArrayList<KassaCity>?

                    if (cities != null && cities.isNotEmpty()) {
                        // cityName becomes null when no city has an id equal to cityID.
                        cityName = cities.firstOrNull { it.id == cityID }?.name
                        setupAction(cityName, timeNameDate)
                    }

                    // Formats are requested whether or not the cities list was usable.
                    dataManager!!.getKassaEventSessionFormats(
                        eventID,
                        dateFrom,
                        dateTo,
                        cityID?.toInt() ?: 0
                    )
                }

                if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_EVENT_SESSION_FORMATS) {
                    val formatsEvent =
                        bundle.getSerializable("kassa_event_session_formats") as ArrayList<KassaFormat>?

                    if (formatsEvent != null && formatsEvent.isNotEmpty()) {
                        // On page 1 the old formats are replaced. On a later page they are
                        // appended.
                        if (pageID == 1)
                            formats.clear()

                        formats.addAll(formatsEvent)

                        rvFormats.visibility = View.VISIBLE
                        if (rvFormats.adapter != null) {
                            rvFormats.adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        if (pageID == 1)
                            formats.clear()

                        // With no formats, the format row is hidden, but the sessions request
                        // below still runs.
                        rvFormats.visibility = View.GONE
                        if (rvFormats.adapter != null) {
                            rvFormats.adapter!!.notifyDataSetChanged()
                        }
                    }

                    // Every formats response, empty or not, is followed by the sessions request
                    // for the current page with the ticked-format filter.
                    dataManager!!.getKassaEventSessions(
                        eventID,
                        getFormatsId(),
                        dateFrom,
                        dateTo,
                        cityID?.toInt() ?: 0,
                        pageID
                    )
                }

                if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_EVENT_SESSIONS) {
                    val flights =
                        bundle.getSerializable("kassa_event_sessions") as ArrayList<KassaEventSessionV3>?

                    if (flights != null && flights.isNotEmpty()) {
                        // cancel(false) doesn't interrupt a running task, and a cancelled task
                        // skips onPostExecute. A grouping already posted to the UI thread still
                        // runs.
                        if (taskOnGetSessions != null)
                            taskOnGetSessions!!.cancel(false)

                        taskOnGetSessions = MyTaskOnGetSessions()
                        taskOnGetSessions!!.execute(flights)
                    } else {
                        // An empty first page clears the rows. An empty later page keeps them, and
                        // since mayLoad is reset below, scrolling to the end requests the
                        // following page number.
                        if (pageID == 1)
                            objectsEvent.clear()

                        if (rvScheduleList.adapter != null) {
                            rvScheduleList.adapter!!.notifyDataSetChanged()
                        }

                        hideSpinner()
                    }
                }

                // Opens the booking page with the url saved by onEventClick. Its result is handled
                // in onActivityResult.
                if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_EVENT_RESERVATION) {
                    val intent = Intent(this, RoomBookingActivity::class.java)
                    intent.putExtra("url", url)
                    intent.putExtra("title", getString(R.string.awad_booking))
                    startActivityForResult(intent, REQUEST_BOOKING_RESTAURANT)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }

            // Re-enables paging after any handled response, including ones that carried no bundle.
            mayLoad = true
        }
    }

    // Groups the shows of every session by day, with the days in ascending order
    private fun setEventSessionList(listObject: ArrayList<KassaEventSessionV3>) {
        val myListItems = ArrayList(listObject)
        val dates = ArrayList<Date?>()

        for (flight in myListItems) {
            for(session in flight.shows) {
                // Each show's server datetime becomes a day string, which is parsed with the
                // dd.MM.yyyy pattern. A string that fails to parse adds null.
                val convertDate = DateHelper.convertDateFromKassaServerToSessionDateInfo(session.datetime)
                dates.add(convertDate.convertDateToFlightDateCalendar())
            }
        }

        // Date.equals compares milliseconds, so only identical parsed values merge here, and all
        // nulls merge into one.
        val set = HashSet(dates)
        dates.clear()
        dates.addAll(set)
        // A null compares as equal to anything, so it gets no fixed place in the order.
        dates.sortWith(java.util.Comparator { lhs, rhs ->
            if (lhs != null && rhs != null) lhs.compareTo(rhs) else 0
        })

        // The sorted days are formatted again with convertDateToFlightResultFormat, and these
        // strings become the row keys.
        val listDate = arrayListOf<String>()

        for (date in dates) {
            listDate.add(DateHelper.convertDateToFlightResultFormat(date))
        }

        // For each day in order, each source session yields one row holding only its shows on that
        // day. Example: session A has shows on days D1 and D2, and session B on D1. The rows
        // become (D1, A'), (D1, B'), (D2, A').
        for (it in listDate) {
            for(flight in myListItems) {
                val flightNew = KassaEventSessionV3()
                // The copy's place comes from the source's event field; only the matching shows
                // are added below.
                flightNew.place = flight.event
                val shows = RealmList<KassaShowsV3>()
                for(session in flight.shows) {
                    // Shows whose datetime can't be converted are skipped.
                    val convertDate = DateHelper.convertDateFromKassaServerToSessionDateInfo(session.datetime) ?: continue
                    if (convertDate == it) {
                        // A show is skipped when objectsEvent already holds a pair equal to this
                        // day and the source session.
                        if (!objectsEvent.contains(Pair(it, flight))) {
                            session.setCurrencyText()
                            shows.add(session)
                        }
                    }
                }

                // Only days on which the session has shows produce a row.
                if(shows.size > 0) {
                    flightNew.shows = shows

                    objectsEvent.add(Pair(it, flightNew))
                }
            }
        }
    }

    /**
     * Handles one sessions page. The regrouping is posted to the UI thread from doInBackground,
     * then onPostExecute hands the list to the adapter and hides the spinner.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnGetSessions : AsyncTask<ArrayList<KassaEventSessionV3>, Void, Void>() {

        override fun doInBackground(vararg params: ArrayList<KassaEventSessionV3>): Void? {

            // The batch is handed to the UI thread, which owns the list the adapter shows. On
            // page 1, the previous results are dropped before the new batch is grouped.
            runOnUiThread {
                if (pageID == 1)
                    objectsEvent.clear()

                setEventSessionList(params[0])
                rvScheduleList.adapter?.notifyDataSetChanged()
            }

            return null
        }

        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)

            // Passes the same objectsEvent instance the adapter was built with.
            kassaEventScheduleListAdapter?.setKassaEventSessions(objectsEvent)

            hideSpinner()
        }
    }

    /**
     * Rolls back a failed next-page request: pageID drops only for a sessions error while mayLoad
     * is still false and pageID is above 1. Example: a scroll asks for page 3, the request fails,
     * pageID returns to 2, and the next scroll asks for page 3 again.
     */
    override fun onDataManagerError(requestCode: Int, bundle: Bundle?) {
        if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_EVENT_SESSIONS && !mayLoad && pageID > 1) pageID--
        mayLoad = true
        hideSpinner()
    }

    /**
     * Saves the url and asks for a reservation. The booking page opens only when the reservation
     * success response arrives.
     */
    override fun onEventClick(url: String) {
        this.url = url

        val profile = AppStorage(this).profile
        val token = profile?.token
        // A profile with a non-empty token sends that token; otherwise an empty string is sent.
        if (profile != null && token != null && token.isNotEmpty()) {
            dataManager!!.createEventReservation(eventID, profile.token!!, cityID?.toInt() ?: 0)
        } else {
            dataManager!!.createEventReservation(eventID, "", cityID?.toInt() ?: 0)
        }
    }

    /**
     * A picked session closes this screen and returns its details. Prices become strings, and a
     * null price stays null.
     */
    override fun onEventClick(datetime: String?,
                              placeName: String?,
                              placeAddress: String?,
                              minPrice: Float?,
                              maxPrice: Float?,
                              currency: String?) {
        val intent = Intent()
        intent.putExtra("kassa_name", eventName)
        intent.putExtra("kassa_date", datetime)
        intent.putExtra("kassa_place_name", placeName)
        intent.putExtra("period", timeName)
        intent.putExtra("kassa_address", placeAddress)
        intent.putExtra("kassa_min_price", minPrice?.toString())
        intent.putExtra("kassa_max_price", maxPrice?.toString())
        intent.putExtra("kassa_currency", currency)
        // Result code 1 differs from both RESULT_OK (-1) and RESULT_CANCELED (0), so the caller
        // can tell a picked session apart from a period change.
        setResult(1, intent)
        finishActivityWithAnimation()
    }

    /**
     * Toggles one format in the filter and reloads sessions from page 1. remove drops the first
     * equal entry; adding the same format twice keeps two copies, and its id is then sent twice.
     */
    override fun onFormatClick(name: KassaFormat, isAdd: Boolean) {
        pageID = 1
        if(isAdd) {
            formatsSelected.add(name)
        } else {
            formatsSelected.remove(name)
        }

        dataManager!!.getKassaEventSessions(eventID, getFormatsId(), dateFrom, dateTo, cityID?.toInt() ?: 0, pageID)

        // Passes the ticked formats to the schedule adapter.
        kassaEventScheduleListAdapter?.setSelectedFormat(formatsSelected)

        showSpinner()
    }

    companion object {

        /**
         * Request code for the booking page, whose result ends in onActivityResult.
         */
        private const val REQUEST_BOOKING_RESTAURANT = 262

        private fun String.convertDateToFlightDateCalendar(): Date? {
            val defaultFormat = "dd.MM.yyyy"
            val localeFormat = Locale.US
            // Locale.US keeps digit parsing independent of the user's locale. A new formatter per
            // call avoids sharing a SimpleDateFormat, which is not thread-safe. Returns null on a
            // parse error.
            val displayDate = SimpleDateFormat(defaultFormat, localeFormat)

            return try {
                displayDate.parse(this)
            } catch (ex: ParseException) {
                ex.printStackTrace()
                null
            }
        }

        /**
         * Extra keys read in onCreate and written back in setBackAction, so a result intent
         * carries the same keys as a start intent.
         */
        const val PERIOD = "period"
        const val PERIOD_DATE = "period_date"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"

        const val CITY_NAME = "city_name"
        const val CITY_ID = "city_id"
        const val EVENT_NAME = "event_name"
        const val EVENT_ID = "event_id"
    }
}
