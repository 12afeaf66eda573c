/*
 * Pairs a single HotelItemSearch result with an error string.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.hotels.HotelItemSearch

data class HotelRoomResponse(val result: HotelItemSearch, val error: String)
