package com.privilix.privilix.entities.hotels

/**
 * Cancellation terms of a rate: free until free_cancellation_before, then by the policies.
 */
data class HotelItemRatesCancellation(
    var free_cancellation_before: String? = null,
    var policies: List<Policy>? = null
) {

    /**
     * One window of the penalty; a null start or end leaves that side open.
     */
    data class Policy(
        var start_at: String? = null,
        var end_at: String? = null,
        var amount_show: Float? = null
    )
}
