package com.privilix.privilix.entities.restaurants;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to a table booking. A reservation of type "afisha" still waits for the confirmation
 * code.
 */
public class RestaurantReservation {

    @SerializedName("reservation_id")
    private String reservationID;
    @SerializedName("reservation_type")
    private String reservationType;

    public String getReservationID() {
        return reservationID;
    }

    public String getReservationType() {
        return reservationType;
    }
}
