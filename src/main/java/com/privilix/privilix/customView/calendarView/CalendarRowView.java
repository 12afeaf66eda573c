/*
 * A grid row, either the weekday header or one week, that splits its width equally between its
 * children and forwards taps on them. Adding a child makes this row its click listener, and a
 * click passes the child's tag, cast to MonthCellDescriptor, to the MonthView.Listener set through
 * setListener.
 */
package com.privilix.privilix.customView.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A row of the month grid: the weekday header or one week. Its children share the width equally. */
public class CalendarRowView extends ViewGroup implements View.OnClickListener {
    private MonthView.Listener listener;

    public CalendarRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public void addView(View child, int index, LayoutParams params) {
        // ViewGroup's other addView forms, including the ones used when a layout is inflated, end
        // up in this one, so every child gets this row as its click listener.
        child.setOnClickListener(this);
        super.addView(child, index, params);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With 700 px and 7 children each cell is 100 px wide; the max avoids dividing by zero
        // when the row is empty.
        final int cellWidthSpec = MeasureSpec.makeMeasureSpec(totalWidth / Math.max(getChildCount(), 1), MeasureSpec.EXACTLY);
        // Week rows get an exact height from the grid; the header row is as tall as its labels.
        final int cellHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int rowHeight = 0;
        for (int c = 0; c < getChildCount(); c++) {
            final View child = getChildAt(c);
            child.measure(cellWidthSpec, cellHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(totalWidth, rowHeight);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        final int width = right - left;
        for (int c = 0; c < count; c++) {
            // Each edge is computed from the whole width, so rounding never adds up: at 703 px the
            // edges fall at 0, 100, 200, 301 and so on, and the last cell ends exactly at 703.
            getChildAt(c).layout(c * width / count, 0, (c + 1) * width / count, bottom - top);
        }
    }

    public void setListener(MonthView.Listener listener) {
        this.listener = listener;
    }

    @Override public void onClick(View v) {
        if (listener != null) {
            // Nothing is sent until setListener has been called.
            listener.handleClick((MonthCellDescriptor) v.getTag());
        }
    }
}
