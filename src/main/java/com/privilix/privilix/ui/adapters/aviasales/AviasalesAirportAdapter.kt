/*
 * Lists autocomplete results as data-bound rows. Each holder's binding gets the click handler
 * once, when the holder is created, and the airport on every bind. Assigning items lets autoNotify
 * work out the RecyclerView updates from the old and new lists.
 */
package com.privilix.privilix.ui.adapters.aviasales

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.databinding.ItemAviasalesAirportBinding
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.autoNotify
import com.privilix.privilix.utils.listener.AviasalesClickHandler

import kotlin.properties.Delegates

/**
 * Aviasales Airport Adapter
 * Shows the airports and cities found while the user types; a tap goes to the handler.
 */
class AviasalesAirportAdapter(private val aviasalesClickHandler: AviasalesClickHandler)
    : RecyclerView.Adapter<AviasalesAirportAdapter.AirportViewHolder>() {

    /**
     * When autoNotify compares the lists, two entries with equal code count as the same item.
     */
    var items: List<AviasalesAutocomplete> by Delegates.observable(listOf()) { _, oldItems, newItems -> autoNotify(oldItems, newItems) { o, n -> o.code == n.code } }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        return AirportViewHolder(ItemAviasalesAirportBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        holder.setData(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class AirportViewHolder(viewBinding: ItemAviasalesAirportBinding) : BaseViewHolder<ItemAviasalesAirportBinding>(viewBinding) {

        init {
            // The handler is the same for every row, so it is bound once when the holder is made.
            viewBinding.handler = aviasalesClickHandler
        }

        fun setData(item: AviasalesAutocomplete) {
            viewBinding.airport = item
            // Runs the binding now, so a recycled row shows the new airport in this layout pass
            // instead of briefly showing the previous one.
            viewBinding.executePendingBindings()
        }
    }
}
