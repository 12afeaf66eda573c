package com.privilix.privilix.entities.hotels

import com.privilix.privilix.ui.adapters.hotelRooms.ParentListItem

/**
 * A room type of a hotel with its rates. size is only sent in the hotel's own room_groups. In the
 * rooms list it is a parent row whose children are its rates.
 */
class HotelItemSearchRoomGroup : ParentListItem {

    var room_group_id: Int = 0

    var name: String? = null

    var name_struct: NameStruct? = null

    var description: String? = null

    var images: List<String>? = null

    var thumbnail_tmpl: String? = null

    var room_amenities: List<String>? = null

    var size: String? = null

    var rates: List<HotelItemSearchRates> = emptyList()

    override fun getChildItemList(): List<*> = rates

    override fun isInitiallyExpanded() = false

    data class NameStruct(
        var main_name: String? = null,
        var bedding_type: String? = null
    )
}
