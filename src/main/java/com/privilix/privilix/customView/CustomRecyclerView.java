/*
 * Adds a touch hook to UpdatedRecyclerView. One optional listener is called at the start of every
 * dispatchTouchEvent, before the list or its rows see the event, and then the event goes on
 * unchanged.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RecyclerView that tells a listener about every touch it receives, before its children handle
 * it.
 */
public class CustomRecyclerView extends UpdatedRecyclerView {

    private OnDispatchListener onDispatchListener;

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Passing null removes the hook.
     */
    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener gets no event data and cannot consume the touch; the result always comes
        // from the superclass.
        if (onDispatchListener != null) {
            onDispatchListener.onDispatchTouch();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchListener {
        void onDispatchTouch();
    }
}
