/*
 * Wraps the list of CurrencyHotel entries returned for hotel currencies.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.CurrencyHotel

data class HotelCurrenciesResponse(val result: List<CurrencyHotel>)
