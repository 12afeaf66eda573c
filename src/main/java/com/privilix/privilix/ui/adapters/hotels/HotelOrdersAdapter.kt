/*
 * Shows the user's hotel orders through data binding and marks the paid ones. Taps on every row go
 * to the shared OrderClickHandler.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.databinding.ItemHotelOrderBinding
import com.privilix.privilix.entities.hotels.HotelOrder
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.listener.OrderClickHandler

/**
 * The user's hotel orders. setData only swaps in a copy of the list: the owner dispatches a diff
 * against the previous items.
 */
class HotelOrdersAdapter(private val handler: OrderClickHandler) :
    RecyclerView.Adapter<HotelOrdersAdapter.ViewHolder>() {

    /**
     * Readable from outside so the owner can diff the old items against the new ones around
     * setData. Only this class replaces it.
     */
    var items: List<HotelOrder> = emptyList()
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemHotelOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(orders: List<HotelOrder>) {
        // Because the list is copied, later changes to the caller's list don't change what the
        // adapter shows.
        items = ArrayList(orders)
    }

    fun clearItems() {
        items = emptyList()
        notifyDataSetChanged()
    }

    inner class ViewHolder(binding: ItemHotelOrderBinding) : BaseViewHolder<ItemHotelOrderBinding>(binding) {
        fun bind(order: HotelOrder) {
            viewBinding.order = order
            // Only the exact status "paid" counts as paid; any other value gives false.
            viewBinding.isPaid = order.status == STATUS_PAID
            viewBinding.handler = handler
            // Applies the bound values at once, so the row is correct before it is measured and
            // drawn rather than a frame later.
            viewBinding.executePendingBindings()
        }
    }

    companion object {
        private const val STATUS_PAID = "paid"
    }
}
