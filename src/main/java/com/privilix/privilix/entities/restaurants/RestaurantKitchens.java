package com.privilix.privilix.entities.restaurants;

/**
 * A cuisine found by the restaurant search.
 */
public class RestaurantKitchens {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
