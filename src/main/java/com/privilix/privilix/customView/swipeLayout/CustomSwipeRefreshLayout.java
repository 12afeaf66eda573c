/*
 * Each gesture starts at ACTION_DOWN, which records the start point and clears the horizontal
 * flag. During moves, once the horizontal distance exceeds both the touch slop and the vertical
 * distance, the gesture is marked horizontal. From then on, interception is refused for the rest
 * of that gesture. Every other event is left to SwipeRefreshLayout.
 */
package com.privilix.privilix.customView.swipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that leaves mostly horizontal drags to its children (pagers, horizontal
 * lists), so a sideways swipe with a little vertical movement does not start a refresh.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Set at most once per gesture and cleared only by the next ACTION_DOWN.
     */
    private boolean horizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // Example with a slop of 16: dx 20 and dy 10 marks a horizontal drag; dx 20 and dy
                // 25 goes on to SwipeRefreshLayout.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
