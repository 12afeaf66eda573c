/*
 * Shows the sessions of one event or venue for a chosen period, with the launching Intent
 * supplying the event id, city, date range and period label. Loading runs as a chain. A formats
 * request goes out first, and its success handler then requests a page of sessions filtered by the
 * selected formats. MyTaskOnGetSessions regroups each page into (day, place) pairs for the
 * vertical list. The period options, the calendar and the format chips all change the shared
 * dateFrom, dateTo, pageID and formatsSelected fields and restart that chain from page 1, while
 * scrolling to the bottom requests the next page. Back navigation steps from the calendar to the
 * period panel to the schedule, and then returns the current filter as the result.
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
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.entities.kassa.KassaPlaceSessionV3
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper.convertDateFromKassaServerToSessionDateInfo
import com.privilix.privilix.helpers.DateHelper.convertDateToFlightResultFormat
import com.privilix.privilix.helpers.DateHelper.convertDateToKassaDayInfo
import com.privilix.privilix.helpers.DateHelper.convertDateToKassaInfo
import com.privilix.privilix.helpers.DateHelper.convertDateToKassaServerFormat
import com.privilix.privilix.helpers.DateHelper.getDateInNormalFormat
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import com.privilix.privilix.ui.adapters.kassa.KassaEventScheduleFormatsListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaPlaceScheduleInfoListAdapter
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.changeLocale
import io.realm.RealmList
import kotlinx.android.synthetic.main.activity_kassa_place_schedule.*
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Receives DataManagerAfisha responses through OnDataManagerListener, format toggles from the
 * horizontal adapter, and place or event taps from the schedule adapter.
 */
class KassaPlaceScheduleListActivity : AppCompatActivity(), OnDataManagerListener,
    KassaEventScheduleFormatsListAdapter.OnEventFormatListener,
    KassaPlaceScheduleInfoListAdapter.OnPlaceSessionListener {

    /**
     * Created in setEventScheduleList. After each page, MyTaskOnGetSessions hands it the rebuilt
     * objectsPlace list.
     */
    private var kassaEventScheduleListAdapter: KassaPlaceScheduleInfoListAdapter? = null
    /**
     * Defaults to -1 when the extra is missing. The same value is sent with every formats,
     * sessions and reservation request.
     */
    private var eventID = 0
    private var eventName: String? = null
    private var timeName: String? = null
    private var timeNameDate: String? = null
    /**
     * Starts as "" rather than null. It is only read when a session is picked, where it goes into
     * the result as kassa_address.
     */
    private var eventAddress: String? = ""

    private var cityID: String? = null
    private var cityName: String? = null
    /**
     * Range bounds are kept as the strings convertDateToKassaServerFormat produces. A null dateTo,
     * set by setAllTime, is passed on unchanged to the requests and the result.
     */
    private var dateFrom: String? = null
    private var dateTo: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_kassa_place_schedule)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        if (intent != null) {
            // Each string extra is copied only when it differs from "". A missing extra reads as
            // null, which also differs from "", so the field becomes null. An explicit empty
            // string keeps the field's initial value instead.
            if ("" != intent.getStringExtra(EVENT_NAME)) {
                eventName = intent.getStringExtra(EVENT_NAME)
            }
            eventID = intent.getIntExtra(EVENT_ID, -1)
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.CITY_ID)) {
                cityID = intent.getStringExtra(KassaPlaceScheduleListActivity.CITY_ID)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.DATE_FROM)) {
                dateFrom = intent.getStringExtra(KassaPlaceScheduleListActivity.DATE_FROM)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.DATE_TO)) {
                dateTo = intent.getStringExtra(KassaPlaceScheduleListActivity.DATE_TO)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.CITY_NAME)) {
                cityName = intent.getStringExtra(KassaPlaceScheduleListActivity.CITY_NAME)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.PERIOD)) {
                timeName = intent.getStringExtra(KassaPlaceScheduleListActivity.PERIOD)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.PERIOD_DATE)) {
                timeNameDate = intent.getStringExtra(KassaPlaceScheduleListActivity.PERIOD_DATE)
            }
            if ("" != intent.getStringExtra(KassaPlaceScheduleListActivity.EVENT_ADDRESS)) {
                eventAddress = intent.getStringExtra(KassaPlaceScheduleListActivity.EVENT_ADDRESS)
            }
        }
        // The first formats request uses the incoming range. Its success response triggers the
        // sessions request, so nothing else needs to be started here.
        dataManager = DataManagerAfisha(this, this)
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        // Builds the lists with the still empty formats and objectsPlace collections. Later
        // responses fill these collections and notify the adapters.
        initViews()
    }

    /**
     * Wraps the base context with the stored language before any resources are resolved. onCreate
     * additionally applies LanguageHelper.setLocale.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered on every resume and removed in onPause, so reloads on
        // reconnect happen only while the screen is in front. CONNECTIVITY_ACTION is a sticky
        // broadcast, so registering can deliver the current state at once and trigger a reload.
        registerConnectedReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Guards the case where no receiver has been registered yet.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    private var dataManager: DataManagerAfisha? = null

    private fun setupActionBar() {
        // Sets the header to the event name. setupActionBarDate does the same, so the header text
        // does not change between the schedule and the period panel.
        tvTitle.text = eventName
    }

    private fun setupActionBarDate() {
        tvTitle.text = eventName
    }

    /**
     * The parameters shadow the fields of the same names. Every caller passes those fields, after
     * updating them.
     */
    private fun setupAction(cityName: String?, timeNameDate: String?) {
        tvCity.text = cityName
        tvTime.text = timeNameDate
    }

    private fun initViews() {
        // showSpinner does nothing with the dialog while spinnerDialog is null, so the dialog must
        // be created before the first showSpinner call below.
        spinnerDialog = SpinnerDialog(this)
        showSpinner()
        setAfishaFunctional()
        // The calendar is limited to a window starting now; this must run before
        // setAfishaFunctional can let the user open it.
        setCurrentYear(calendarPickerView)
        ivExit.setOnClickListener {
            // Closing with this button returns RESULT_CANCELED without the period extras that
            // setBackAction returns with RESULT_OK.
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Tapping the time label opens the period options panel and hides the schedule.
        tvTime.setOnClickListener {
            setupActionBarDate()
            setVisibleContent(isScheduleContent = false, isDateContent = true, isCalendarView = false)
        }
        llHome.setOnClickListener {
            setBackAction()
        }
        // An unstarted task instance, so the first sessions response has an object to cancel
        // before starting a real one. An AsyncTask can be executed only once, so each page needs a
        // fresh instance.
        taskOnGetSessions = MyTaskOnGetSessions()
    }

    private var broadcastReceiver: BroadcastReceiver? = null


    // Reloads the formats when the network connection comes back
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                    // Reacts only when the broadcast carries a networkInfo extra and Utils reports
                    // the network available. Setting pageID to 1 makes the reload replace the
                    // lists instead of appending to them.
                    val ni = intent.extras!!["networkInfo"]
                    if (ni != null) {
                        if (Utils.isNetworkAvailable(this@KassaPlaceScheduleListActivity)) {
                            pageID = 1
                            showSpinner()
                            dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
                        }
                    }
                }
            }
        }
        // Registers for connectivity changes. onPause unregisters it.
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }


    /**
     * Highlights the period option that matches the incoming timeName, wires the scroll paging,
     * period, calendar and list listeners, and then attaches both adapters.
     */
    private fun setAfishaFunctional() {
        setupActionBar()
        setupAction(cityName, timeNameDate)
        if (timeName != null) {
            // The literals match the labels stored by setTodayTime, setTomorrowTime, setMonthTime,
            // setWeekTime, setAllTime and setWeekendTime. Any other text, such as the date string
            // setCustomTime stores, falls to the custom-date option.
            when (this.timeName) {
                "Сегодня" -> setCheckedTime(
                    isToday = true,
                    isTomorrow = false,
                    isWeekend = false,
                    isThisWeek = false,
                    isThisMonth = false,
                    isDate = false,
                    isAllDate = false
                )
                "Завтра" -> setCheckedTime(
                    false,
                    isTomorrow = true,
                    isWeekend = false,
                    isThisWeek = false,
                    isThisMonth = false,
                    isDate = false,
                    isAllDate = false
                )
                "Месяц" -> setCheckedTime(
                    isToday = false,
                    isTomorrow = false,
                    isWeekend = false,
                    isThisWeek = false,
                    isThisMonth = true,
                    isDate = false,
                    isAllDate = false
                )
                "Неделя" -> setCheckedTime(
                    isToday = false,
                    isTomorrow = false,
                    isWeekend = false,
                    isThisWeek = true,
                    isThisMonth = false,
                    isDate = false,
                    isAllDate = false
                )
                "За все время" -> setCheckedTime(
                    isToday = false,
                    isTomorrow = false,
                    isWeekend = false,
                    isThisWeek = false,
                    isThisMonth = false,
                    isDate = false,
                    isAllDate = true
                )
                "Выходные" -> setCheckedTime(
                    isToday = false,
                    isTomorrow = false,
                    isWeekend = true,
                    isThisWeek = false,
                    isThisMonth = false,
                    isDate = false,
                    isAllDate = false
                )
                else -> setCheckedTime(
                    isToday = false,
                    isTomorrow = false,
                    isWeekend = false,
                    isThisWeek = false,
                    isThisMonth = false,
                    isDate = true,
                    isAllDate = false
                )
            }
        } else {
            // A missing period label is treated like a custom date.
            setCheckedTime(
                isToday = false,
                isTomorrow = false,
                isWeekend = false,
                isThisWeek = false,
                isThisMonth = false,
                isDate = true,
                isAllDate = false
            )
        }

        // Paging listener: when the user scrolls to the bottom of the schedule, it requests the
        // next page of sessions for the current formats and range.
        rvScheduleList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are considered, so scrolling back up never requests more
                // pages.
                if (dy > 0) {
                    // The list's layout manager is set in setEventScheduleList, which is called at
                    // the end of this method, before any scroll can occur.
                    val scheduleLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemCount: Int = scheduleLayoutManager.getChildCount()
                    val totalItemCount: Int = scheduleLayoutManager.getItemCount()
                    val firstVisibleItemPosition: Int =
                        scheduleLayoutManager.findFirstVisibleItemPosition()
                    // Example: with 5 children on screen, the first visible at position 15 and 20
                    // items in total, 5 + 15 >= 20, so page pageID + 1 is requested. mayLoad stays
                    // false until onDataManagerSuccess or onDataManagerError sets it back, which
                    // blocks repeat requests while scrolling continues.
                    if (mayLoad && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                        // End of the list is reached.
                        mayLoad = false
                        // Incremented before the request. onDataManagerError steps it back if this
                        // request fails.
                        pageID++
                        dataManager!!.getKassaPlaceSessions(
                            eventID,
                            getFormatsId(),
                            dateFrom,
                            dateTo,
                            pageID
                        )
                    }
                }
            }
        })
        // Each period option recomputes the range, highlights itself and reloads from page 1.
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
        // The custom-date option only reveals the calendar. The range changes once a date is
        // picked.
        llDate.setOnClickListener {
            setVisibleContent(
                isScheduleContent = false,
                isDateContent = false,
                isCalendarView = true
            )
        }
        // A single date pick becomes a one-day range through setCustomTime. Unselecting a date
        // does nothing.
        calendarPickerView.setOnDateSelectedListener(object :
            CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                setCustomTime(date)
            }

            override fun onDateUnselected(date: Date) {}
        })
        // The formats adapter receives the formats field itself. onDataManagerSuccess later clears
        // and refills that same list and then calls notifyDataSetChanged.
        setEventSchedule(formats)
        setEventScheduleList()
    }

    /**
     * The lower bound is the current moment, because assigning the current year leaves lastYear
     * unchanged. The upper bound is two calendar months later, and selection is single-date.
     */
    private fun setCurrentYear(view: CalendarPickerView?) {
        // Weekday captions for the calendar header, passed through setShortWeekdays.
        val daysLetter =
            arrayOf("", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС")
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.MONTH, 2)
        val lastYear = Calendar.getInstance()
        lastYear[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]
        view!!.init(lastYear.time, nextYear.time)
            .setShortWeekdays(daysLetter)
            .inMode(CalendarPickerView.SelectionMode.SINGLE)
    }

    /**
     * Formats from the last formats response. They are shared with the horizontal adapter and
     * replaced whenever pageID is 1.
     */
    private var formats: ArrayList<KassaFormat> = ArrayList()
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Builds the vertical schedule list. The LinearLayoutManager set here is the one the scroll
     * listener casts and measures.
     */
    private fun setEventScheduleList() {
        val verticalLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        verticalLayoutManager.isSmoothScrollbarEnabled = true
        kassaEventScheduleListAdapter = KassaPlaceScheduleInfoListAdapter(objectsPlace,  this, this)
        rvScheduleList.layoutManager = verticalLayoutManager
        rvScheduleList.itemAnimator = DefaultItemAnimator()
        rvScheduleList.isVerticalScrollBarEnabled = true
        rvScheduleList.adapter = kassaEventScheduleListAdapter
    }

    /**
     * Builds the horizontal row of format chips over the given list. Taps come back to
     * onFormatClick.
     */
    private fun setEventSchedule(eventSchedules: ArrayList<KassaFormat>) {
        linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        linearLayoutManager!!.isSmoothScrollbarEnabled = true
        val adapter =
            KassaEventScheduleFormatsListAdapter(eventSchedules, this)
        rvFormats.layoutManager = linearLayoutManager
        rvFormats.itemAnimator = DefaultItemAnimator()
        rvFormats.isVerticalScrollBarEnabled = true
        rvFormats.adapter = adapter
    }

    /**
     * Every period setter follows the same order: compute dateFrom and dateTo, store the label,
     * refresh the header, highlight the option, show the schedule, request formats, clear
     * formatsSelected and show the spinner. Here a chosen date runs from 00:00:00 to 23:59:59 of
     * that day, so one pick yields a single-day range.
     */
    private fun setCustomTime(date: Date) {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate.time = date
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        // minDate is already at 23:59:59 of the same day, so the label still names the chosen
        // date. That label matches none of the fixed period literals, so it later selects the
        // custom-date option.
        timeName = getDateInNormalFormat(minDate.time)
        timeNameDate = convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = false,
            isWeekend = false,
            isThisWeek = false,
            isThisMonth = false,
            isDate = true,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        // formatsSelected is cleared so the sessions request that follows the formats response is
        // not filtered by chips chosen for the previous range.
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    /**
     * The range runs from today 00:00:00 to the same day next month at 23:59:59. Calendar.add
     * clamps the day, so a start on the 31st of January ends on the last day of February.
     */
    private fun setMonthTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate.add(Calendar.MONTH, 1)
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        timeName = "Месяц"
        // The header shows both ends of the range, each formatted by convertDateToKassaInfo and
        // joined with "-".
        timeNameDate = convertDateToKassaInfo(dateFrom) + "-" + convertDateToKassaInfo(dateTo)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = false,
            isWeekend = false,
            isThisWeek = false,
            isThisMonth = true,
            isDate = false,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    /**
     * The range runs from today 00:00:00 to seven days later at 23:59:59. For example, a start on
     * a Monday ends on the following Monday, so eight calendar days are covered.
     */
    private fun setWeekTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate.add(Calendar.DAY_OF_YEAR, 7)
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        timeName = "Неделя"
        timeNameDate = convertDateToKassaInfo(dateFrom) + "-" + convertDateToKassaInfo(dateTo)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = false,
            isWeekend = false,
            isThisWeek = true,
            isThisMonth = false,
            isDate = false,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    /**
     * 7 and 1 are Calendar.SATURDAY and Calendar.SUNDAY. Setting DAY_OF_WEEK stays within the
     * current week, whose first day is set to Monday, so the range is this week's Saturday and the
     * Sunday after it. This holds even when today is already past Saturday.
     */
    private fun setWeekendTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate.firstDayOfWeek = Calendar.MONDAY
        minDate[Calendar.DAY_OF_WEEK] = 7 // установить субботу
        minDate[Calendar.HOUR_OF_DAY] = 0
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate[Calendar.DAY_OF_WEEK] = 1
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        timeName = "Выходные"
        // Like the week and month labels, the weekend label is built from both range ends.
        timeNameDate = convertDateToKassaInfo(dateFrom) + "-" + convertDateToKassaInfo(dateTo)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = false,
            isWeekend = true,
            isThisWeek = false,
            isThisMonth = false,
            isDate = false,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    private fun setTomorrowTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        // Adding to DAY_OF_YEAR rolls over month and year ends. For example, the last day of
        // December becomes the first day of January of the next year.
        minDate.add(Calendar.DAY_OF_YEAR, 1) // прибавить к текущей дате день
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        timeName = "Завтра"
        // A single-day range shows only the day text, not a from-to pair.
        timeNameDate = convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = true,
            isWeekend = false,
            isThisWeek = false,
            isThisMonth = false,
            isDate = false,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    private fun setTodayTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        minDate[Calendar.HOUR_OF_DAY] = 23 // установить максимальное время - 23:59
        minDate[Calendar.MINUTE] = 59
        minDate[Calendar.SECOND] = 59
        dateTo =
            convertDateToKassaServerFormat(minDate.time)
        timeName = "Сегодня"
        timeNameDate = convertDateToKassaDayInfo(dateFrom)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = true,
            isTomorrow = false,
            isWeekend = false,
            isThisWeek = false,
            isThisMonth = false,
            isDate = false,
            isAllDate = false
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    /**
     * Starts today at 00:00:00 with no upper bound. The header text comes from the all_time string
     * resource instead of the range.
     */
    private fun setAllTime() {
        val minDate = Calendar.getInstance() // получить текущую дату
        minDate[Calendar.HOUR_OF_DAY] = 0 // установить минимальное время - 00:00
        minDate[Calendar.MINUTE] = 0
        minDate[Calendar.SECOND] = 0
        dateFrom =
            convertDateToKassaServerFormat(minDate.time)
        // A null dateTo is passed as-is to the requests and to the result extras, which marks the
        // open end.
        dateTo = null
        timeName = "За все время"
        timeNameDate = getString(R.string.all_time)
        setupAction(cityName, timeNameDate)
        setCheckedTime(
            isToday = false,
            isTomorrow = false,
            isWeekend = false,
            isThisWeek = false,
            isThisMonth = false,
            isDate = false,
            isAllDate = true
        )
        setVisibleContent(
            isScheduleContent = true,
            isDateContent = false,
            isCalendarView = false
        )
        dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
        formatsSelected.clear()
        showSpinner()
    }

    /**
     * Colours each period label red or black and sets its checkbox. Every shown caller passes
     * exactly one true flag. All colours are resolved through tvWeek's context.
     */
    private fun setCheckedTime(
        isToday: Boolean,
        isTomorrow: Boolean,
        isWeekend: Boolean,
        isThisWeek: Boolean,
        isThisMonth: Boolean,
        isDate: Boolean,
        isAllDate: Boolean
    ) {
        // Every period change restarts paging. With pageID at 1, onDataManagerSuccess replaces
        // formats and the task starts objectsPlace from an empty list.
        pageID = 1
        tvToday.setTextColor(
            if (isToday) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbToday.isChecked = isToday
        tvTomorrow.setTextColor(
            if (isTomorrow) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbTomorrow.isChecked = isTomorrow
        tvWeekend.setTextColor(
            if (isWeekend) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbWeekend.isChecked = isWeekend
        tvWeek.setTextColor(
            if (isThisWeek) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbWeek.isChecked = isThisWeek
        tvMonth.setTextColor(
            if (isThisMonth) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbMonth.isChecked = isThisMonth
        tvDate.setTextColor(
            if (isDate) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbDate.isChecked = isDate
        tvAllDate.setTextColor(
            if (isAllDate) ContextCompat.getColor(
                tvWeek.context,
                R.color.colorRed
            ) else ContextCompat.getColor(
                tvWeek.context,
                R.color.colorBlack
            )
        )
        cbAllDate.isChecked = isAllDate
    }

    /**
     * Switches between three screens: the schedule (its list, format row and llAction move
     * together), the period panel and the calendar. setBackAction reads these visibilities to
     * decide which step to go back to.
     */
    private fun setVisibleContent(
        isScheduleContent: Boolean,
        isDateContent: Boolean,
        isCalendarView: Boolean
    ) {
        calendarPickerView.visibility = if (isCalendarView) View.VISIBLE else View.GONE
        llSelectDates.visibility = if (isDateContent) View.VISIBLE else View.GONE
        rvScheduleList.visibility = if (isScheduleContent) View.VISIBLE else View.GONE
        // onDataManagerSuccess hides the format row again when a formats response is empty, even
        // while the schedule is showing.
        rvFormats.visibility = if (isScheduleContent) View.VISIBLE else View.GONE
        llAction.visibility = if (isScheduleContent) View.VISIBLE else View.GONE
    }

    /**
     * Goes back one level: from the calendar to the period panel, and from the period panel to the
     * schedule. From the schedule it finishes with the current filter.
     */
    private fun setBackAction() {
        if (calendarPickerView.visibility
            == View.VISIBLE
        ) {
            setupActionBarDate()
            setVisibleContent(
                isScheduleContent = false,
                isDateContent = true,
                isCalendarView = false
            )
        } else if (llSelectDates.visibility
            == View.VISIBLE
        ) {
            setupActionBar()
            setVisibleContent(
                isScheduleContent = true,
                isDateContent = false,
                isCalendarView = false
            )
        } else {
            // Returns the period label, its display text, the range and the city with RESULT_OK.
            val returnIntent = Intent()
            returnIntent.putExtra(PERIOD, timeName)
            returnIntent.putExtra(PERIOD_DATE, timeNameDate)
            returnIntent.putExtra(DATE_FROM, dateFrom)
            returnIntent.putExtra(DATE_TO, dateTo)
            returnIntent.putExtra(CITY_NAME, cityName)
            returnIntent.putExtra(CITY_ID, cityID)
            setResult(Activity.RESULT_OK, returnIntent)
            finishActivityWithAnimation()
        }
    }

    private var spinnerDialog: SpinnerDialog? = null

    /**
     * Shows both the flProgress overlay, if the layout has one, and the dialog. startLoading is
     * recorded only when the dialog actually opens, so hideSpinner measures from that moment.
     */
    private fun showSpinner() {
        if (findViewById<View?>(R.id.flProgress) != null) findViewById<View>(R.id.flProgress).visibility =
            View.VISIBLE
        runOnUiThread {
            if (spinnerDialog != null) {
                // Repeated calls while the dialog is up do not reset startLoading, so the minimum
                // display time counts from the first show.
                if (!spinnerDialog!!.isShowing && !isFinishing) {
                    startLoading = System.currentTimeMillis()
                    spinnerDialog!!.show()
                    spinnerDialog!!.startAnimation()
                }
            }
        }
    }

    private var startLoading: Long = 0
    /**
     * Example: the dialog opened at t=0 and hiding is requested at 400 ms, so dismissal is posted
     * 1100 ms later. A request at 2000 ms dismisses at once. The overlay, by contrast, hides
     * immediately.
     */
    private fun hideSpinner() {
        if (findViewById<View?>(R.id.flProgress) != null) findViewById<View>(R.id.flProgress).visibility =
            View.GONE
        runOnUiThread {
            if (spinnerDialog != null) {
                if (spinnerDialog!!.isShowing && !isFinishing) {
                    // keep the spinner visible for at least 1.5 seconds
                    if (System.currentTimeMillis() - startLoading < 1500) {
                        // Handler() binds to the looper of the current thread, which inside
                        // runOnUiThread is the main thread.
                        Handler().postDelayed({ spinnerDialog!!.dismiss() }, 1500 - (System.currentTimeMillis() - startLoading))
                    } else {
                        spinnerDialog!!.dismiss()
                    }
                }
            }
        }
    }

    /**
     * The fade transition is applied after finish so it animates this activity's exit.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The system back button follows the same steps as llHome.
     */
    override fun onBackPressed() {
        setBackAction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancel from any child closes this screen too, passing RESULT_CANCELED further up the
        // chain.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Only RESULT_OK results from the event info screen update the filter here. OK results for
        // the other request codes change nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == OPEN_EVENT_INFO) {
            if (data != null) {
                // Each field is overwritten, including with null when the child leaves out an
                // extra.
                timeName = data.getStringExtra(PERIOD)
                timeNameDate = data.getStringExtra(PERIOD_DATE)
                dateFrom = data.getStringExtra(DATE_FROM)
                dateTo = data.getStringExtra(DATE_TO)
                cityID = data.getStringExtra(CITY_ID)
                cityName = data.getStringExtra(CITY_NAME)
                val genre = data.getStringExtra("genre")
                val tagName = data.getStringExtra("tag_name")
                setupAction(cityName, timeNameDate)
                if (timeName != null) {
                    when (timeName) {
                        "Сегодня" -> setCheckedTime(
                            isToday = true,
                            isTomorrow = false,
                            isWeekend = false,
                            isThisWeek = false,
                            isThisMonth = false,
                            isDate = false,
                            isAllDate = false
                        )
                        "Завтра" -> setCheckedTime(
                            isToday = false,
                            isTomorrow = true,
                            isWeekend = false,
                            isThisWeek = false,
                            isThisMonth = false,
                            isDate = false,
                            isAllDate = false
                        )
                        "Месяц" -> setCheckedTime(
                            isToday = false,
                            isTomorrow = false,
                            isWeekend = false,
                            isThisWeek = false,
                            isThisMonth = true,
                            isDate = false,
                            isAllDate = false
                        )
                        "Неделя" -> setCheckedTime(
                            isToday = false,
                            isTomorrow = false,
                            isWeekend = false,
                            isThisWeek = true,
                            isThisMonth = false,
                            isDate = false,
                            isAllDate = false
                        )
                        "За все время" -> setCheckedTime(
                            isToday = false,
                            isTomorrow = false,
                            isWeekend = false,
                            isThisWeek = false,
                            isThisMonth = false,
                            isDate = false,
                            isAllDate = true
                        )
                        "Выходные" -> setCheckedTime(
                            isToday = false,
                            isTomorrow = false,
                            isWeekend = true,
                            isThisWeek = false,
                            isThisMonth = false,
                            isDate = false,
                            isAllDate = false
                        )
                        else -> setCheckedTime(
                            isToday = false,
                            isTomorrow = false,
                            isWeekend = false,
                            isThisWeek = false,
                            isThisMonth = false,
                            isDate = true,
                            isAllDate = false
                        )
                    }
                } else {
                    setCheckedTime(
                        isToday = false,
                        isTomorrow = false,
                        isWeekend = false,
                        isThisWeek = false,
                        isThisMonth = false,
                        isDate = true,
                        isAllDate = false
                    )
                }
                // A non-empty genre forwards to KassaListActivity with the updated filter.
                // Otherwise this screen reloads its formats, and the sessions follow through
                // onDataManagerSuccess.
                if (genre != null && genre.isNotEmpty()) {
                    val intent = Intent(this, KassaListActivity::class.java)
                    intent.putExtra("tag_name", tagName)
                    intent.putExtra("city_id", cityID)
                    intent.putExtra("date_from", dateFrom)
                    intent.putExtra("date_to", dateTo)
                    intent.putExtra("from_places", false)
                    intent.putExtra("city_name", cityName)
                    intent.putExtra("period", timeName)
                    intent.putExtra("period_date", timeNameDate)
                    intent.putExtra("genre", genre)
                    startActivityForResult(intent, OPEN_NEXT_ACTIVITY)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    dataManager!!.getKassaPlaceSessionFormats(eventID, dateFrom, dateTo)
                }
            }
        }
    }

    /**
     * The current sessions page. Page 1 replaces the lists; higher pages append.
     */
    private var pageID = 1
    /**
     * Set to false only by the scroll listener, and set back to true by either response handler,
     * so at most one scroll-triggered page request is pending.
     */
    private var mayLoad = true
    /**
     * Dispatches on the endpoint code. Formats lead to a sessions request, sessions go to the
     * grouping task, and a reservation opens the booking page. Responses are ignored while
     * finishing or when data is null.
     */
    override fun onDataManagerSuccess(requestCode: Int, data: Bundle?) {
        if (!isFinishing && data != null) {
            if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_PLACE_SESSION_FORMATS) {
                val eventsList =
                    data.getSerializable("kassa_place_session_formats") as ArrayList<KassaFormat>?
                if (eventsList != null && !eventsList.isEmpty()) {
                    // On page 1 the previous formats are dropped. On later pages the new ones are
                    // appended.
                    if (pageID == 1) {
                        formats.clear()
                    }
                    formats.addAll(eventsList)
                    rvFormats.visibility = View.VISIBLE
                    if (rvFormats.adapter != null) rvFormats.adapter!!.notifyDataSetChanged()
                } else {
                    if (pageID == 1) {
                        formats.clear()
                    }
                    // An empty formats response hides the chip row. The sessions request below
                    // still goes out with the current selection.
                    rvFormats.visibility = View.GONE
                    if (rvFormats.adapter != null) rvFormats.adapter!!.notifyDataSetChanged()
                }
                // The sessions request always follows a formats response, using the same pageID
                // and range.
                dataManager!!.getKassaPlaceSessions(eventID, getFormatsId(), dateFrom, dateTo, pageID)
            }
            if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_PLACE_SESSIONS) {
                val eventsList =
                    data.getSerializable("kassa_place_sessions") as ArrayList<KassaPlaceSessionV3>?
                if (eventsList != null && !eventsList.isEmpty()) {
                    // cancel(false) lets a running doInBackground finish. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so only the newest page reaches the
                    // adapter.
                    if (taskOnGetSessions != null) taskOnGetSessions!!.cancel(false)
                    taskOnGetSessions = MyTaskOnGetSessions()
                    taskOnGetSessions!!.execute(eventsList)
                } else {
                    // An empty page clears the list only on page 1. On later pages the existing
                    // rows stay and the list simply ends.
                    if (pageID == 1) {
                        objectsPlace.clear()
                    }
                    if (rvScheduleList.adapter != null) rvScheduleList.adapter!!.notifyDataSetChanged()
                    hideSpinner()
                }
            }
            // Opens the booking page at the url that onPlaceClick(url) stored before requesting
            // the reservation.
            if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_PLACE_RESERVATION) {
                val intent =
                    Intent(this, RoomBookingActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("title", getString(R.string.awad_booking))
                startActivityForResult(intent, OPEN_PLACE_FOR_BOOKING)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Any handled response re-enables scroll paging.
            mayLoad = true
        }
    }

    override fun onDataManagerError(requestCode: Int, data: Bundle?) {
        // Example: a scroll raised pageID to 2 and that sessions request fails, so pageID drops
        // back to 1 and the next scroll asks for page 2 again. !mayLoad restricts this to failures
        // of scroll-triggered requests.
        if (requestCode == DataManagerAfisha.ENDPOINT_KASSA_PLACE_SESSIONS && !mayLoad && pageID > 1) pageID--
        mayLoad = true
        if (findViewById<View?>(R.id.flProgress) != null) findViewById<View>(R.id.flProgress).visibility =
            View.GONE
        hideSpinner()
    }

    /**
     * doInBackground rebuilds objectsPlace from one page, then onPostExecute hands it to the
     * adapter and hides the spinner on the main thread. Page 1 starts objectsPlace from an empty
     * list, so a new period or format selection does not mix with earlier results.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnGetSessions :
        AsyncTask<ArrayList<KassaPlaceSessionV3>, Void?, Void?>() {
        /**
         * Runs on the main thread, so the adapter update and spinner dismissal happen there.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            kassaEventScheduleListAdapter?.setKassaEventSessions(objectsPlace)
            hideSpinner()
        }

        @SafeVarargs
        override fun doInBackground(vararg params: ArrayList<KassaPlaceSessionV3>): Void? {
            // Only the first vararg is used. onDataManagerSuccess passes exactly one list.
            val eventsList = params[0]
            // Later pages start from a copy, so the list object handed to the adapter for the
            // previous page is not changed while this page is built.
            objectsPlace = if (pageID == 1) ArrayList() else ArrayList(objectsPlace)
            setPlaceSessionList(eventsList)
            return null
        }
    }

    private var url: String? = ""

    /**
     * Works in two passes. The first collects the day of every show and sorts the distinct days.
     * The second, for each day and each place, adds a (day, place) pair when at least one show's
     * day string equals that day. Example: if place A has shows on days D1 and D2 and place B only
     * on D1, the result is (D1, A), (D1, B), (D2, A).
     */
    private fun setPlaceSessionList(objects: ArrayList<KassaPlaceSessionV3>) {
        var objects = objects
        // Both passes iterate this separate copy of the incoming list.
        objects = ArrayList(objects)
        val list: MutableList<Date?> = ArrayList()
        for (kassaPlaceSession in objects) {
            for (eventSession in kassaPlaceSession.shows) {
                // Each show's datetime is turned into a day string, then parsed back to a Date so
                // that days can be de-duplicated and sorted chronologically rather than as text.
                val date =
                    convertDateFromKassaServerToSessionDateInfo(eventSession.datetime)
                val date1 =
                    convertDateToFlightDateCalendar(
                        date
                    )
                list.add(date1)
            }
        }
        // distinct session days, sorted
        val distinctDates: Set<Date?> = HashSet(list)
        list.clear()
        list.addAll(distinctDates)
        // The comparator treats a null date as equal to anything, so dates that failed to parse do
        // not throw during sorting.
        list.sortWith(Comparator { obj: Date?, anotherDate: Date? ->
            if (obj != null && anotherDate != null) obj.compareTo(anotherDate) else 0
        })
        val formattedDates: MutableList<String> = ArrayList()
        for (myDate in list) {
            // The sorted days are formatted back to strings. Later matching compares these strings
            // with each show's day string.
            formattedDates.add(convertDateToFlightResultFormat(myDate))
        }
        for (formattedDay in formattedDates) {
            for (place in objects) {
                val session = KassaPlaceSessionV3()
                session.setEvent(place.place)
                val sessionsList = RealmList<KassaShowsV3>()
                for (material in place.shows) {
                    val sessionDate =
                        convertDateFromKassaServerToSessionDateInfo(material.datetime)
                    // The contains check relies on Pair equality of both members. Because
                    // objectsPlace holds earlier pages when pageID > 1, a day and place already
                    // listed is not added again.
                    if (sessionDate != null && sessionDate == formattedDay && !objectsPlace.contains(
                            Pair(
                                formattedDay,
                                place
                            )
                        )
                    ) {
                        // The currency text is prepared on each matching show before it is
                        // collected.
                        material.setCurrencyText()
                        sessionsList.add(material)
                    }
                }
                // A pair is added only when at least one show of the place falls on that day.
                if (sessionsList.size > 0) {
                    session.shows = sessionsList
                    objectsPlace.add(Pair(formattedDay, place))
                }
            }
        }
    }

    /**
     * Rows of the vertical list as (day text, place) pairs. The field is reassigned by
     * doInBackground for every page.
     */
    private var objectsPlace: ArrayList<Pair<String, KassaPlaceSessionV3>> = ArrayList()
    private var taskOnGetSessions: MyTaskOnGetSessions? = null
    /**
     * Format chips the user has switched on. Period changes clear it.
     */
    private val formatsSelected: ArrayList<KassaFormat> = ArrayList()
    /**
     * Toggling a chip reloads sessions from page 1 for the new selection, without refetching
     * formats, and passes the selection to the schedule adapter.
     */
    override fun onFormatClick(name: KassaFormat, state: Boolean) {
        pageID = 1
        if (state) {
            formatsSelected.add(name)
        } else {
            // add does not check for duplicates, and remove drops only the first equal element.
            formatsSelected.remove(name)
        }
        dataManager!!.getKassaPlaceSessions(eventID, getFormatsId(), dateFrom, dateTo, pageID)
        if (kassaEventScheduleListAdapter != null) kassaEventScheduleListAdapter!!.setSelectedFormat(
            formatsSelected
        )
        showSpinner()
    }

    /**
     * Returns the ids in selection order. The list is empty when nothing is selected.
     */
    private fun getFormatsId(): ArrayList<String?> {
        val formatsIDs = ArrayList<String?>()
        for (format in formatsSelected) {
            formatsIDs.add(format.id)
        }
        return formatsIDs
    }

    /**
     * Stores the url for the reservation response handler, then requests a reservation with the
     * profile token. If there is no profile or the token is empty, it sends "" instead.
     */
    override fun onPlaceClick(url: String) {
        this.url = url
        val profile = AppStorage(this).profile
        if (profile != null) {
            if (profile.token != null && profile.token!!.isNotEmpty()) {
                dataManager!!.createPlaceReservation(eventID, profile.token)
                return
            }
        }
        dataManager!!.createPlaceReservation(eventID, "")
    }

    /**
     * A picked session finishes the screen with its name, time, price range, currency and the
     * venue details. Prices become strings, or null when absent.
     */
    override fun onPlaceClick(
        name: String?,
        unixTime: String?,
        minPrice: Float?,
        maxPrice: Float?,
        currency: String?
    ) {
        val returnIntent = Intent()
        returnIntent.putExtra("kassa_name", name)
        returnIntent.putExtra("kassa_date", unixTime)
        returnIntent.putExtra("kassa_place_name", eventName)
        returnIntent.putExtra(PERIOD, timeName)
        returnIntent.putExtra("kassa_address", eventAddress)
        returnIntent.putExtra("kassa_min_price", minPrice?.toString())
        returnIntent.putExtra("kassa_max_price", maxPrice?.toString())
        returnIntent.putExtra("kassa_currency", currency)
        // Result code 1 equals Activity.RESULT_FIRST_USER, which is distinct from both RESULT_OK
        // and RESULT_CANCELED.
        setResult(1, returnIntent)
        finishActivityWithAnimation()
    }

    /**
     * Opens the event info screen with the current filter and waits for it under OPEN_EVENT_INFO.
     * A non-numeric id makes toInt throw NumberFormatException.
     */
    override fun onEventClick(id: String, name: String) {
        val intent = Intent(this, KassaEventInfoActivity::class.java)
        intent.putExtra(EVENT_NAME, name)
        intent.putExtra(EVENT_ID, id.toInt())
        intent.putExtra(CITY_ID, cityID)
        intent.putExtra(DATE_FROM, dateFrom)
        intent.putExtra(DATE_TO, dateTo)
        intent.putExtra(PERIOD, timeName)
        intent.putExtra(KassaPlaceScheduleListActivity.Companion.CITY_NAME, cityName)
        intent.putExtra(PERIOD_DATE, timeNameDate)
        startActivityForResult(intent, OPEN_EVENT_INFO)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Holds the request codes for child screens and the extra keys, which serve both for the
     * incoming Intent and for the results this screen returns.
     */
    companion object {
        /**
         * Request codes for startActivityForResult. onActivityResult acts only on OPEN_EVENT_INFO.
         */
        private const val OPEN_PLACE_FOR_BOOKING = 262
        private const val OPEN_EVENT_INFO = 263
        private const val OPEN_NEXT_ACTIVITY = 264
        const val EVENT_ID = "event_id"
        const val EVENT_NAME = "event_name"
        const val CITY_ID = "city_id"
        const val PERIOD = "period"
        const val PERIOD_DATE = "period_date"
        const val CITY_NAME = "city_name"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
        const val EVENT_ADDRESS = "event_address"

        /**
         * Parses a day, month and four-digit year separated by dots into a Date at midnight, using
         * the default locale. On ParseException it prints the trace and returns null.
         */
        private fun convertDateToFlightDateCalendar(date: String): Date? {
            val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            try {
                return dateFormat.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
