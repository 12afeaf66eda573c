package com.privilix.privilix.ui.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Starts the collapse (height) animator once the view has faded out.
 */
internal class FadeOutListener(
    private val view: View,
    private val anim: ValueAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.animate().setListener(null)
        anim.start()
    }
}
