/*
 * Lists recently chosen airports as data-bound rows with one shared click handler. Assigning items
 * redraws every row.
 */
package com.privilix.privilix.ui.adapters.aviasales

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.databinding.ItemAviasalesFlightBinding
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Aviasales Recent Airport Adapter
 * Shows the airports picked before; a tap goes to the handler.
 */
class AviasalesRecentAirportAdapter(private val aviasalesClickHandler: AviasalesClickHandler)
    : RecyclerView.Adapter<AviasalesRecentAirportAdapter.AirportViewHolder>() {

    /**
     * Each assignment triggers a full refresh, even when the new list equals the old one.
     */
    var items: List<AviasalesAirportRealm> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        return AirportViewHolder(ItemAviasalesFlightBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        holder.setData(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class AirportViewHolder(viewBinding: ItemAviasalesFlightBinding) : BaseViewHolder<ItemAviasalesFlightBinding>(viewBinding) {

        init {
            viewBinding.handler = aviasalesClickHandler
        }

        fun setData(item: AviasalesAirportRealm) {
            // Binds immediately, so a recycled row does not show the previous airport for a frame.
            viewBinding.item = item
            viewBinding.executePendingBindings()
        }
    }
}
