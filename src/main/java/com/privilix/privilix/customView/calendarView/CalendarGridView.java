/*
 * Stacks the month grid's rows top to bottom: the header row at its natural height, then week rows
 * each one seventh of the width tall, so the seven cells of a row come out square. The setters
 * treat child 0 as a row of TextView labels and every later child as a row of CalendarCellView,
 * and cast without checks, so the inflated layout must follow that shape. onMeasure, onLayout and
 * dispatchDraw all stop after child index numRows and skip GONE children, so rows beyond the
 * month's week count are neither measured, placed nor given a divider.
 */
package com.privilix.privilix.customView.calendarView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The month grid: child 0 is the weekday header row, children 1 to 6 are week rows of
 * {@link CalendarCellView}s. Week rows are square-celled; a divider line is drawn above each.
 */
public class CalendarGridView extends ViewGroup {
    /**
     * Only its colour is ever set, so lines use the Paint's default stroke width, a one-pixel
     * hairline.
     */
    private final Paint dividerPaint = new Paint();
    /**
     * Number of week rows shown, not counting the header; 6 is the most weeks a month can touch.
     */
    private int numRows = 6;

    public CalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        // The colour is read only in dispatchDraw, so a redraw is enough and no new layout is
        // needed.
        invalidate();
    }

    public void setDayViewAdapter(DayViewAdapter adapter) {
        // Starts at 1 to skip the header, whose children are labels and would fail the
        // CalendarCellView cast.
        for (int row = 1; row < getChildCount(); row++) {
            final ViewGroup weekRow = (ViewGroup) getChildAt(row);
            for (int c = 0; c < weekRow.getChildCount(); c++) {
                adapter.makeCellView((CalendarCellView) weekRow.getChildAt(c));
            }
        }
    }

    public void setDayBackground(int resId) {
        for (int row = 1; row < getChildCount(); row++) {
            final ViewGroup weekRow = (ViewGroup) getChildAt(row);
            for (int c = 0; c < weekRow.getChildCount(); c++) {
                weekRow.getChildAt(c).setBackgroundResource(resId);
            }
        }
    }

    public void setDayTextColor(int resId) {
        // One ColorStateList is shared by all cells; each cell's day TextView must already exist,
        // so call this after setDayViewAdapter.
        final ColorStateList colors = ContextCompat.getColorStateList(getContext(), resId);
        for (int row = 1; row < getChildCount(); row++) {
            final ViewGroup weekRow = (ViewGroup) getChildAt(row);
            for (int c = 0; c < weekRow.getChildCount(); c++) {
                ((CalendarCellView) weekRow.getChildAt(c)).getDayOfMonthTextView().setTextColor(colors);
            }
        }
    }

    public void setDisplayHeader(boolean displayHeader) {
        // A GONE header is skipped in measure and layout, so the first week row moves up to the
        // top.
        getChildAt(0).setVisibility(displayHeader ? VISIBLE : GONE);
    }

    public void setHeaderTextColor(int color) {
        final ViewGroup headerRow = (ViewGroup) getChildAt(0);
        for (int c = 0; c < headerRow.getChildCount(); c++) {
            ((TextView) headerRow.getChildAt(c)).setTextColor(color);
        }
    }

    public void setNumRows(int numRows) {
        // Skips the relayout when the month has the same number of weeks as the last one.
        if (this.numRows != numRows) {
            this.numRows = numRows;
            requestLayout();
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int rowWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // For a width of 700 px each week row is 100 px tall, and CalendarRowView then gives each
        // of its 7 cells 100 px of width.
        final int weekHeightSpec = MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY);
        int totalHeight = 0;
        // The header plus the month's week rows; the rows after them are not shown.
        for (int c = 0; c < getChildCount() && c <= numRows; c++) {
            final View child = getChildAt(c);
            if (child.getVisibility() == GONE) continue;
            // The header gets no height limit so it takes the height of its labels; a 40 px header
            // with 5 week rows gives a total of 540 px.
            child.measure(rowWidthSpec, c == 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : weekHeightSpec);
            totalHeight += child.getMeasuredHeight();
        }
        // The height spec is ignored: the grid's height always comes from its rows.
        setMeasuredDimension(width, totalHeight);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int rowTop = 0;
        for (int c = 0; c < getChildCount() && c <= numRows; c++) {
            final View child = getChildAt(c);
            if (child.getVisibility() == GONE) continue;
            // Each row spans the whole width and starts where the previous visible row ended.
            child.layout(0, rowTop, right - left, rowTop + child.getMeasuredHeight());
            rowTop += child.getMeasuredHeight();
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the lines lie on top of the cell backgrounds.
        super.dispatchDraw(canvas);
        for (int c = 1; c < getChildCount() && c <= numRows; c++) {
            final View row = getChildAt(c);
            if (row.getVisibility() == GONE) continue;
            // The line runs along the top edge of each visible week row, which also puts one
            // between the header and the first week.
            canvas.drawLine(0, row.getTop(), getWidth(), row.getTop(), dividerPaint);
        }
    }
}
