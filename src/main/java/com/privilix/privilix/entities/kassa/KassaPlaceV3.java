package com.privilix.privilix.entities.kassa;

import com.google.gson.annotations.SerializedName;

/**
 * A place of the ticket office (v3). rating stays text, for example "8.5". isExistShow tells
 * whether the place has sessions to book.
 */
public class KassaPlaceV3 {

    private String id;
    private String name;
    private String address;
    private String metro;
    private String rating;
    private float latitude;
    private float longitude;
    private KassaPlaceCategory category;
    @SerializedName("is_exist_show")
    private boolean isExistShow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getMetro() {
        return metro;
    }

    public String getRating() {
        return rating;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public KassaPlaceCategory getCategory() {
        return category;
    }

    public boolean isExistShow() {
        return isExistShow;
    }
}
