/*
 * Clicks on a hotel rate, given either the rate with its title and hotel, or a book hash with
 * search id and title; onRateClickForAsk gets the search item, rate and price.
 */
package com.privilix.privilix.interfaces;

import com.privilix.privilix.entities.hotel.HotelItem;
import com.privilix.privilix.entities.hotels.HotelItemSearch;
import com.privilix.privilix.entities.hotels.HotelItemSearchRates;

public interface OnRateClickListener {
    void onRateClick(HotelItemSearchRates itemRates, String title, HotelItem hotel);

    void onRateClick(String bookHash, String searchId, String title);

    void onRateClickForAsk(HotelItemSearch hotelItem, HotelItemSearchRates itemRates, String price);
}
