/*
 * Single callback that receives the hotel residence the user selected.
 */
package com.privilix.privilix.utils.listener

import com.privilix.privilix.entities.hotels.HotelResidence

interface ResidenceClickHandler {
    fun onResidenceSelect(residence: HotelResidence)
}
