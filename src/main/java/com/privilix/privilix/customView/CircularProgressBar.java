/*
 * Draws a 270-degree ring inside the view's padding and turns it by changing the arc's start
 * angle. An animator is created when the view is attached and cancelled when it is detached. Its
 * update listener writes startAngle and calls invalidate, and onDraw reads startAngle, so the
 * animator and the drawing share that one field.
 */
package com.privilix.privilix.customView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

/**
 * Indeterminate spinner: a three-quarter ring that turns once a second while the view is attached.
 */
public class CircularProgressBar extends View {

    /**
     * Stroke paint with round caps, grey accent colour and a 3dp stroke width set once in the
     * constructor; onDraw also reads the width for its inset.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused every frame, so onDraw does not allocate a rectangle per frame.
     */
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float startAngle;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ConverterHelper.getPxFromDp(context, 3));
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccentGrey));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator on each attach goes from 0 to 360 degrees in 1000 ms, repeats forever and
        // is linear, so the ring turns at a steady 360 degrees per second.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            startAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the endless animator stops the invalidate calls once the view has left the
        // window.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is inset by half the stroke so the stroke stays inside the padded box.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Sweep is fixed at 270 degrees from startAngle; useCenter false draws only the ring, not
        // a wedge. For example, startAngle 90 draws from 90 to 360 degrees.
        canvas.drawArc(oval, startAngle, 270, false, paint);
    }
}
