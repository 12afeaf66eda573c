/*
 * Draws a drawable as the mask shape for the PorterHeightImageView base class, through the
 * paintMaskCanvas override. The drawable comes from the constructor argument or, when inflated
 * from XML, from the styleable attribute. A BitmapDrawable whose intrinsic size differs from the
 * mask size is scaled uniformly and centred by a matrix. Any other drawable is stretched to fill
 * the whole mask.
 */
package com.privilix.privilix.customView.roundedImageHeight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.privilix.privilix.R;

public class PorterShapeHeightImageView extends PorterHeightImageView {
    /**
     * Mask drawable; may stay null, in which case nothing is painted into the mask.
     */
    private Drawable shape;
    private Matrix  matrix;
    private Matrix  drawMatrix;

    public PorterShapeHeightImageView(Context context) {
        super(context);
        setup(context, null, 0);
    }
    /**
     * Shape is assigned before setup, and since attrs is null there, setup leaves it in place.
     */
    public PorterShapeHeightImageView(Context context, Drawable shape) {
        super(context);
        this.shape = shape;
        setup(context, null, 0);
    }
    public PorterShapeHeightImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        setup(context, attrs, 0);
    }
    public PorterShapeHeightImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setup(context, attrs, defStyle);
    }


    private void setup(Context context, AttributeSet attrs, int defStyle){

        // Only the XML path reads the shape and forces the ratio to 1.0; code-built instances keep
        // whatever ratio the base class has.
        if(attrs!=null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.PorterHeightImageView, defStyle, 0);
            // index of the mask drawable attribute in the PorterHeightImageView styleable
            shape = a.getDrawable(9);
            a.recycle();

            setRatio(1.0f);
        }

        // Runs on every constructor path, so matrix is always allocated before any mask drawing
        // reaches configureBitmapBounds.
        init();
    }

    private void init() {
        matrix = new Matrix();
    }

    @Override
    protected void paintMaskCanvas(Canvas canvas, Paint paint, int width, int height) {
        // Without a shape the mask canvas is left untouched.
        if(shape==null)
            return;

        if(shape instanceof BitmapDrawable) {
            configureBitmapBounds(width, height);

            // drawMatrix is null when the bitmap has no usable intrinsic size or already matches
            // the mask, so it falls through to plain full-size bounds.
            if(drawMatrix != null) {

                int saveCount = canvas.getSaveCount();
                canvas.save();

                // matrix and drawMatrix are the same object here, set by configureBitmapBounds.
                canvas.concat(matrix);

                shape.draw(canvas);

                // Restoring drops the scale and translate so later drawing on this canvas is not
                // transformed.
                canvas.restoreToCount(saveCount);

                return;
            }
        }

        shape.setBounds(0, 0, width, height);
        shape.draw(canvas);
    }

    private void configureBitmapBounds(int viewWidth,
                                       int viewHeight)
    {
        // Cleared first so an early return signals that no matrix applies.
        drawMatrix = null;
        int dwidth = shape.getIntrinsicWidth();
        int dheight = shape.getIntrinsicHeight();

        if (dwidth <= 0 || dheight <= 0)
            return;
        if (viewWidth == dwidth && viewHeight == dheight)
            return;

            /* Maintain aspect ratio, scale as needed. */
        shape.setBounds(0, 0, dwidth, dheight);
        float scale;
        float dx = 0, dy = 0;

        // Fit-centre: for a 200x100 mask and a 50x50 bitmap, scale is min(4, 2) = 2, dx =
        // (int)((200 - 100) * 0.5 + 0.5) = 50 and dy = 0, so a 100x100 image sits centred
        // horizontally.
        scale = Math.min(viewWidth / (float) dwidth, viewHeight
                / (float) dheight);
        dx = (int) ((viewWidth - dwidth * scale) * 0.5f + 0.5f);
        dy = (int) ((viewHeight - dheight * scale) * 0.5f + 0.5f);

        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        drawMatrix = matrix;
    }
}
