/*
 * Shows the countries of residence through data binding, and every row is bound to the shared
 * ResidenceClickHandler.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.databinding.ItemHotelResidenceBinding
import com.privilix.privilix.entities.hotels.HotelResidence
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.listener.ResidenceClickHandler

/**
 * Countries of residence; a tap on a row goes to the handler.
 */
class HotelResidenceAdapter(private val handler: ResidenceClickHandler) :
    RecyclerView.Adapter<HotelResidenceAdapter.ViewHolder>() {

    /**
     * The adapter owns this list. setData copies the given items into it, so later changes to the
     * caller's list don't reach the rows.
     */
    private val items = ArrayList<HotelResidence>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemHotelResidenceBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(residences: List<HotelResidence>) {
        items.clear()
        items.addAll(residences)
        // The whole list is redrawn on every update, with no diff.
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    inner class ViewHolder(binding: ItemHotelResidenceBinding) : BaseViewHolder<ItemHotelResidenceBinding>(binding) {
        fun bind(residence: HotelResidence) {
            viewBinding.residence = residence
            viewBinding.handler = handler
            // Applies the binding at once, so the row shows the new country before it is drawn.
            viewBinding.executePendingBindings()
        }
    }
}
