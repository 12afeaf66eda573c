/*
 * Runs once on the first global layout of a HotelViewHolder's content container: it unregisters
 * itself, then has CardsListAdapter animate that container.
 */
package com.privilix.privilix.ui.adapters

import android.view.ViewTreeObserver

internal class HotelViewHolderLayoutListener(
    private val holder: CardsListAdapter.HotelViewHolder,
    private val adapter: CardsListAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        holder.mContainerContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
        adapter.startAnimation(holder.mContainerContent)
    }
}
