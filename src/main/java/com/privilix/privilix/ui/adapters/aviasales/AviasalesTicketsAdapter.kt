/*
 * Lists found tickets. Each row's binding gets the ticket, and logo and segment views are built by
 * hand inside it. The view model supplies the logo URLs, segment durations, transfer texts and the
 * price text, so this adapter only arranges their results. Assigning items redraws every row.
 */
package com.privilix.privilix.ui.adapters.aviasales

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.databinding.ItemAviasalesTicketBinding
import com.privilix.privilix.databinding.ItemAviasalesTicketLogoBinding
import com.privilix.privilix.databinding.ItemAviasalesTicketSegmentBinding
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.formatToDigitalClock
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Aviasales Tickets Adapter
 * Shows the tickets found: carrier logos, price and a row per segment; a tap goes to the handler.
 */
class AviasalesTicketsAdapter(
    private val viewModel: AviasalesViewModel,
    private val aviasalesClickHandler: AviasalesClickHandler
) : RecyclerView.Adapter<AviasalesTicketsAdapter.TicketViewHolder>() {

    var items: List<AviasalesTicket> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        return TicketViewHolder(ItemAviasalesTicketBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        holder.setData(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class TicketViewHolder(viewBinding: ItemAviasalesTicketBinding) : BaseViewHolder<ItemAviasalesTicketBinding>(viewBinding) {

        init {
            viewBinding.handler = aviasalesClickHandler
        }

        fun setData(item: AviasalesTicket) {
            // The inflater comes from the row's own context, so the added logo and segment views
            // use its theme.
            val inflater = LayoutInflater.from(viewBinding.root.context)
            viewBinding.ticket = item

            // Holders are recycled, so the views added for the previous ticket are removed before
            // new ones are added.
            viewBinding.llLogos.removeAllViews()
            // Every flight's operating carrier across all segments gets one logo: flights operated
            // by X, Y and X give two logos. Flights without an operating carrier add none.
            item.segment.flatMap { segment -> segment.flight.mapNotNull { it.operating_carrier } }.distinct().forEach { carrier ->
                ItemAviasalesTicketLogoBinding.inflate(inflater, viewBinding.llLogos, true).url = viewModel.logoUrl(carrier)
            }

            // Cleared for the same reason as the logos, then filled with one row per segment in
            // order.
            viewBinding.llFlights.removeAllViews()
            item.segment.forEach { segment ->
                val row = ItemAviasalesTicketSegmentBinding.inflate(inflater, viewBinding.llFlights, true)
                // Example: 135 minutes give 8100 seconds for formatToDigitalClock; toLong comes
                // before the multiplication, so the product is a Long.
                row.segment = segment
                // minutes to seconds
                row.flightTime.text = (viewModel.segmentMinutes(segment).toLong() * 60).formatToDigitalClock()
                row.transfers.text = viewModel.transfersText(segment)
            }
            viewBinding.executePendingBindings()
            // The offers are priced in the currency searched in, not always in roubles.
            viewBinding.price.text = viewModel.priceText(item.proposals?.mapNotNull { it.price }?.minOrNull())
        }
    }
}
