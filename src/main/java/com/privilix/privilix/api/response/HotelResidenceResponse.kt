/*
 * Wraps the list of HotelResidence entities returned in the result.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.hotels.HotelResidence

data class HotelResidenceResponse(val result: List<HotelResidence>)
