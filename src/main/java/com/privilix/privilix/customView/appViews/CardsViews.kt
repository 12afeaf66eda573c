package com.privilix.privilix.customView.appViews

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.helpers.ConverterHelper

object CardsViews {

    /**
     * Empty 80dp spacer that ends the cards list, so the last card can scroll up clear of the
     * screen's bottom edge.
     */
    @JvmStatic
    fun getEmptyLastItem(context: Context): View {
        val view = View(context)
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            ConverterHelper.getPxFromDp(context, 80)
        )
        return view
    }
}
