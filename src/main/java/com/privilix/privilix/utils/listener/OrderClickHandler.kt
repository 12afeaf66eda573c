/*
 * Callbacks for a hotel order row, each given that row's order; none has a default body, so every
 * implementer must handle all six.
 */
package com.privilix.privilix.utils.listener

import com.privilix.privilix.entities.hotels.HotelOrder

/**
 * Actions on a hotel order row.
 */
interface OrderClickHandler {
    fun onOrderPay(order: HotelOrder)

    fun onOrderPayCancel(order: HotelOrder)

    fun onOrderDownload(order: HotelOrder)

    fun onOrderBookingCancel(order: HotelOrder)

    fun onOrderPrivacy(order: HotelOrder)

    fun onOrderUncompleted(order: HotelOrder)
}
