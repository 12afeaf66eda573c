package com.privilix.privilix.customView.showcaseviewlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;

/**
 * Context menu for one chat message: dims the whole window and shows a GuideMessageView under the
 * target view, or above it when there is no room below. A tap outside the menu dismisses it.
 */
@SuppressLint("ViewConstructor")
public class GuideView extends FrameLayout {

    private final View target;
    private final GuideMessageView messageView;
    private boolean showing;

    public GuideView(Context context, View target, OnClickListener replyClickListener, OnClickListener copyClickListener, OnClickListener deleteClickListener) {
        super(context);
        this.target = target;
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccentBlack40));
        messageView = new GuideMessageView(context, replyClickListener, copyClickListener, deleteClickListener);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> dismiss());
    }

    /**
     * Adds the overlay to the target's window.
     */
    public void show() {
        ((ViewGroup) target.getRootView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        updateGuideViewLocation();
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Moves the menu to follow the target, e.g. after the list scrolled.
     */
    public void updateGuideViewLocation() {
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationOnScreen(targetLocation);
        getLocationOnScreen(ownLocation);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        messageView.measure(unspecified, unspecified);
        int menuHeight = messageView.getMeasuredHeight();
        int height = getHeight() > 0 ? getHeight() : target.getRootView().getHeight();

        float y = targetLocation[1] - ownLocation[1] + target.getHeight();
        if (y + menuHeight > height) {
            y = targetLocation[1] - ownLocation[1] - menuHeight;
        }
        messageView.setX(targetLocation[0] - ownLocation[0]);
        messageView.setY(Math.max(0, y));
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        showing = false;
    }
}
