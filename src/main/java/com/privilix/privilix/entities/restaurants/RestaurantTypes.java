package com.privilix.privilix.entities.restaurants;

/**
 * A type of restaurant found by the restaurant search.
 */
public class RestaurantTypes {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
