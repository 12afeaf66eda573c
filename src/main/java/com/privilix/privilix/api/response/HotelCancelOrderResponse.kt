/*
 * Holds the boolean result of a hotel order cancellation request.
 */
package com.privilix.privilix.api.response

data class HotelCancelOrderResponse(val result: Boolean)
