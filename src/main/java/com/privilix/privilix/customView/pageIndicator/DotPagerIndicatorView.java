/*
 * Draws one dot per page in a row. onMeasure sizes the row from fixed-width slots, and onDraw
 * centres that row and draws each dot. onPageChange moves the selection and animates selectedScale
 * from 1 to 1.5 over 200 ms, redrawing on every frame. setNoOfPages resets the selection to the
 * first page and requests a new layout, because the measured width depends on the page count.
 */
package com.privilix.privilix.customView.pageIndicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

/**
 * One dot per pager page in a row. The dot of the current page is opaque and grows to 1.5 times
 * the others' size when its page is selected; the others are half transparent.
 */
public class DotPagerIndicatorView extends View {

    private static final float SELECTED_SCALE = 1.5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotRadius;
    private final int dotGap;
    private final int selectedColor;
    private final int color;
    private int noOfPages;
    private int selectedPage;
    /**
     * Starts at full size, so the first page's dot is already grown before any page change.
     */
    private float selectedScale = SELECTED_SCALE;
    private ValueAnimator animator;

    public DotPagerIndicatorView(Context context) {
        this(context, null);
    }

    public DotPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = ConverterHelper.getPxFromDp(context, 3);
        dotGap = ConverterHelper.getPxFromDp(context, 8);
        selectedColor = ContextCompat.getColor(context, R.color.colorAccentWhite);
        color = ContextCompat.getColor(context, R.color.colorAccentWhite50);
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
        selectedPage = 0;
        // Needed because the measured width grows with the page count.
        requestLayout();
        invalidate();
    }

    public void onPageChange(int position) {
        selectedPage = position;
        // Stops the previous animation so two animators never write selectedScale at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        // The grow restarts from 1 for the new dot, while the previously selected dot snaps back
        // to dotRadius, because only index selectedPage is scaled.
        animator = ValueAnimator.ofFloat(1f, SELECTED_SCALE);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            selectedScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot gets a slot as wide as the grown dot, so growing never overlaps a neighbour.
        int slot = (int) Math.ceil(2 * dotRadius * SELECTED_SCALE);
        // Example with a 6 px radius and a 16 px gap: the slot is ceil(18) = 18, and 4 pages need
        // 4 * 18 + 3 * 16 = 120 px plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (noOfPages > 0 ? noOfPages * slot + (noOfPages - 1) * dotGap : 0);
        int height = getPaddingTop() + getPaddingBottom() + slot;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) Math.ceil(2 * dotRadius * SELECTED_SCALE);
        float rowWidth = noOfPages * slot + (noOfPages - 1) * dotGap;
        // The row is centred in the space left by the padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < noOfPages; i++) {
            // Slot centre; with slot 18 and gap 16, dot 2 sits at left + 2 * 34 + 9 = left + 77.
            float cx = left + i * (slot + dotGap) + slot / 2;
            boolean selected = i == selectedPage;
            paint.setColor(selected ? selectedColor : color);
            // With a 6 px radius, the selected dot reaches 9 px at the end of the animation, which
            // exactly fills its 18 px slot.
            canvas.drawCircle(cx, cy, selected ? dotRadius * selectedScale : dotRadius, paint);
        }
    }
}
