package com.privilix.privilix.ui.adapters

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Grows the view's height from 0 to finalHeight pixels as the animation runs.
 */
internal class ExpandAnimation(
    private val view: View,
    private val finalHeight: Int
) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.height = (finalHeight * interpolatedTime).toInt()
        view.requestLayout()
    }

    override fun willChangeBounds(): Boolean = true
}
