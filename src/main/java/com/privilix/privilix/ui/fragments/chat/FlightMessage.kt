/*
 * Groups three counts, adults, children and infants, compared by value.
 */
package com.privilix.privilix.ui.fragments.chat

data class FlightMessage(
    val adultCount: Int,
    val childrenCount: Int,
    val infantCount: Int
)
