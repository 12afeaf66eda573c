/*
 * Holds one restaurant compilation that Gson reads and Realm stores. image_url maps to imageUrl,
 * and the empty constructor lets Realm create instances before their fields are filled.
 */
package com.privilix.privilix.entities.restaurants;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A compilation (collection) of restaurants in a city.
 */
public class RestaurantCompilation extends RealmObject {

    private String id;
    private String name;
    @SerializedName("image_url")
    private String imageUrl;

    public RestaurantCompilation() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
