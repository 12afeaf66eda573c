/*
 * Pairs a list of HotelItemBooking entries with an error string.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.hotel.HotelItemBooking

data class HotelPageResponse(val result: List<HotelItemBooking>, val error: String)
