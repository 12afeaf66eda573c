// Stand-in for AudioWaveView of the audiowave-progressbar library (rm.com.audiowave), which no Maven registry serves.
// It draws the raw bytes it is given as a row of rounded bars (each bar the loudest byte of its slice), the bars left of
// the progress (0 to 100) in the wave color and the rest faded; with expansion animated, new data grows in from the
// middle line. progress is a Number because the callers set it both as an Int and as a Float.
package rm.com.audiowave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AudioWaveView extends View {

    private static final long EXPANSION_DURATION = 400;
    // Share of the wave color's alpha that bars after the progress keep.
    private static final float UNPLAYED_ALPHA = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    private int mChunkHeight;
    private int mChunkWidth;
    private int mChunkSpacing;
    private int mChunkRadius;
    private int mMinChunkHeight;
    private int mWaveColor = Color.BLACK;
    private boolean mExpansionAnimated;
    private float mExpansion = 1f;
    private ValueAnimator mExpansionAnimator;
    private float mProgress;
    private byte[] mRawData = new byte[0];
    // One level per bar, 0 to 1.
    private float[] mLevels = new float[0];

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mChunkWidth = Math.round(2 * density);
        mChunkSpacing = Math.round(density);
        mMinChunkHeight = Math.round(2 * density);
    }

    public void setChunkHeight(int chunkHeight) {
        mChunkHeight = chunkHeight;
        invalidate();
    }

    public void setChunkWidth(int chunkWidth) {
        mChunkWidth = chunkWidth;
        updateLevels();
    }

    public void setChunkSpacing(int chunkSpacing) {
        mChunkSpacing = chunkSpacing;
        updateLevels();
    }

    public void setChunkRadius(int chunkRadius) {
        mChunkRadius = chunkRadius;
        invalidate();
    }

    public void setMinChunkHeight(int minChunkHeight) {
        mMinChunkHeight = minChunkHeight;
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        mWaveColor = waveColor;
        invalidate();
    }

    public void setExpansionAnimated(boolean expansionAnimated) {
        mExpansionAnimated = expansionAnimated;
    }

    public Number getProgress() {
        return mProgress;
    }

    public void setProgress(Number progress) {
        mProgress = progress.floatValue();
        invalidate();
    }

    public void setRawData(byte[] rawData) {
        mRawData = rawData;
        updateLevels();
        if (mExpansionAnimated) {
            if (mExpansionAnimator != null) mExpansionAnimator.cancel();
            mExpansionAnimator = ValueAnimator.ofFloat(0f, 1f);
            mExpansionAnimator.setDuration(EXPANSION_DURATION);
            mExpansionAnimator.addUpdateListener(animator -> {
                mExpansion = (float) animator.getAnimatedValue();
                invalidate();
            });
            mExpansionAnimator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateLevels();
    }

    // Splits the data into as many slices as bars fit in the width.
    private void updateLevels() {
        int count = Math.max(0, (getWidth() + mChunkSpacing) / Math.max(1, mChunkWidth + mChunkSpacing));
        if (mRawData.length == 0) count = 0;
        mLevels = new float[count];
        for (int i = 0; i < count; i++) {
            int from = (int) ((long) i * mRawData.length / count);
            int to = Math.max(from + 1, (int) ((long) (i + 1) * mRawData.length / count));
            int loudest = 0;
            for (int j = from; j < to; j++) loudest = Math.max(loudest, Math.abs(mRawData[j]));
            mLevels[i] = loudest / 128f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxHeight = mChunkHeight > 0 ? Math.min(mChunkHeight, getHeight()) : getHeight();
        int played = Math.round(mLevels.length * mProgress / 100f);
        int alpha = Color.alpha(mWaveColor);
        mPaint.setColor(mWaveColor);
        for (int i = 0; i < mLevels.length; i++) {
            float height = Math.max(mMinChunkHeight, mLevels[i] * maxHeight) * mExpansion;
            float left = i * (mChunkWidth + mChunkSpacing);
            float top = (getHeight() - height) / 2;
            mBar.set(left, top, left + mChunkWidth, top + height);
            mPaint.setAlpha(i < played ? alpha : Math.round(alpha * UNPLAYED_ALPHA));
            canvas.drawRoundRect(mBar, mChunkRadius, mChunkRadius, mPaint);
        }
    }
}
