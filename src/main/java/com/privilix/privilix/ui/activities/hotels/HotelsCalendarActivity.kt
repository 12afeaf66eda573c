/*
 * Lets the user pick a stay as a start and end date on a CalendarPickerView and hands the range
 * back to the caller as result extras. onCreate reads the incoming DATE_FROM and DATE_TO strings,
 * then initViews builds the weekday header and sets the calendar bounds. It also preselects any
 * valid incoming dates and wires the listeners. The tap listener and the Done button share
 * dateClickCount, dateFrom and dateTo: the count drives the header text and whether Done shows,
 * and Done writes the chosen range into the two strings. Done, the home row and Back all end in
 * finishActivity, which returns RESULT_OK; the exit icon returns RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.hotels

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privilix.privilix.R
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HotelsCalendarActivity : AppCompatActivity() {
    private var dateFrom: String? = null
    private var dateTo: String? = null
    private var selectedDates: List<Date> = ArrayList()
    /**
     * Counts dates picked in the current cycle: 1 means a start is set, 2 means the range is
     * complete, and 3 resets the cycle to 0.
     */
    private var dateClickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_hotels_calendar)

        intent?.let {
            dateFrom = it.getStringExtra(DATE_FROM)
            dateTo = it.getStringExtra(DATE_TO)
        }

        initViews()
    }

    /**
     * Wraps the base context in the stored language before any resources load, so the layout and
     * getString use that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val lang = AppStorage.getLanguage(newBase)
        super.attachBaseContext(changeLocale(newBase, lang))
    }

    private fun initViews() {
        selectedDates = ArrayList()

        findViewById<TextView>(R.id.tvDatesDone).visibility = View.GONE
        findViewById<TextView>(R.id.tvDateDepart).text = getString(R.string.hotel_choose_date)
        findViewById<TextView>(R.id.tvDateArrive).text = getString(R.string.hotel_choose_date)

        setDaysName()

        setCurrentYear(findViewById(R.id.calendar))

        // A date is preselected only when it converts, so an unparsable extra is skipped. Each
        // preselected date raises dateClickCount. With both extras valid the count is 2, and the
        // user's next tap reaches 3 and clears the range.
        if (dateFrom != null && (DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateFrom) != null)) {
            dateClickCount++
            findViewById<CalendarPickerView>(R.id.calendar).selectDate(DateHelper.convertDateFrom_ddMMyyyy(dateFrom))
            // dateTo may still be null here; setTitleTicket then shows the placeholder for the
            // arrive field.
            setTitleTicket(
                DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateFrom),
                DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateTo)
            )
            findViewById<TextView>(R.id.tvDatesDone).visibility = View.VISIBLE
        }

        // Select the end date if one was passed in
        if (dateTo != null && (DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateTo) != null)) {
            dateClickCount++
            findViewById<CalendarPickerView>(R.id.calendar).selectDate(DateHelper.convertDateFrom_ddMMyyyy(dateTo))
            setTitleTicket(
                DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateFrom),
                DateHelper.convertString_From_ddMMyyyy_To_ddMMMyyyy(dateTo)
            )
            findViewById<TextView>(R.id.tvDatesDone).visibility = View.VISIBLE
        }


        findViewById<CalendarPickerView>(R.id.calendar).setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) {
                // Example of a fresh cycle. First tap: count 1, depart shows the date and Done is
                // hidden. Second tap: count 2, and the next block replaces both titles with the
                // first and last selected dates. Third tap: count 3, and every selection is
                // cleared.
                dateClickCount++
                if (dateClickCount > 0) {
                    findViewById<TextView>(R.id.tvDatesDone).visibility = View.GONE
                    setTitleTicket(
                        DateHelper.convertDateToString_ddMMMyyyy(date),
                        null
                    )
                }

                if (dateClickCount > 1) {
                    findViewById<TextView>(R.id.tvDatesDone).visibility = View.VISIBLE
                    // selectedDates is read from the calendar, so the titles use its first and
                    // last entries, whatever order the taps came in.
                    setTitleTicket(
                        DateHelper.convertDateToString_ddMMMyyyy(findViewById<CalendarPickerView>(R.id.calendar).selectedDates[0]),
                        DateHelper.convertDateToString_ddMMMyyyy(
                            findViewById<CalendarPickerView>(R.id.calendar).selectedDates[findViewById<CalendarPickerView>(R.id.calendar).selectedDates.size - 1]
                        )
                    )
                }

                // Resets the count to 0 and clears highlights and selections, so the following tap
                // starts a new range.
                if (dateClickCount >= 3) {
                    dateClickCount = 0
                    findViewById<TextView>(R.id.tvDatesDone).visibility = View.GONE
                    setTitleTicket(null, null)
                    findViewById<CalendarPickerView>(R.id.calendar).clearHighlightedDates()
                    findViewById<CalendarPickerView>(R.id.calendar).clearSelectedDates()
                }
            }

            override fun onDateUnselected(date: Date) {

            }
        })
        // If the calendar has no selection, dateFrom and dateTo keep their incoming values and are
        // returned unchanged.
        findViewById<TextView>(R.id.tvDatesDone).setOnClickListener(View.OnClickListener {
            selectedDates = findViewById<CalendarPickerView>(R.id.calendar).selectedDates
            if (!selectedDates.isEmpty()) {
                // A single selected date is the start. The end repeats it only when two taps were
                // counted; otherwise the end is an empty string, which finishActivity still sends
                // because it is not null.
                if (selectedDates.size == 1) {
                    dateFrom = DateHelper.convertDateTo_ddMMyyyy(findViewById<CalendarPickerView>(R.id.calendar).selectedDate)
                    dateTo =
                        if (dateClickCount == 2) DateHelper.convertDateTo_ddMMyyyy(
                            findViewById<CalendarPickerView>(R.id.calendar).selectedDate
                        ) else ""
                } else {
                    dateFrom = DateHelper.convertDateTo_ddMMyyyy(selectedDates[0])
                    dateTo =
                        DateHelper.convertDateTo_ddMMyyyy(selectedDates[selectedDates.size - 1])
                }
            }
            finishActivity()
        })
        // Home returns RESULT_OK with the current dateFrom and dateTo. Only Done changes those
        // before finishing, so this sends back the incoming dates.
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener { finishActivity() }
        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * DATE_TO is added only when non-null, so a caller that passed no end date gets no DATE_TO
     * extra back.
     */
    private fun finishActivity() {
        val intent = Intent()
        intent.putExtra(DATE_FROM, dateFrom)
        if (dateTo != null) {
            intent.putExtra(DATE_TO, dateTo)
        }
        setResult(RESULT_OK, intent)
        finishActivityWithAnimation()
    }


    /**
     * The start bound is the current moment, because setting YEAR to the current year changes
     * nothing. The end bound is one year later, and RANGE mode lets the user pick a span.
     */
    private fun setCurrentYear(calendar: CalendarPickerView) {
        // Index 0 is an empty slot so the entries line up with 1-based day-of-week indices.
        val localeDaysName = arrayOf("", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС")
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 1)

        val pastYear = Calendar.getInstance()
        pastYear[Calendar.YEAR] = Calendar.getInstance()[Calendar.YEAR]

        calendar.init(pastYear.time, nextYear.time)
            .setShortWeekdays(localeDaysName)
            .inMode(CalendarPickerView.SelectionMode.RANGE)
    }

    /**
     * Fills the first seven children of headers_day, which must be TextViews, with short weekday
     * names in the default locale. It starts from the locale's first day of the week and reverses
     * the order for right-to-left locales.
     */
    private fun setDaysName() {
        val cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault())
        val previousDayOfWeek = cal[Calendar.DAY_OF_WEEK]
        val firstDayOfWeek = cal.firstDayOfWeek
        val viewGroup = findViewById<View>(R.id.headers_day) as ViewGroup
        for (day in 0 until 7) {
            cal[Calendar.DAY_OF_WEEK] = getDayOfWeek(
                firstDayOfWeek,
                day,
                isRtl(Locale.getDefault())
            )
            val weekday =
                (viewGroup.getChildAt(day) as TextView)
            weekday.text = (SimpleDateFormat("E", Locale.getDefault())
                    .format(cal.time))
        }
        // Puts back the day of week that cal had before the loop.
        cal[Calendar.DAY_OF_WEEK] = previousDayOfWeek
    }

    /**
     * Decides direction from the first character of the locale's name written in that locale. For
     * example, a name that begins with an Arabic letter returns true.
     */
    private fun isRtl(locale: Locale): Boolean {
        val directionality = Character.getDirectionality(locale.getDisplayName(locale)[0])
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT.toByte() ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC.toByte()
    }

    private fun getDayOfWeek(firstDayOfWeek: Int, day: Int, rtl: Boolean): Int {
        // Example with firstDayOfWeek = 2: left to right gives 2..8, and a lenient Calendar rolls
        // 8 over to the next Sunday. Right to left gives 8 down to 2, so the header runs in
        // reverse.
        return if (rtl) (firstDayOfWeek + 6 - day) else firstDayOfWeek + day
    }

    /**
     * A null or empty value shows the placeholder, so setTitleTicket(null, null) resets both
     * fields.
     */
    private fun setTitleTicket(departDate: String?, arriveDate: String?) {
        if (departDate != null && departDate.isNotEmpty()) {
            findViewById<TextView>(R.id.tvDateDepart).text = departDate
        } else {
            findViewById<TextView>(R.id.tvDateDepart).text = getString(R.string.hotel_choose_date)
        }

        if (arriveDate != null && arriveDate.isNotEmpty()) {
            findViewById<TextView>(R.id.tvDateArrive).text = arriveDate
        } else {
            findViewById<TextView>(R.id.tvDateArrive).text = getString(R.string.hotel_choose_date)
        }
    }

    /**
     * Back returns RESULT_OK with the current dates, not RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finishActivity()
    }

    /**
     * This activity reads and writes only DATE_FROM and DATE_TO among these keys.
     */
    companion object {
        const val TITLE = "title"
        const val DEPART_FROM_NAME = "depart_from_name"
        const val DEPART_FROM_HOTEL_NAME = "depart_from_hotel_name"
        const val DEPART_FROM = "depart_from"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
    }
}
