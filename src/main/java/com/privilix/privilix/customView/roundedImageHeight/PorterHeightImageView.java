package com.privilix.privilix.customView.roundedImageHeight;

import android.content.Context;
import android.util.AttributeSet;

import com.privilix.privilix.customView.roundedImage.PorterImageView;

/**
 * PorterImageView sized from its height: with a ratio set, the width follows the height (width =
 * height * ratio) unless the layout fixes the width.
 */
public abstract class PorterHeightImageView extends PorterImageView {

    public PorterHeightImageView(Context context) {
        super(context);
    }

    public PorterHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PorterHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = getMeasuredHeight();
            setMeasuredDimension(Math.round(height * ratio), height);
        }
    }
}
