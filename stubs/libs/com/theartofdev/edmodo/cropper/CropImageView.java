// Stand-in for CropImageView of the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper), which
// no Maven registry serves. It shows a bitmap fitted to the view with a crop window over it: dragging inside the window
// moves it, dragging a corner resizes it, and getCroppedImage cuts the bitmap to the window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE
    }

    private static final int MOVE = 4;

    private final Paint mBorderPaint = new Paint();
    private final Paint mShadePaint = new Paint();
    private final Matrix mMatrix = new Matrix();
    // The crop window, in bitmap pixels.
    private final RectF mWindow = new RectF();
    private final RectF mScreenRect = new RectF();
    // How near a corner, in view pixels, a touch grabs it; also the window's smallest side.
    private final float mGrabRadius;
    private Bitmap mBitmap;
    private float mScale;
    // 0 to 3: the corner being dragged (bit 0 set: right edge, bit 1 set: bottom edge); MOVE: the whole window; -1: none.
    private int mDragged = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mGrabRadius = 24 * density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * density);
        mBorderPaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x99000000);
    }

    /**
     * Shows the bitmap with the window 10% in from each edge.
     */
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mWindow.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mWindow.inset(bitmap.getWidth() / 10f, bitmap.getHeight() / 10f);
        fit();
        invalidate();
    }

    public Bitmap getCroppedImage() {
        Rect rect = new Rect();
        mWindow.round(rect);
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Scales the bitmap to fit the view and centres it.
    private void fit() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return;
        mScale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mScale) / 2,
                (getHeight() - mBitmap.getHeight() * mScale) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, mMatrix, null);
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(image);
        mMatrix.mapRect(mScreenRect, mWindow);
        RectF w = mScreenRect;
        canvas.drawRect(image.left, image.top, image.right, w.top, mShadePaint);
        canvas.drawRect(image.left, w.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, w.top, w.left, w.bottom, mShadePaint);
        canvas.drawRect(w.right, w.top, image.right, w.bottom, mShadePaint);
        canvas.drawRect(w, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || mScale == 0) return false;
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        float grab = mGrabRadius / mScale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragged = mWindow.contains(x, y) ? MOVE : -1;
                for (int i = 0; i < 4; i++) {
                    float cornerX = (i & 1) == 0 ? mWindow.left : mWindow.right;
                    float cornerY = (i & 2) == 0 ? mWindow.top : mWindow.bottom;
                    if (Math.abs(x - cornerX) <= grab && Math.abs(y - cornerY) <= grab) mDragged = i;
                }
                getParent().requestDisallowInterceptTouchEvent(mDragged != -1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragged == MOVE) {
                    mWindow.offset(clamp(x - mLastX, -mWindow.left, mBitmap.getWidth() - mWindow.right),
                            clamp(y - mLastY, -mWindow.top, mBitmap.getHeight() - mWindow.bottom));
                } else if (mDragged != -1) {
                    if ((mDragged & 1) == 0) mWindow.left = clamp(x, 0, mWindow.right - grab);
                    else mWindow.right = clamp(x, mWindow.left + grab, mBitmap.getWidth());
                    if ((mDragged & 2) == 0) mWindow.top = clamp(y, 0, mWindow.bottom - grab);
                    else mWindow.bottom = clamp(y, mWindow.top + grab, mBitmap.getHeight());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragged = -1;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
