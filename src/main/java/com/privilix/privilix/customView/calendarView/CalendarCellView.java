package com.privilix.privilix.customView.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * One day of the month grid. Its states go into the drawable state, so backgrounds and the day
 * text (which duplicates the parent state) can react to them. The app declares no state attributes,
 * so framework ones stand for them: selectable = checkable, current month = active, today = checked,
 * highlighted = activated, range unavailable = empty, range first/middle/last = first/middle/last.
 * A deactivated cell drops the enabled state.
 */
public class CalendarCellView extends FrameLayout {
    private boolean isSelectable;
    private boolean isCurrentMonth;
    private boolean isToday;
    private boolean isHighlighted;
    private boolean isRangeUnavailable;
    private boolean isDeactivated;
    private RangeState rangeState = RangeState.NONE;
    private TextView dayOfMonthTextView;

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
        refreshDrawableState();
    }

    public void setCurrentMonth(boolean isCurrentMonth) {
        this.isCurrentMonth = isCurrentMonth;
        refreshDrawableState();
    }

    public void setToday(boolean isToday) {
        this.isToday = isToday;
        refreshDrawableState();
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
        refreshDrawableState();
    }

    public void setHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
        refreshDrawableState();
    }

    public void setRangeUnavailable(boolean isRangeUnavailable) {
        this.isRangeUnavailable = isRangeUnavailable;
        refreshDrawableState();
    }

    public void setDeactivated(boolean isDeactivated) {
        this.isDeactivated = isDeactivated;
        refreshDrawableState();
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setDayOfMonthTextView(TextView textView) {
        dayOfMonthTextView = textView;
    }

    @Override protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
        final int[] states = new int[6];
        int count = 0;
        if (isSelectable) states[count++] = android.R.attr.state_checkable;
        if (isCurrentMonth) states[count++] = android.R.attr.state_active;
        if (isToday) states[count++] = android.R.attr.state_checked;
        if (isHighlighted) states[count++] = android.R.attr.state_activated;
        if (isRangeUnavailable) states[count++] = android.R.attr.state_empty;
        if (rangeState == RangeState.FIRST) {
            states[count++] = android.R.attr.state_first;
        } else if (rangeState == RangeState.MIDDLE) {
            states[count++] = android.R.attr.state_middle;
        } else if (rangeState == RangeState.LAST) {
            states[count++] = android.R.attr.state_last;
        }
        mergeDrawableStates(drawableState, Arrays.copyOf(states, count));
        if (!isDeactivated) {
            return drawableState;
        }
        // A 0 ends a state set, so the enabled state is left out rather than zeroed.
        final int[] deactivatedState = new int[drawableState.length];
        int i = 0;
        for (int state : drawableState) {
            if (state != android.R.attr.state_enabled) deactivatedState[i++] = state;
        }
        return deactivatedState;
    }
}
