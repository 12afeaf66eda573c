/*
 * Wraps a list of HotelOrder entities as the response result.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.hotels.HotelOrder

data class HotelOrderResponse(val result: List<HotelOrder>)
