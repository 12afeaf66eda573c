package com.privilix.privilix.customView;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Image view the user can zoom by pinch or double tap and pan while zoomed.
 */
public class TouchImageView extends ImageViewTouch {

    public TouchImageView(Context context) {
        super(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
