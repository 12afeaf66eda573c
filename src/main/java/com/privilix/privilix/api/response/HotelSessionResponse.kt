/*
 * Pairs a string session result with an error string.
 */
package com.privilix.privilix.api.response

data class HotelSessionResponse(val result: String, val error: String)
