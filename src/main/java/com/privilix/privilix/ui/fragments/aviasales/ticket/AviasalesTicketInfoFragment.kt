/*
 * Shows one ticket that was chosen in the shared view model. It builds one row per flight across
 * all segments, with a transfer time before every flight but the first of its segment and with
 * baggage taken from the cheapest offer. Below that comes one row per offer, sorted by price. The
 * fragment shares AviasalesViewModel with its activity, so model.ticket and model.result must be
 * set before this screen opens; afterCreateView reads them once and does not observe them. A tap
 * on a flight opens the plane screen, and a tap on an offer or on the booking button hands that
 * offer to the model for the chat.
 */
package com.privilix.privilix.ui.fragments.aviasales.ticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesTicketInfoBinding
import com.privilix.privilix.databinding.ItemAviasalesGateBinding
import com.privilix.privilix.databinding.ItemAviasalesTicketGateBinding
import com.privilix.privilix.entities.aviasales.AviasalesFlight
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * A ticket: its flights with transfers and baggage, and the offers for it. An offer, or the
 * cheapest one, goes to the chat.
 */
class AviasalesTicketInfoFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesTicketInfoBinding>(),
    AviasalesClickHandler {

    private val model: AviasalesViewModel by activityViewModels()

    /**
     * Cheapest offer of the shown ticket, set by showTicket. It stays null until then, or when the
     * ticket has no offers, and in that case the booking button does nothing.
     */
    private var bestProposal: AviasalesTicket.Proposal? = null

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_ticket_info

    override fun afterCreateView() {
        viewBinding.handler = this
        viewBinding.result = model.result.value
        // Read once and not observed, so a later change of the ticket in the model does not redraw
        // this screen.
        model.ticket.value?.let { showTicket(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.tvTitle.text = "Билет"
        viewBinding.llHome.setOnClickListener { findNavController().navigateUp() }
        viewBinding.ivExit.setOnClickListener { finishActivityWithAnimation() }
        viewBinding.btnBooking.setOnClickListener { bestProposal?.let { onGateChoose(it) } }
    }

    private fun showTicket(ticket: AviasalesTicket) {
        val inflater = LayoutInflater.from(requireContext())
        // Offers without a price sort last because null counts as Float.MAX_VALUE. For prices 120,
        // null, 90 the order becomes 90, 120, null, and the first one becomes bestProposal.
        val proposals = ticket.proposals.orEmpty().sortedBy { it.price ?: Float.MAX_VALUE }
        bestProposal = proposals.firstOrNull()
        viewBinding.ticket = ticket
        viewBinding.price = model.priceText(bestProposal?.price)
        viewBinding.gate = bestProposal?.gate

        // The n-th flight of all segments owns the n-th baggage entry of an offer.
        var index = 0
        // Rows are added straight into the layouts, so the old ones are cleared first; without
        // this a second showTicket call would duplicate every row.
        viewBinding.llFlights.removeAllViews()
        ticket.segment.forEach { segment ->
            segment.flight.forEachIndexed { position, flight ->
                val row = ItemAviasalesTicketGateBinding.inflate(inflater, viewBinding.llFlights, true)
                row.handler = this
                row.result = model.result.value
                row.flight = flight
                row.url = model.logoUrl(flight.operating_carrier)
                // The transfer text compares this flight with the previous one of the same
                // segment. The first flight of each segment has none, even when an earlier segment
                // precedes it.
                row.time = if (position > 0) model.transferText(segment.flight[position - 1], flight) else null
                // index counts flights over all segments, not within one. getOrNull leaves the
                // text null when the offer lists fewer baggage entries than there are flights.
                row.handbagText = bestProposal?.flights_handbags?.getOrNull(index)?.let { model.getHandBaggage(it, false) }
                row.luggageText = bestProposal?.flights_baggage?.getOrNull(index)?.let { model.getBaggage(it, false) }
                index++
            }
        }

        viewBinding.llGates.removeAllViews()
        proposals.forEach { proposal ->
            val row = ItemAviasalesGateBinding.inflate(inflater, viewBinding.llGates, true)
            row.handler = this
            row.proposal = proposal
            row.price = model.priceText(proposal.price)
        }
    }

    override fun onFlightClick(flight: AviasalesFlight) {
        model.openFlight(flight)
        // The plane screen gets the cheapest price, or 0 when the ticket has no offer.
        findNavController().navigate(
            R.id.aviasalesTicketPlaneInfoFragment,
            AviasalesTicketPlaneInfoFragmentArgs(model.searchId, model.untilDate, model.passengersText(), bestProposal?.price ?: 0f).toBundle()
        )
    }

    override fun onGateChoose(proposal: AviasalesTicket.Proposal) {
        // Both the offer rows and the booking button end here.
        model.chooseTicketForChat(proposal)
    }
}
