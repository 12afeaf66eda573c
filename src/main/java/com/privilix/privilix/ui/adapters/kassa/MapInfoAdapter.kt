/*
 * Builds a custom info window for a map marker: a view from MapViews gets the marker title as its
 * name and the address part of the snippet. The view is returned as the whole window, so
 * getInfoContents is never consulted while a title exists.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.MapViews

class MapInfoAdapter(private val inflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        val context = inflater.context
        val info = MapViews.getAfishaMapInfoItem(context)
        val tvName = info.findViewById<TextView>(R.id.tv_name)
        tvName.text = marker.title
        val snippet = marker.snippet
        // The address is the part of the snippet before the '*' separator, or the whole snippet without one
        val scheduleIndex = snippet.indexOf("*")
        val address = if (scheduleIndex >= 0) snippet.substring(0, scheduleIndex) else snippet
        val tvAddress = info.findViewById<TextView>(R.id.tv_address)
        tvAddress.text = address
        // A null or empty title returns null. The map then falls back to getInfoContents, which
        // also returns null, so the default window is shown instead.
        return if (!(marker.title == null || !(marker.title.length > 0))) info else null
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
