package com.privilix.privilix.ui.adapters.discussions

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.helpers.ConverterHelper

/**
 * Spacing of the horizontal kids lists: the screen margin before the first card and after the
 * last one, a smaller gap between cards.
 */
class ChildrenListDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val edge = ConverterHelper.getPxFromDp(parent.context, 16)
        val gap = ConverterHelper.getPxFromDp(parent.context, 8)
        outRect.left = if (position == 0) edge else gap
        outRect.right = if (position == state.itemCount - 1) edge else 0
    }
}
