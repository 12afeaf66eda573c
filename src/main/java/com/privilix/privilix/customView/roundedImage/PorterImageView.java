/*
 * Draws the image offscreen and clips it through a mask before it reaches the screen. When the
 * view gets a positive size, onSizeChanged creates two view-sized bitmaps: one for the mask and
 * one for the image. Each onDraw clears both bitmaps and asks the subclass to paint the mask. It
 * then renders the image into its bitmap, blends the mask over it, and draws the result. setRatio
 * stores the ratio that onMeasure uses, and requests a new layout so it applies.
 */
package com.privilix.privilix.customView.roundedImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn through a mask: subclasses paint the mask in paintMaskCanvas, and the image
 * shows only where the mask is opaque. With a ratio set, the height follows the width (height =
 * width / ratio) unless the layout fixes the height.
 */
public abstract class PorterImageView extends AppCompatImageView {

    /**
     * DST_IN keeps destination pixels scaled by the source alpha, so drawing the mask over the
     * rendered image keeps the image only where the mask is opaque.
     */
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Bitmap drawableBitmap;
    private Canvas drawableCanvas;
    protected float ratio;

    public PorterImageView(Context context) {
        super(context);
    }

    public PorterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PorterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or less leaves the superclass measurement unchanged.
        if (ratio > 0) {
            measureWithRatio(widthMeasureSpec, heightMeasureSpec);
        }
    }

    protected void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a measured width of 300 with ratio 1.5 gives height round(200.0) = 200. An
        // EXACTLY height spec is kept as measured.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / ratio));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap throws for a zero width or height, so a zero size keeps any bitmaps
        // that already exist.
        if (w > 0 && h > 0) {
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
            drawableBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawableCanvas = new Canvas(drawableBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the view first gets a positive size there are no bitmaps, so the image is drawn
        // unmasked.
        if (drawableCanvas == null) {
            super.onDraw(canvas);
            return;
        }
        // The mask is painted on every draw, so a shape changed after layout shows at once.
        maskBitmap.eraseColor(Color.TRANSPARENT);
        paintMaskCanvas(maskCanvas, maskPaint, getWidth(), getHeight());
        // The bitmaps are reused across frames, so the previous frame's pixels must be cleared or
        // they show through.
        drawableBitmap.eraseColor(Color.TRANSPARENT);
        super.onDraw(drawableCanvas);
        bitmapPaint.setXfermode(MASK_MODE);
        drawableCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        // Clearing the xfermode makes the final draw to the screen blend normally.
        bitmapPaint.setXfermode(null);
        canvas.drawBitmap(drawableBitmap, 0, 0, bitmapPaint);
    }

    protected abstract void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int width, int height);
}
