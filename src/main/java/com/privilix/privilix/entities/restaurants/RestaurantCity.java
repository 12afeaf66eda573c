package com.privilix.privilix.entities.restaurants;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A city of the restaurant catalogue. The main screen takes the first capital as the default.
 */
public class RestaurantCity extends RealmObject {

    private String id;
    private String name;
    private String country;
    @SerializedName("is_capital")
    private boolean isCapital;

    public RestaurantCity() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public boolean isCapital() {
        return isCapital;
    }
}
