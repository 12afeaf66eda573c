/*
 * Holds one hotel as the server sends it. It has only the default constructor and getters, so
 * every value is filled in by deserialisation. HotelItemBooking and HotelItemSearch both carry it.
 * Its room_groups use the same room type as the room search, where each group is a parent row of
 * rates.
 */
package com.privilix.privilix.entities.hotel;

import com.privilix.privilix.entities.hotels.HotelItemSearchRoomGroup;
import com.privilix.privilix.entities.hotels.HotelSearchAmenities;

import java.util.List;

/**
 * The hotel part of a search result (the hotel list and the room search both carry it).
 */
public class HotelItem {

    private String id;
    private String hotel_id;
    private String name;
    private String address;
    private String clean_address;
    private String hotelpage;
    /**
     * Stays 0.0 when not received, and 0.0 is also a valid coordinate, so the value alone cannot
     * show that a position is missing.
     */
    private double latitude;
    private double longitude;
    private String kind;
    private double star_rating;
    /**
     * Stays null when not received, like the two lists below, so getRating().getTotal() needs a
     * null check first.
     */
    private Rating rating;
    private List<HotelSearchAmenities> serp_filters;
    private List<HotelItemSearchRoomGroup> room_groups;

    public String getId() {
        return id;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getClean_address() {
        return clean_address;
    }

    public String getHotelpage() {
        return hotelpage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getKind() {
        return kind;
    }

    public double getStar_rating() {
        return star_rating;
    }

    public Rating getRating() {
        return rating;
    }

    public List<HotelSearchAmenities> getSerp_filters() {
        return serp_filters;
    }

    public List<HotelItemSearchRoomGroup> getRoom_groups() {
        return room_groups;
    }

    public static class Rating {

        private float total;

        public float getTotal() {
            return total;
        }
    }
}
