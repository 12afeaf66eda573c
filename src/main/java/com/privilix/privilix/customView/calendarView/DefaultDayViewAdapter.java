/*
 * Creates the single day-number text view inside each calendar cell and registers it with the
 * cell, so the cell's date text can be set later.
 */
package com.privilix.privilix.customView.calendarView;

import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.Utils;

/**
 * A simple {@link DayViewAdapter} that renders a centered {@link TextView} for the day of month.
 */
public class DefaultDayViewAdapter implements DayViewAdapter {
    @Override public void makeCellView(CalendarCellView parent) {
        TextView dayOfMonthTextView =
                new TextView(new ContextThemeWrapper(parent.getContext(), R.style.CalendarCell_CalendarDate));
        // The text view copies the cell's state, such as selected or enabled, so state-dependent
        // styles from the theme wrapper follow the cell.
        dayOfMonthTextView.setDuplicateParentStateEnabled(true);
        dayOfMonthTextView.setGravity(Gravity.CENTER);
        dayOfMonthTextView.setIncludeFontPadding(false);
        dayOfMonthTextView.setTypeface(Utils.getTypeface(parent.getContext(), "dinpro.ttf"));
        parent.addView(dayOfMonthTextView);
        parent.setDayOfMonthTextView(dayOfMonthTextView);
    }
}
