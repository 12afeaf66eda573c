package com.privilix.privilix.entities.restaurants;

/**
 * The opening hours of one weekday. Both "00:00:00" means open around the clock, an empty opens a
 * day off.
 */
public class RestaurantWorkingHours {

    private String opens;
    private String closes;

    public String getOpens() {
        return opens;
    }

    public String getCloses() {
        return closes;
    }
}
