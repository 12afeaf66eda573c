package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.MapViews

/**
 * Info window of a hotel marker: its title (the hotel name) over its snippet (the address).
 */
class HotelMapInfoAdapter(private val inflater: LayoutInflater) : GoogleMap.InfoWindowAdapter {

    override fun getInfoWindow(marker: Marker): View? {
        // Without a title the default window is shown.
        if (marker.title.isNullOrEmpty()) return null
        val info = MapViews.getMapInfoItem(inflater.context)
        info.findViewById<TextView>(R.id.tv_name).text = marker.title
        info.findViewById<TextView>(R.id.tv_address).text = marker.snippet
        return info
    }

    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}
