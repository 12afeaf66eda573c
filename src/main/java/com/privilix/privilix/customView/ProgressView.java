/*
 * A three-dot loading indicator that starts animating as soon as it is constructed. A Handler
 * repeatedly posts a runnable every 250 ms that advances mIndex through 0, 1 and 2 and redraws. In
 * onDraw, the dot at mIndex gets the active paint, the dot just before it (cyclically) gets the
 * fill paint, and the remaining dot gets the empty paint. start and stop control the loop through
 * mRunning, and the attach and detach callbacks remove or re-post the runnable so it does not keep
 * running while the view is off screen.
 */
package com.privilix.privilix.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.privilix.privilix.R;
import com.privilix.privilix.helpers.ConverterHelper;

public class ProgressView extends View {

    /**
     * Used for the dot that trails the active one.
     */
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintEmpty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int widthSize;
    private int heightSize;
    /**
     * Created with the looper of the constructing thread, so the runnable and invalidate run on
     * that thread.
     */
    private Handler mHandler = new Handler();

    private int mIndex = 0;
    private int margin = 6;
    /**
     * The next value to copy into mIndex; unlike mIndex it is not reset by start(), so a restart
     * continues the cycle where it stopped.
     */
    private int step = 0;
    private boolean mRunning;



    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mRadius = context.getResources().getDimension(R.dimen.circle_indicator_radius);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(ContextCompat.getColor(context,R.color.colorProgress3));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context,R.color.colorProgress1));
        mPaintEmpty.setStyle(Paint.Style.FILL);
        mPaintEmpty.setColor(ContextCompat.getColor(context,R.color.colorProgress2));
        // Converts the 6dp default into pixels once; calling init again would convert an already
        // converted value.
        margin = ConverterHelper.getPxFromDp(context,margin);
        // Animation begins at construction; stop() or detaching from the window ends the repost loop.
        start();
    }

    /**
     * Setting mIndex to -1 draws all three dots as empty until the runnable first runs; removing
     * pending callbacks first prevents two loops from running at once.
     */
    public void start(){
        mIndex = -1;
        mRunning = true;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    /**
     * Clearing mRunning also stops onAttachedToWindow from restarting the animation.
     */
    public void stop(){
        mRunning = false;
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching leaves mRunning set, so a view that is re-attached resumes animating unless
        // stop() was called.
        if (mRunning){
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only removes the pending post, so the flag keeps the running state for a later
        // re-attach.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec size, while height ignores the spec and fits one dot plus
        // vertical padding. The radius is truncated before doubling, so a radius of 10.6 gives 20
        // plus padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = (int)mRadius*2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 300, radius 10 and margin 18 give x positions 112, 150 and 188, stepping
        // by 2*radius + margin.
        float x = (widthSize-(mRadius*3*2)-margin*2)/2 + mRadius;
        // Integer division of the measured height, so an odd height such as 21 centers the dots at
        // 10.
        float y = heightSize/2;
        // Mapping per dot: dot i uses the active paint when mIndex equals i, the fill paint when
        // mIndex equals i+1 modulo 3, and the empty paint otherwise; for example, mIndex 1 makes
        // dot 1 active, dot 0 filled and dot 2 empty.
        for (int i=0;i<3;i++){
           if (i==0){
               if (mIndex==0){
                   canvas.drawCircle(x,y,mRadius,mPaint);
               }else if (mIndex==1){
                   canvas.drawCircle(x,y,mRadius,mPaintFill);
               }else{
                   canvas.drawCircle(x,y,mRadius,mPaintEmpty);
               }
           }
           if (i==1){
               if (mIndex==1){
                   canvas.drawCircle(x,y,mRadius,mPaint);
               }else if (mIndex==2){
                   canvas.drawCircle(x,y,mRadius,mPaintFill);
               }else{
                   canvas.drawCircle(x,y,mRadius,mPaintEmpty);
               }
           }
           if (i==2){
               if (mIndex==2){
                   canvas.drawCircle(x,y,mRadius,mPaint);
               }else if (mIndex==0){
                   canvas.drawCircle(x,y,mRadius,mPaintFill);
               }else{
                   canvas.drawCircle(x,y,mRadius,mPaintEmpty);
               }
           }
           x=x+(mRadius*2+margin);
        }
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The sequence runs 0, 1, 2, 0, and so on, so a full cycle takes 750 ms.
            mIndex = step;
            step++;
            if (step>2){
                step = 0;
            }
            invalidate();
            // The runnable reposts itself, so the loop continues until stop() or detaching removes it.
            mHandler.postDelayed(mRunnable,250);
        }
    };
}
