package com.privilix.privilix.customView.calendarView;

/** Fills an empty {@link CalendarCellView} with the views that show its day. */
public interface DayViewAdapter {
    void makeCellView(CalendarCellView parent);
}
