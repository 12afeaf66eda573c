/*
 * Holds one transfer's departure and destination names, date value, route, passenger and baggage
 * counts, three seat flags and comment as immutable values.
 */
package com.privilix.privilix.ui.fragments.chat

data class TransferMessage(
    val transferDepartFromName: String?,
    val transferDepartToName: String?,
    val transferDate: Long,
    val route: String?,
    val passengerCount: Int,
    val baggageCount: Int,
    val checkBoxChildSeat: Boolean,
    val checkBoxBusterSeat: Boolean,
    val checkBox2ChildSeat: Boolean,
    val transferComment: String?
)
