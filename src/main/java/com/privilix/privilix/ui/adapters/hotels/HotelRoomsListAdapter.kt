/*
 * Builds an expandable list where each parent row is a room group, inflated from item_hotel_room,
 * and each child row is a rate, inflated from item_hotel_room_info. The groups go to
 * ExpandableRecyclerAdapter, which calls the create and bind hooks below. Binding hands each
 * holder its item together with the listeners, the searched hotel and the check-in and check-out
 * strings held here. Only rate rows also get the guests string.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.ViewGroup
import com.privilix.privilix.R
import com.privilix.privilix.entities.hotels.HotelItemSearch
import com.privilix.privilix.entities.hotels.HotelItemSearchRates
import com.privilix.privilix.entities.hotels.HotelItemSearchRoomGroup
import com.privilix.privilix.interfaces.OnImageClickListener
import com.privilix.privilix.interfaces.OnRateClickListener
import com.privilix.privilix.ui.adapters.hotelRooms.ExpandableRecyclerAdapter
import com.privilix.privilix.ui.adapters.hotelRooms.ParentListItem

/**
 * Every parent item must be a HotelItemSearchRoomGroup and every child a HotelItemSearchRates,
 * because the bind methods cast without checking and any other type throws ClassCastException.
 */
class HotelRoomsListAdapter(groups: List<ParentListItem>,
                            private val onImageClickListener: OnImageClickListener,
                            private val onRateClickListener: OnRateClickListener,
                            private val hotelItemBooking: HotelItemSearch,
                            private val checkin: String,
                            private val checkout: String,
                            private val guests: String)
    : ExpandableRecyclerAdapter<RoomsViewHolder, RatesViewHolder>(groups) {



    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup): RoomsViewHolder {
        return RoomsViewHolder(LayoutInflater.from(parentViewGroup.context)
                .inflate(R.layout.item_hotel_room, parentViewGroup, false))
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup): RatesViewHolder {
        return RatesViewHolder(LayoutInflater.from(childViewGroup.context)
                .inflate(R.layout.item_hotel_room_info, childViewGroup, false))
    }

    override fun onBindParentViewHolder(parentViewHolder: RoomsViewHolder?, parentListItem: ParentListItem) {
        val hotelItemSearchRoomGroup = parentListItem as HotelItemSearchRoomGroup
        // A null holder is skipped without error, but the cast above runs first, so a wrong item
        // type still fails.
        if (parentViewHolder != null) {
            parentViewHolder.fillContent(hotelItemSearchRoomGroup, hotelItemBooking,
                    onImageClickListener, checkin, checkout)
        }
    }

    override fun onBindChildViewHolder(parentViewHolder: RatesViewHolder?, childListItem: Any, parents: List<ParentListItem>) {
        val rate = childListItem as HotelItemSearchRates
        if (parentViewHolder != null) {
            // The rate holder also receives the whole parents list, so it sees every room group
            // and not only its own.
            parentViewHolder.fillContent(rate, onRateClickListener,
                    hotelItemBooking, checkin, checkout, guests, parents)
        }
    }

}
