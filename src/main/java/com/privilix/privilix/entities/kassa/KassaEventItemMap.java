package com.privilix.privilix.entities.kassa;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place marker on the ticket office maps: the name is the marker title and the address its
 * snippet.
 */
public class KassaEventItemMap implements ClusterItem {

    private LatLng mPosition;
    private String name;
    private String address;

    public void setmPosition(LatLng mPosition) {
        this.mPosition = mPosition;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSnippet() {
        return address;
    }
}
