package com.privilix.privilix.entities.hotels

import io.realm.RealmObject

/**
 * A hotel order of the user. id is given locally when the orders are saved; digest is the
 * server's key for the order.
 */
open class HotelOrder : RealmObject() {

    var id: Int = 0

    var digest: String = ""

    var status: String? = null

    var amount: Float = 0f

    var currency_code: String? = null

    var payment_link: String? = null

    var order_info: OrderInfo? = null

    class OrderInfo {
        var rate: Rate? = null
    }

    class Rate {
        var free_cancellation_before: String? = null

        var cancellation_penalties: HotelItemRatesCancellation? = null
    }
}
