/*
 * Adds two optional steps to the AppCompat image view: onMeasure replaces the height with width /
 * ratio after normal measuring, and onDraw clips the canvas to a rounded rectangle before the
 * image is drawn. Each step stays off while its field is 0.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for loaded media. With a ratio set, its height follows its width (height = width /
 * ratio); with a corner radius set, the image is clipped to rounded corners.
 */
public class MediaImageView extends AppCompatImageView {

    private float ratio;
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public MediaImageView(Context context) {
        super(context);
    }

    public MediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // A ratio changes the measured size, so a layout pass is requested, not just a redraw.
        requestLayout();
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width keeps its measured value. For example, width 300 with ratio 1.5 gives height 200;
        // a ratio of 0 or less keeps normal measuring.
        if (ratio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / ratio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Clipping comes before super.onDraw, so the image is cut at the corners. The path is
            // rebuilt each frame from the current size.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
