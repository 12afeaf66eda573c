/*
 * Shapes an image view by drawing a Drawable into the mask canvas provided by the PorterImageView
 * base class. The shape comes from the shape attribute, the constructor or setShape. Bitmap shapes
 * with an intrinsic size that differs from the view are scaled uniformly and centered through a
 * Matrix built in configureBitmapBounds; every other shape, and any bitmap that already matches,
 * is stretched to the full view bounds.
 */
package com.privilix.privilix.customView.roundedImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.privilix.privilix.R;

public class PorterShapeImageView extends PorterImageView {

    /**
     * The mask drawable; while it is null, paintMaskCanvas draws nothing into the mask.
     */
    private Drawable shape;
    private Matrix matrix;
    /**
     * Points at matrix when a scaled draw is needed and is null otherwise; it acts as the flag
     * that paintMaskCanvas checks.
     */
    private Matrix drawMatrix;

    public PorterShapeImageView(Context context) {
        super(context);
        setup(context,null,0);
    }

    /**
     * The shape is assigned before setup, and setup with null attributes leaves it untouched, so
     * the drawable passed in is kept.
     */
    public PorterShapeImageView(Context context, Drawable shape, float ratio) {
        super(context);
        this.shape = shape;
        setup(context,null,0);
        setRatio(ratio);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context,attrs,0);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context,attrs,defStyleAttr);
    }

    private void setup(Context context, AttributeSet attrs, int defStyleAttr){
        if (attrs != null) {
            // Only the shape drawable is read from the attributes; inflating from XML always
            // passes a ratio of 1.5 to setRatio.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PorterHeightImageView,
                    defStyleAttr, 0);
            shape = typedArray.getDrawable(R.styleable.PorterHeightImageView_shape);
            typedArray.recycle();
            setRatio(1.5f);
        }
        // Created here for every constructor, because configureBitmapBounds writes into it on each
        // mask paint.
        matrix = new Matrix();
    }

    @Override
    protected void paintMaskCanvas(Canvas maskCanvas, Paint maskPaint, int viewWidth, int viewHeight) {
        if (shape != null) {
            if (shape instanceof BitmapDrawable) {
                configureBitmapBounds(viewWidth, viewHeight);
                if (drawMatrix != null) {
                    // Saving and restoring to the earlier count keeps the scale and translation
                    // from affecting later drawing on the mask canvas.
                    int drawableSaveCount = maskCanvas.getSaveCount();
                    maskCanvas.save();
                    maskCanvas.concat(matrix);
                    shape.draw(maskCanvas);
                    maskCanvas.restoreToCount(drawableSaveCount);
                    return;
                }
            }
            shape.setBounds(0, 0, viewWidth, viewHeight);
            shape.draw(maskCanvas);
        }
    }

    /**
     * Recomputes drawMatrix for a fit-center placement on each call. For example, an intrinsic
     * size of 100x50 in a 300x300 view gives a scale of min(3, 6) = 3, a drawn size of 300x150, dx
     * 0 and dy 75, so the shape is centered vertically.
     */
    private void configureBitmapBounds(int viewWidth, int viewHeight) {
        drawMatrix = null;

        final int intrinsicWidth = shape.getIntrinsicWidth();
        final int intrinsicHeight = shape.getIntrinsicHeight();

        // A negative intrinsic dimension means the drawable has no size of its own and counts as
        // fitting on that axis.
        final boolean fits = (intrinsicWidth < 0 || viewWidth == intrinsicWidth)
                && (intrinsicHeight < 0 || viewHeight == intrinsicHeight);

        // Only scale when there is an intrinsic size that differs from the view size
        if (intrinsicWidth > 0 && intrinsicHeight > 0 && !fits) {
            shape.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

            final float scaleX = viewWidth / (float) intrinsicWidth;
            final float scaleY = viewHeight / (float) intrinsicHeight;
            final float scale = Math.min(scaleX, scaleY);

            // Adding 0.5 and truncating rounds the centering offsets to whole pixels.
            final float dx = (int) (0.5f + (viewWidth - scale * intrinsicWidth) * 0.5f);
            final float dy = (int) (0.5f + (viewHeight - scale * intrinsicHeight) * 0.5f);

            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            drawMatrix = matrix;
        }
    }


    /**
     * Only stores the drawable and requests a new layout; the shape takes effect the next time
     * paintMaskCanvas runs.
     */
    public void setShape(Drawable shape) {
        this.shape = shape;
        requestLayout();
    }

}
