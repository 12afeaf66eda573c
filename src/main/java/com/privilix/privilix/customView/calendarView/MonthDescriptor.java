package com.privilix.privilix.customView.calendarView;

/** One month of the picker: Calendar month index, year and the month name shown as title. */
public class MonthDescriptor {
    private final int month;
    private final int year;
    private final String label;

    MonthDescriptor(int month, int year, String label) {
        this.month = month;
        this.year = year;
        this.label = label;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getLabel() {
        return label;
    }
}
