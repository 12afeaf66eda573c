/*
 * Holds a rate's payment amount and currency, a separate display amount and currency, and its
 * cancellation penalties.
 */
package com.privilix.privilix.entities.hotels

data class HotelRatePayments(
    var currency_code: String? = null,
    var amount: String? = null,
    var show_amount: String? = null,
    var show_currency_code: String? = null,
    var cancellation_penalties: HotelItemRatesCancellation? = null
)
