/*
 * Animates a pager view's height over a fixed 200 ms; the caller starts the returned set.
 */
package com.privilix.privilix.helpers

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View

object AnimationHelper
{
    private const val PAGER_ANIMATION_DURATION = 200L

    /**
     * An unstarted animation of the view's height from one pixel value to another.
     */
    @JvmStatic
    fun getAnimatorSetForPager(view: View, fromHeight: Int, toHeight: Int): AnimatorSet {
        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.addUpdateListener {
            // Each frame writes the value into the view's existing layout params, which must be
            // non-null, and requestLayout applies it.
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
        }
        val animatorSet = AnimatorSet()
        animatorSet.duration = PAGER_ANIMATION_DURATION
        animatorSet.play(animator)
        return animatorSet
    }
}
