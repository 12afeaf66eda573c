package com.privilix.privilix.ui.adapters

import android.view.View
import android.view.animation.Animation

/**
 * Fades the expanding view in from alpha 0 over the same duration as the expansion.
 */
internal class ExpandAnimationListener(private val view: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        // The listener is cleared so a FadeOutListener left from an earlier collapse of this
        // view does not start its height animator again.
        view.animate().alpha(1f).setDuration(animation.duration).setListener(null)
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
