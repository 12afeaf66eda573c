/*
 * Waits for an animation to end, then calls the CardsListAdapter open/close method picked by the
 * card type code with -1. Only the two-argument end callback does anything; the start callback and
 * the one-argument end callback are empty.
 */
package com.privilix.privilix.ui.adapters

import android.animation.Animator
import com.privilix.privilix.customView.pageIndicator.AnimatorListener

internal class CancelAnimationListener(
    private val type: Int,
    private val adapter: CardsListAdapter
) : AnimatorListener() {
    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    // Closes the item of the given card type once the animation has finished
    override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
        // A type code not listed here matches no branch and makes no call.
        when (type) {
            300 -> adapter.itemOpenCloseTransfer(-1)
            400 -> adapter.itemOpenCloseFlight(-1)
            500 -> adapter.itemOpenCloseTrains(-1)
            600 -> adapter.itemOpenCloseRest(-1)
            700 -> adapter.itemOpenCloseHotel(-1)
            703 -> adapter.itemOpenCloseAny(-1)
        }
    }
}
