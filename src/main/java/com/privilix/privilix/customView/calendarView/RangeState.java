package com.privilix.privilix.customView.calendarView;

/** Where a cell sits in a selected range. */
public enum RangeState {
    NONE, FIRST, MIDDLE, LAST
}
