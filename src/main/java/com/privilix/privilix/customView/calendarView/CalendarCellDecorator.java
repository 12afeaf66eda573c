package com.privilix.privilix.customView.calendarView;

import java.util.Date;

/** Changes a day cell after MonthView has applied its state. */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
