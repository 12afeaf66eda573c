package com.privilix.privilix.utils.diff

import androidx.recyclerview.widget.DiffUtil
import com.privilix.privilix.entities.hotels.HotelOrder

/**
 * Orders are the same item when their id matches; their content is unchanged while digest and
 * status stay the same.
 */
class OrdersDiffUtilCallback(
    private val oldList: List<HotelOrder>,
    private val newList: List<HotelOrder>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].id == newList[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldOrder = oldList[oldItemPosition]
        val newOrder = newList[newItemPosition]
        return oldOrder.digest == newOrder.digest && oldOrder.status == newOrder.status
    }
}
