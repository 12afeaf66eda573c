/*
 * Holds the fixed state of one day cell. The picker's getMonthCells builds a new set of these each
 * time a month is rebuilt, and a tap hands the cell's descriptor back to the picker's click
 * handler.
 */
package com.privilix.privilix.customView.calendarView;

import java.util.Date;

/** The state of one day cell of a month grid. */
public class MonthCellDescriptor {
    private final Date date;
    /**
     * The day of the month shown in the cell.
     */
    private final int value;
    private final boolean isCurrentMonth;
    private final boolean isSelected;
    private final boolean isToday;
    /**
     * True only for days of the shown month inside the picker's bounds; taps on other cells are
     * ignored.
     */
    private final boolean isSelectable;
    private final boolean isHighlighted;
    private final RangeState rangeState;

    /**
     * value comes after highlighted here, not in field order, so check the order of arguments at
     * each call.
     */
    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected, boolean today,
                        boolean highlighted, int value, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isHighlighted = highlighted;
        this.value = value;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    /** A highlighted date that falls inside a selected range. */
    public boolean isUnavailable() {
        // The range's first and last days never count, only the days between them.
        return isHighlighted && rangeState == RangeState.MIDDLE;
    }

    public RangeState getRangeState() {
        return rangeState;
    }
}
