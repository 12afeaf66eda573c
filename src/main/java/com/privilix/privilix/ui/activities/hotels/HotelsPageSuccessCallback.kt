/*
 * Passes a fetched list of hotel bookings straight to the activity's setHotels for display.
 */
package com.privilix.privilix.ui.activities.hotels

import com.privilix.privilix.entities.hotel.HotelItemBooking

class HotelsPageSuccessCallback(private val activity: HotelsForCityActivity) :
    (List<HotelItemBooking>) -> Unit {
    override fun invoke(hotels: List<HotelItemBooking>) {
        this.activity.setHotels(hotels)
    }

}
