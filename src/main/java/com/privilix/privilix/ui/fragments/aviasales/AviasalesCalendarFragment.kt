/*
 * Lets the user pick flight dates on a calendar that runs from now to a year ahead, and passes
 * them to the shared AviasalesViewModel. An editLeg of -1 means the simple search, as
 * AviasalesSimpleFragment sets it. In that case the stored dates are preselected and a return date
 * can be picked. Selections are read back from the calendar on each change and are saved to the
 * model only on confirm.
 */
package com.privilix.privilix.ui.fragments.aviasales

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.customView.calendarView.CalendarPickerView
import com.privilix.privilix.databinding.FragmentAviasalesCalendarBinding
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.listener.AviasalesClickHandler
import java.util.Calendar
import java.util.Date

/**
 * Picks the departure date, and the return date of the simple search, from today to a year on.
 */
class AviasalesCalendarFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesCalendarBinding>(),
    AviasalesClickHandler {

    private val model: AviasalesViewModel by activityViewModels()

    private var dateFrom: Date? = null
    private var dateTo: Date? = null

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_calendar

    override fun afterCreateView() {
        viewBinding.handler = this
        // For a leg of the complex search both dates stay null here, so the calendar starts in
        // single-date mode.
        if (model.editLeg == -1) {
            dateFrom = model.dateFrom
            dateTo = model.dateTo
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.tvTitle.text = "Даты"
        viewBinding.llHome.setOnClickListener { findNavController().navigateUp() }
        viewBinding.ivExit.setOnClickListener { finishActivityWithAnimation() }
        // Only the simple search has a return date.
        viewBinding.flDateTo.visibility = if (model.editLeg == -1) View.VISIBLE else View.GONE

        viewBinding.calendarView.setOnDateSelectedListener(object : CalendarPickerView.OnDateSelectedListener {
            override fun onDateSelected(date: Date) = readDates()

            override fun onDateUnselected(date: Date) = readDates()
        })
        // Range mode is used when a return date is already held, or when the simple form's return
        // date was tapped. Otherwise the calendar takes a single date.
        setCalendar(dateTo != null || (model.editLeg == -1 && model.editDateTo))
    }

    private fun setCalendar(isDateTo: Boolean) {
        val nextYear = Calendar.getInstance()
        nextYear.add(Calendar.YEAR, 1)
        // init resets the calendar, so the held dates are selected again after it.
        viewBinding.calendarView.init(Date(), nextYear.time)
            .inMode(if (isDateTo) CalendarPickerView.SelectionMode.RANGE else CalendarPickerView.SelectionMode.SINGLE)
        dateFrom?.let { viewBinding.calendarView.selectDate(it) }
        if (isDateTo) dateTo?.let { viewBinding.calendarView.selectDate(it) }
        viewBinding.isDateTo = isDateTo
        showDates()
    }

    private fun readDates() {
        val dates = viewBinding.calendarView.selectedDates
        dateFrom = dates.firstOrNull()
        // The first selected date is the departure and the last is the return. A selection of 10,
        // 11 and 12 gives 10 and 12, and a single date gives no return date.
        dateTo = if (dates.size > 1) dates.last() else null
        showDates()
    }

    private fun showDates() {
        viewBinding.dateFrom = model.dateText(dateFrom)
        viewBinding.dateTo = model.dateText(dateTo)
    }

    /**
     * Switches to range mode and keeps the departure already picked.
     */
    override fun onDateToChoose() = setCalendar(true)

    override fun onChooseDates() {
        // Either date may be null here.
        model.chooseDates(dateFrom, dateTo)
        findNavController().navigateUp()
    }
}
