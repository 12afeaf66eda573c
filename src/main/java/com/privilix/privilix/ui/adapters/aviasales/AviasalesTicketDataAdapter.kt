/*
 * Binds a list of AviasalesTicketData to ItemAviasalesDestinationBinding rows in a RecyclerView.
 * Any replacement of items, whether by direct assignment, setData or clearItems, fires the
 * observable delegate, which hands the old and new lists to autoNotify; setData and clearItems
 * then also call notifyDataSetChanged. Each holder receives the shared click handler once when it
 * is created, and receives its item and position on every bind.
 */
package com.privilix.privilix.ui.adapters.aviasales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.databinding.ItemAviasalesDestinationBinding
import com.privilix.privilix.entities.aviasales.AviasalesTicketData
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler
import com.privilix.privilix.utils.autoNotify

import kotlin.properties.Delegates

/**
 * Aviasales Item Adapter
 * Shows items for destinations
 */
@Suppress("unused")
class AviasalesTicketDataAdapter(private val aviasalesClickHandler: AviasalesDestinationClickHandler)
    : RecyclerView.Adapter<AviasalesTicketDataAdapter.AirlineViewHolder>() {

    /**
     * The observer runs after the field has changed, so autoNotify gets both lists. Two entries
     * count as the same item when their type fields are equal.
     */
    var items: List<AviasalesTicketData> by Delegates.observable(listOf()) { _, oldItems, newItems -> autoNotify(oldItems, newItems) { o, n -> o.type == n.type } }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineViewHolder {
        return AirlineViewHolder(ItemAviasalesDestinationBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: AirlineViewHolder, position: Int) {
        holder.setData(items[position], position)
    }

    override fun getItemCount(): Int = items.size

    fun setData(items: List<AviasalesTicketData>) {
        this.items = items

        notifyDataSetChanged()
    }

    fun clearItems() {
        // Assigning a new empty list goes through the observable delegate, just like any other
        // replacement.
        items = arrayListOf()

        notifyDataSetChanged()
    }

    inner class AirlineViewHolder(viewBinding: ItemAviasalesDestinationBinding) : BaseViewHolder<ItemAviasalesDestinationBinding>(viewBinding) {

        init {
            viewBinding.handler = aviasalesClickHandler
        }

        /**
         * Runs on every bind, and holders are reused, so delete visibility is set in both cases. A
         * holder bound at position 1 and later rebound at position 5 shows the button again.
         */
        fun setData(item: AviasalesTicketData, position: Int) {
            viewBinding.item = item
            viewBinding.position = position

            // The first two rows cannot be deleted
            viewBinding.btnDelete.visibility = if (position <= 1) View.GONE else View.VISIBLE
        }

    }

}
