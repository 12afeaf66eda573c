package com.privilix.privilix.entities.hotels

import com.privilix.privilix.entities.hotel.HotelItem

/**
 * Result of the room search for one hotel; search_rooms_id is sent back with the chosen rate.
 */
class HotelItemSearch {

    var search_rooms_id: String = ""

    var hotel: HotelItem? = null

    var room_groups: List<HotelItemSearchRoomGroup> = emptyList()
}
