/*
 * Supplies a custom Google Maps info window built from item_map_info, showing a marker's title and
 * snippet.
 */
package com.privilix.privilix.customView;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.privilix.privilix.R;

public class MapInfoAdapter implements GoogleMap.InfoWindowAdapter {
    private final LayoutInflater inflater;


    public MapInfoAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Returning null makes the map call getInfoContents, which also returns null here, so the map
     * falls back to its default window; that happens for a null marker or a null or empty title.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.item_map_info, null, false);
        if (marker == null) {
            return null;
        }
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvAddress = view.findViewById(R.id.tv_address);

        tvName.setText(marker.getTitle());

        tvAddress.setText(marker.getSnippet());

        if (marker.getTitle() == null || marker.getTitle().isEmpty()) {
            return null;
        } else {
            return view;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
