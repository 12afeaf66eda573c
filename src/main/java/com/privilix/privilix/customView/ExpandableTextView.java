/*
 * Shows at most five lines of text and animates its height between that collapsed size and the
 * full text height. expand measures both heights, keeps the collapsed one in collapsedHeight and
 * drives setHeight from a ValueAnimator; collapse animates back to that stored value, so it relies
 * on an earlier expand. The expanded and animating flags gate both calls, so only one animation
 * runs at a time and a call in the wrong state does nothing. Listeners in onExpandListeners are
 * told before a collapse starts.
 */
package com.privilix.privilix.customView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.privilix.privilix.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableTextView extends AppCompatTextView {

    // Duration of expand/ collapse animation in millis.
    private long animationDuration = 300L;

    // Number of lines shown when collapsed
    private final int maxLines = 5;

    // Interpolator used when expanding a view
    private TimeInterpolator expandInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Interpolator used when collapsing a view
     */
    private TimeInterpolator collapseInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Height in pixels measured under the five-line limit at the start of expand; collapse
     * animates back to it.
     */
    private int collapsedHeight;
    private boolean expanded;
    /**
     * True from the start of an animation until its end listener runs; it blocks both expand and
     * collapse meanwhile.
     */
    private boolean animating;

    private final List<OnExpandListener> onExpandListeners = new ArrayList<>();

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Utils.getTypeface(context, "futurabook.ttf"));
        setMaxLines(maxLines);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(
                widthMeasureSpec,
                // If collapse line is set to 0, text will be GONE if set this way.
                maxLines == 0 && !expanded && !animating ?
                        MeasureSpec.makeMeasureSpec(0,MeasureSpec.EXACTLY) :
                        heightMeasureSpec);
    }

    /**
     * Measures twice at the current width with unbounded height: first under the line limit to get
     * collapsedHeight, then with the limit lifted to get the full targetHeight.
     */
    public void expand() {
        if (expanded || animating || maxLines < 0) return;

        // Measure the TextView
        measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        collapsedHeight = getMeasuredHeight();
        animating = true;
        setMaxLines(Integer.MAX_VALUE);
        // Measure the TextView again
        measure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int targetHeight = getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(collapsedHeight, targetHeight);
        // TextView.setHeight fixes both the minimum and maximum height, so each frame pins the
        // view to the animated value.
        animator.addUpdateListener(animation -> setHeight((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Lifting the height pins and returning the layout height to WRAP_CONTENT lets
                // later text changes resize the view freely.
                setMaxHeight(Integer.MAX_VALUE);
                setMinHeight(0);

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);

                expanded = true;
                animating = false;
            }
        });
        animator.setInterpolator(expandInterpolator);
        animator.setDuration(animationDuration).start();
    }

    public void collapse() {
        if (!expanded || animating || maxLines < 0) return;
        notifyOnCollapse();
        // Starts from the current measured height, which is the full height left by expand.
        int startHeight = getMeasuredHeight();

        animating = true;

        ValueAnimator animator = ValueAnimator.ofInt(startHeight, collapsedHeight);
        animator.addUpdateListener(animation -> setHeight((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The line limit is restored only after the animation ends, so the text keeps its
                // full lines while the height shrinks.
                expanded = false;
                animating = false;
                setMaxLines(maxLines);

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(layoutParams);
            }
        });
        animator.setInterpolator(collapseInterpolator);
        animator.setDuration(animationDuration).start();
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Sets the same interpolator for both directions.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
        this.expandInterpolator = interpolator;
        this.collapseInterpolator = interpolator;
    }

    public void setExpandInterpolator(TimeInterpolator expandInterpolator) {
        this.expandInterpolator = expandInterpolator;
    }

    public void setCollapseInterpolator(TimeInterpolator collapseInterpolator) {
        this.collapseInterpolator = collapseInterpolator;
    }

    public boolean isExpanded() {
        return expanded;
    }

    interface OnExpandListener {
        void onCollapse(@NonNull ExpandableTextView view);
    }

    private void notifyOnCollapse() {
        for (OnExpandListener onExpandListener : onExpandListeners)
            onExpandListener.onCollapse(this);
    }
}
