/*
 * Returns a bare LinearLayout built from a possibly null context, with no children, params or
 * styling.
 */
package com.privilix.privilix.customView.appViews

import android.content.Context
import android.widget.LinearLayout

object FlightViews {
    @JvmStatic
    fun getFlightTicketItem(context: Context?): LinearLayout {
        val layout = LinearLayout(context)
        return layout
    }
}
