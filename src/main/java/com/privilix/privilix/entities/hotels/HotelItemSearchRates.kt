package com.privilix.privilix.entities.hotels

/**
 * One bookable offer for a room; book_hash identifies it when an order is created.
 */
class HotelItemSearchRates {

    var book_hash: String = ""

    var room_group_id: Int = 0

    var room_name: String? = null

    var name_struct: HotelItemSearchRoomGroup.NameStruct? = null

    var meal: HotelSearchAmenities? = null

    var payment_types: List<HotelRatePayments> = emptyList()

    var amenities_data: List<HotelSearchAmenities> = emptyList()
}
