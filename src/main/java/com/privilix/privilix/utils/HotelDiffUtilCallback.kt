package com.privilix.privilix.utils

import androidx.recyclerview.widget.DiffUtil
import com.privilix.privilix.entities.hotel.HotelItemBooking

/**
 * Hotels are the same item when their hotel_id matches; their content is unchanged while the
 * lowest rate stays the same.
 */
class HotelDiffUtilCallback(
    private val oldList: List<HotelItemBooking>,
    private val newList: List<HotelItemBooking>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].hotel?.hotel_id == newList[newItemPosition].hotel?.hotel_id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].rates?.low_rate?.approx_amount == newList[newItemPosition].rates?.low_rate?.approx_amount
    }
}
