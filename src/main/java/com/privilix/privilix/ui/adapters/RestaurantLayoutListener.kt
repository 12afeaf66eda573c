/*
 * Waits for the restaurant card's content container to finish its first layout, then asks the
 * adapter to animate it.
 */
package com.privilix.privilix.ui.adapters

import android.view.ViewTreeObserver

internal class RestaurantLayoutListener(
    private val holder: CardsListAdapter.RestaurantViewHolder,
    private val adapter: CardsListAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removed first, so later layout passes do not start the animation again.
        holder.mContainerContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        adapter.startAnimation(holder.mContainerContent)
    }
}
