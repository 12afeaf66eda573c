/*
 * Shows a scrolling list of months and keeps the state they are drawn from: the month list, the
 * selected and highlighted days, today and the bounds. init must run first, because it sets the
 * time zone, locale and bounds that selectDate, handleClick and getMonthCells read, and it resets
 * the mode, so inMode is chained after it. A tap reaches handleClick through cellClickListener,
 * which every MonthView gets; doSelectDate changes selectedCals according to the mode and calls
 * notifyDataSetChanged. The adapter then rebuilds each visible month's cells through
 * getMonthCells. Days are kept as midnight Calendars and compared by year and day of year.
 */
package com.privilix.privilix.customView.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A vertical list of months ({@link MonthView}) between a minimum date (inclusive) and a maximum
 * date (exclusive), in which dates are picked one at a time, several at once or as a range.
 */
public class CalendarPickerView extends ListView {
    public enum SelectionMode {
        /** One date; a new tap replaces it. */
        SINGLE,
        /** Any number of dates; a tap on a selected date unselects it. */
        MULTIPLE,
        /** A first and a last date; a third tap, or a tap before the first date, starts over. */
        RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private final MonthAdapter adapter = new MonthAdapter();
    private final List<MonthDescriptor> months = new ArrayList<>();
    /**
     * Kept in tap order; in SINGLE mode it holds at most one day and in RANGE mode at most two.
     */
    private final List<Calendar> selectedCals = new ArrayList<>();
    /**
     * getMonthCells flags the cells whose day matches one of these.
     */
    private final List<Calendar> highlightedCals = new ArrayList<>();
    private final DayViewAdapter dayViewAdapter = new DefaultDayViewAdapter();
    /**
     * One listener instance is shared by every MonthView the adapter builds.
     */
    private final MonthView.Listener cellClickListener = this::handleClick;
    private Locale locale;
    private TimeZone timeZone;
    private DateFormat weekdayNameFormat;
    /**
     * Taken when init runs and not refreshed after that.
     */
    private Calendar today;
    private Calendar minCal;
    private Calendar maxCal;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private OnDateSelectedListener dateListener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Months follow each other with no separator line.
        setDivider(null);
        setDividerHeight(0);
        setAdapter(adapter);
    }

    /** Shows the months from minDate to maxDate in the default locale and time zone and clears the selection. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        timeZone = TimeZone.getDefault();
        locale = Locale.getDefault();
        today = Calendar.getInstance(timeZone, locale);
        minCal = Calendar.getInstance(timeZone, locale);
        maxCal = Calendar.getInstance(timeZone, locale);
        minCal.setTime(minDate);
        maxCal.setTime(maxDate);
        // With both bounds at midnight, the before and after checks compare whole days.
        setMidnight(minCal);
        setMidnight(maxCal);
        weekdayNameFormat = new SimpleDateFormat("EEE", locale);
        final DateFormat monthNameFormat = new SimpleDateFormat("LLLL", locale);
        monthNameFormat.setTimeZone(timeZone);
        // Any earlier selection and mode are reset, so inMode must be called after this.
        selectionMode = SelectionMode.SINGLE;
        selectedCals.clear();
        highlightedCals.clear();
        months.clear();

        // maxDate is exclusive: a maxDate at midnight on the 1st adds no month of its own.
        final Calendar lastDay = (Calendar) maxCal.clone();
        // Because maxDate is exclusive, the last month is the one holding the minute before it.
        // With minDate on the 15th of month M and maxDate at midnight on the 1st of M+2, lastDay
        // falls in M+1, so the loop adds M and M+1.
        lastDay.add(Calendar.MINUTE, -1);
        final int maxMonth = lastDay.get(Calendar.MONTH);
        final int maxYear = lastDay.get(Calendar.YEAR);
        final Calendar monthCounter = (Calendar) minCal.clone();
        monthCounter.set(Calendar.DAY_OF_MONTH, 1);
        // The year test lets the months wrap past December. For November of year Y up to February
        // of Y+1, the loop adds November and December (month above 1 but year below Y+1), then
        // January and February, and stops at March.
        while ((monthCounter.get(Calendar.MONTH) <= maxMonth || monthCounter.get(Calendar.YEAR) < maxYear)
                && monthCounter.get(Calendar.YEAR) < maxYear + 1) {
            months.add(new MonthDescriptor(monthCounter.get(Calendar.MONTH), monthCounter.get(Calendar.YEAR),
                    monthNameFormat.format(monthCounter.getTime())));
            monthCounter.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            // The selected days are kept, so days picked under one mode stay selected under the
            // new one.
            adapter.notifyDataSetChanged();
            return this;
        }

        /** Weekday labels indexed by Calendar.SUNDAY..SATURDAY (index 0 unused), as DateFormatSymbols takes them. */
        public FluentInitializer setShortWeekdays(String[] newShortWeekdays) {
            // Builds a new format from the locale's symbols with the given short names put in
            // their place.
            final DateFormatSymbols symbols = new DateFormatSymbols(locale);
            symbols.setShortWeekdays(newShortWeekdays);
            weekdayNameFormat = new SimpleDateFormat("EEE", symbols);
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /** Selects a date as a tap would, without calling the listener, and scrolls to its month. */
    public boolean selectDate(Date date) {
        // timeZone and locale come from init, so this needs init to have run first.
        final Calendar cal = Calendar.getInstance(timeZone, locale);
        cal.setTime(date);
        setMidnight(cal);
        // A day before minDate, or on or after maxDate's day, is rejected and the selection is
        // left unchanged.
        if (cal.before(minCal) || !cal.before(maxCal)) {
            return false;
        }
        // Works exactly like a tap, so in MULTIPLE mode selecting a day that is already selected
        // unselects it and returns false.
        final boolean selected = doSelectDate(cal);
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getMonth() == cal.get(Calendar.MONTH) && months.get(i).getYear() == cal.get(Calendar.YEAR)) {
                // Each month appears once in the list, so at most one entry matches and the list
                // scrolls to it.
                setSelection(i);
            }
        }
        return selected;
    }

    /** The first selected date, or null. */
    public Date getSelectedDate() {
        // First in tap order, which is not always the earliest day in MULTIPLE mode.
        return selectedCals.isEmpty() ? null : selectedCals.get(0).getTime();
    }

    /** The selected dates in order; in RANGE mode with both ends chosen, every day from the first to the last. */
    public List<Date> getSelectedDates() {
        // Sorts a copy, so selectedCals keeps its tap order.
        final List<Calendar> sorted = new ArrayList<>(selectedCals);
        Collections.sort(sorted);
        final List<Date> dates = new ArrayList<>();
        if (selectionMode == SelectionMode.RANGE && sorted.size() > 1) {
            // The clone lets the loop move forward without changing the range's start; ends on the
            // 3rd and 6th give the 3rd, 4th, 5th and 6th.
            final Calendar day = (Calendar) sorted.get(0).clone();
            while (!day.after(sorted.get(sorted.size() - 1))) {
                dates.add(day.getTime());
                day.add(Calendar.DATE, 1);
            }
        } else {
            for (Calendar cal : sorted) {
                dates.add(cal.getTime());
            }
        }
        return dates;
    }

    public void clearSelectedDates() {
        // The listener is not told about days removed here.
        selectedCals.clear();
        adapter.notifyDataSetChanged();
    }

    public void clearHighlightedDates() {
        highlightedCals.clear();
        adapter.notifyDataSetChanged();
    }

    private void handleClick(MonthCellDescriptor cell) {
        // Days from other months and days outside the bounds are ignored without calling the
        // listener.
        if (!cell.isSelectable()) {
            return;
        }
        // The cell's date is already midnight, so no setMidnight is needed; a new Calendar is
        // built so selectedCals gets its own instance.
        final Calendar cal = Calendar.getInstance(timeZone, locale);
        cal.setTime(cell.getDate());
        final boolean selected = doSelectDate(cal);
        if (dateListener != null) {
            if (selected) {
                dateListener.onDateSelected(cell.getDate());
            } else {
                dateListener.onDateUnselected(cell.getDate());
            }
        }
    }

    /** Applies a tap on the date to the selection; false when the tap unselected it. */
    private boolean doSelectDate(Calendar cal) {
        boolean selected = true;
        switch (selectionMode) {
            case RANGE:
                // With the 10th selected, a tap on the 5th clears it and the 5th becomes the new
                // start; a tap on the 12th then adds the end; a third tap clears both and starts
                // over.
                if (selectedCals.size() > 1 || (selectedCals.size() == 1 && cal.before(selectedCals.get(0)))) {
                    selectedCals.clear();
                }
                break;
            case MULTIPLE:
                // A tap on a day already in the list removes it and returns false instead of
                // adding it.
                for (int i = 0; i < selectedCals.size(); i++) {
                    if (sameDate(selectedCals.get(i), cal)) {
                        selectedCals.remove(i);
                        selected = false;
                        break;
                    }
                }
                break;
            default:
                // SINGLE and any other mode replace the previous day.
                selectedCals.clear();
                break;
        }
        // Stops duplicates, for example when in RANGE mode the only selected day is tapped again;
        // that tap still returns true.
        if (selected && !containsDate(selectedCals, cal)) {
            selectedCals.add(cal);
        }
        adapter.notifyDataSetChanged();
        return selected;
    }

    /** The month's weeks, each of 7 cells, starting on the locale's first day of the week. */
    private List<List<MonthCellDescriptor>> getMonthCells(MonthDescriptor month) {
        final Calendar cal = Calendar.getInstance(timeZone, locale);
        // Clearing zeroes the time fields, so cell dates are midnight and match selected days and
        // bounds.
        cal.clear();
        cal.set(month.getYear(), month.getMonth(), 1);
        // If the week starts on Sunday and the 1st is a Wednesday, the offset is -3 and the grid
        // opens on the Sunday before; if the week starts on Monday and the 1st is a Sunday, the
        // offset is +1, becomes -6, and the grid opens six days earlier.
        int offset = cal.getFirstDayOfWeek() - cal.get(Calendar.DAY_OF_WEEK);
        if (offset > 0) {
            offset -= 7;
        }
        cal.add(Calendar.DATE, offset);

        Calendar first = null;
        Calendar last = null;
        // Range states are set only when both ends are chosen; one chosen day shows as plain
        // selected.
        if (selectionMode == SelectionMode.RANGE && selectedCals.size() > 1) {
            first = Collections.min(selectedCals);
            last = Collections.max(selectedCals);
        }
        final List<List<MonthCellDescriptor>> cells = new ArrayList<>();
        // The check runs once per week, so the grid ends with the week holding the month's last
        // day, four to six weeks in all. For January the year test keeps the lead-in December
        // days; for December the loop stops once the grid reaches January of the next year.
        while ((cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear())
                && cal.get(Calendar.YEAR) <= month.getYear()) {
            final List<MonthCellDescriptor> week = new ArrayList<>();
            cells.add(week);
            for (int c = 0; c < 7; c++) {
                final boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                RangeState rangeState = RangeState.NONE;
                if (first != null) {
                    if (sameDate(cal, first)) {
                        rangeState = RangeState.FIRST;
                    } else if (sameDate(cal, last)) {
                        rangeState = RangeState.LAST;
                    } else if (cal.after(first) && cal.before(last)) {
                        rangeState = RangeState.MIDDLE;
                    }
                }
                // Only days of the shown month can be selectable or selected, while today and
                // highlighted apply to the lead-in and trailing days too; middle days of a range
                // count as selected, so the whole range appears selected.
                week.add(new MonthCellDescriptor(cal.getTime(), isCurrentMonth,
                        isCurrentMonth && !cal.before(minCal) && cal.before(maxCal),
                        isCurrentMonth && (containsDate(selectedCals, cal) || rangeState == RangeState.MIDDLE),
                        sameDate(cal, today), containsDate(highlightedCals, cal), cal.get(Calendar.DAY_OF_MONTH),
                        rangeState));
                // The date is copied into a new Date before this step, so the cells do not share
                // one instance.
                cal.add(Calendar.DATE, 1);
            }
        }
        return cells;
    }

    private static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private static boolean sameDate(Calendar cal, Calendar other) {
        // Compares the calendars' own field values, so two instants that fall on the same day in
        // init's time zone compare equal.
        return cal.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean containsDate(List<Calendar> cals, Calendar cal) {
        for (Calendar other : cals) {
            if (sameDate(cal, other)) return true;
        }
        return false;
    }

    private class MonthAdapter extends BaseAdapter {
        @Override public int getCount() {
            return months.size();
        }

        @Override public Object getItem(int position) {
            return months.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            MonthView monthView = (MonthView) convertView;
            // create runs only when no view can be reused, so a recycled view keeps the values it
            // was created with, and only init below changes its month and cells.
            if (monthView == null) {
                final int black = ContextCompat.getColor(getContext(), R.color.colorBlack);
                monthView = MonthView.create(parent, LayoutInflater.from(getContext()), weekdayNameFormat, cellClickListener,
                        today, ContextCompat.getColor(getContext(), R.color.colorAccentGrey), 0,
                        R.color.calendar_date_text_color, black, true, black, locale, dayViewAdapter);
            }
            final MonthDescriptor month = months.get(position);
            // Fresh cells are built on every call, which is how selection changes appear after
            // notifyDataSetChanged.
            monthView.init(month, getMonthCells(month), false, null, null);
            return monthView;
        }
    }
}
