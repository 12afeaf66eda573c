/*
 * Pairs a boolean session status with an error string.
 */
package com.privilix.privilix.api.response

data class HotelSessionStatusResponse(val result: Boolean, val error: String)
