// Stand-in for CrystalRangeSeekbar of the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which no
// Maven registry serves. A bar with two thumbs that select a range between a minimum and a maximum value: it keeps the
// selected values, reports them to its OnRangeSeekbarChangeListener whenever they change (by apply() or a drag) and
// once when the listener is set, and draws the bar, the selected part in the highlight color and the thumbs.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    // setDataType values: the Number type that the selected values are reported as (others: Float).
    private static final int DATA_TYPE_LONG = 0;
    private static final int DATA_TYPE_DOUBLE = 1;
    private static final int DATA_TYPE_INTEGER = 2;

    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mBarHeight;
    private int mBarColor = Color.GRAY;
    private int mBarHighlightColor = Color.BLACK;
    private float mCornerRadius;
    private int mDataType = -1;
    private Drawable mLeftThumb;
    private Drawable mRightThumb;
    private Drawable mLeftThumbHighlight;
    private Drawable mRightThumbHighlight;
    private float mMinValue;
    private float mMaxValue = 100f;
    private float mMinStartValue;
    private float mMaxStartValue = 100f;
    private float mSelectedMin;
    private float mSelectedMax = 100f;
    private int mPressedThumb;
    private OnRangeSeekbarChangeListener mListener;

    /**
     * This stub has only a Context constructor, so it cannot be inflated from a layout file. The
     * library's view also has a constructor taking an AttributeSet and reads its bar and thumb
     * settings from XML attributes.
     */
    public CrystalRangeSeekbar(Context context) {
        super(context);
        mBarHeight = 4 * getResources().getDisplayMetrics().density;
    }

    public void setBarColor(int barColor) {
        mBarColor = barColor;
        invalidate();
    }

    public void setBarHighlightColor(int barHighlightColor) {
        mBarHighlightColor = barHighlightColor;
        invalidate();
    }

    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidate();
    }

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public void setLeftThumbDrawable(int resId) {
        mLeftThumb = getContext().getDrawable(resId);
        requestLayout();
    }

    public void setRightThumbDrawable(int resId) {
        mRightThumb = getContext().getDrawable(resId);
        requestLayout();
    }

    public void setLeftThumbHighlightDrawable(int resId) {
        mLeftThumbHighlight = getContext().getDrawable(resId);
    }

    public void setRightThumbHighlightDrawable(int resId) {
        mRightThumbHighlight = getContext().getDrawable(resId);
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        mMinValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        mMinStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        mMaxStartValue = maxStartValue;
        return this;
    }

    /**
     * Takes the values set since the last apply: the thumbs move to the start values, kept within min and max.
     */
    public void apply() {
        mSelectedMin = clamp(mMinStartValue, mMinValue, mMaxValue);
        mSelectedMax = clamp(mMaxStartValue, mSelectedMin, mMaxValue);
        invalidate();
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return typed(mSelectedMin);
    }

    public Number getSelectedMaxValue() {
        return typed(mSelectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        mListener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (mListener != null) mListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }

    private Number typed(float value) {
        switch (mDataType) {
            case DATA_TYPE_LONG:
                return (long) Math.round(value);
            case DATA_TYPE_DOUBLE:
                return (double) value;
            case DATA_TYPE_INTEGER:
                return Math.round(value);
            default:
                return value;
        }
    }

    private float thumbWidth() {
        return mLeftThumb == null ? 0 : mLeftThumb.getIntrinsicWidth();
    }

    private float xOf(float value) {
        float span = mMaxValue - mMinValue;
        float fraction = span == 0 ? 0 : (value - mMinValue) / span;
        return thumbWidth() / 2 + fraction * (getWidth() - thumbWidth());
    }

    private float valueAt(float x) {
        float trackWidth = getWidth() - thumbWidth();
        float fraction = trackWidth <= 0 ? 0 : clamp((x - thumbWidth() / 2) / trackWidth, 0, 1);
        return mMinValue + fraction * (mMaxValue - mMinValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbHeight = mLeftThumb == null ? 0 : mLeftThumb.getIntrinsicHeight();
        int height = Math.max(thumbHeight, (int) Math.ceil(mBarHeight));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float left = xOf(mSelectedMin);
        float right = xOf(mSelectedMax);
        mRect.set(thumbWidth() / 2, centerY - mBarHeight / 2, getWidth() - thumbWidth() / 2, centerY + mBarHeight / 2);
        mPaint.setColor(mBarColor);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        mRect.left = left;
        mRect.right = right;
        mPaint.setColor(mBarHighlightColor);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
        drawThumb(canvas, mPressedThumb == LEFT && mLeftThumbHighlight != null ? mLeftThumbHighlight : mLeftThumb, left);
        drawThumb(canvas, mPressedThumb == RIGHT && mRightThumbHighlight != null ? mRightThumbHighlight : mRightThumb, right);
    }

    private void drawThumb(Canvas canvas, Drawable thumb, float x) {
        if (thumb == null) return;
        int w = thumb.getIntrinsicWidth();
        int h = thumb.getIntrinsicHeight();
        int left = Math.round(x - w / 2f);
        int top = Math.round((getHeight() - h) / 2f);
        thumb.setBounds(left, top, left + w, top + h);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb follows the finger; when both sit on the same spot, the side touched decides.
                float toLeft = Math.abs(x - xOf(mSelectedMin));
                float toRight = Math.abs(x - xOf(mSelectedMax));
                mPressedThumb = toLeft < toRight || (toLeft == toRight && x < xOf(mSelectedMin)) ? LEFT : RIGHT;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressedThumb = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                break;
        }
        return true;
    }

    private void moveThumb(float x) {
        float value = valueAt(x);
        float min = mSelectedMin;
        float max = mSelectedMax;
        if (mPressedThumb == LEFT) mSelectedMin = Math.min(value, mSelectedMax);
        else mSelectedMax = Math.max(value, mSelectedMin);
        invalidate();
        if (min != mSelectedMin || max != mSelectedMax) notifyListener();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
