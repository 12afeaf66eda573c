package com.privilix.privilix.entities.hotel;

import io.realm.RealmObject;

/**
 * One hotel of a search page with its prices. The hotel picked for booking is kept in Realm.
 */
public class HotelItemBooking extends RealmObject {

    private HotelItem hotel;
    private HotelRates rates;

    public HotelItemBooking() {
    }

    public HotelItem getHotel() {
        return hotel;
    }

    public HotelRates getRates() {
        return rates;
    }
}
