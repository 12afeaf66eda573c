package com.privilix.privilix.entities.atm

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * An ATM marker on the map: the name is the marker title and the address its snippet.
 */
class AtmItemMap(private val latLng: LatLng, var name: String?, var address: String?) : ClusterItem {

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = name

    override fun getSnippet(): String? = address
}
