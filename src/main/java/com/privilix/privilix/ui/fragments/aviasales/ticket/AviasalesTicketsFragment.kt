/*
 * Lists the tickets of the current search from the AviasalesViewModel shared with the activity,
 * under a header for the route, dates and passengers. Two LiveData observers, on loading and on
 * tickets, both end in showEmpty. showEmpty decides on the empty text and the filter button from
 * the latest value of both, so the order in which they fire does not matter. A tap on a ticket
 * stores it in the model before navigating, because the info screen reads model.ticket when it
 * builds its view.
 */
package com.privilix.privilix.ui.fragments.aviasales.ticket

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesTicketsBinding
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.adapters.aviasales.AviasalesTicketsAdapter
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.ui.widgets.BottomSheetFilterFragment
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * The tickets found, with an animation while the search runs and the filter sheet.
 */
class AviasalesTicketsFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesTicketsBinding>(),
    AviasalesClickHandler {

    private val model: AviasalesViewModel by activityViewModels()
    /**
     * Created in afterCreateView before the observers that write into it are registered, so they
     * never see it uninitialised.
     */
    private lateinit var adapter: AviasalesTicketsAdapter

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_tickets

    override fun afterCreateView() {
        viewBinding.handler = this
        adapter = AviasalesTicketsAdapter(model, this)
        viewBinding.recyclerView.adapter = adapter

        // A multi-leg search shows the first leg's origin and date and the last leg's destination.
        // legs must not be empty here, since first() and last() throw on an empty list.
        if (model.isComplex) {
            viewBinding.placeFrom = model.legs.first().placeFrom
            viewBinding.placeTo = model.legs.last().placeTo
            viewBinding.date = model.legs.first().date
        } else {
            viewBinding.placeFrom = model.placeFrom?.name
            viewBinding.placeTo = model.placeTo?.name
            // Null dates are dropped. A one-way search shows one date, and a round trip shows both
            // joined by a dash, each formatted by dateText.
            viewBinding.date = listOf(model.dateFrom, model.dateTo).mapNotNull { it }.joinToString(" — ") { model.dateText(it) }
        }
        viewBinding.passenger = model.passengersText()

        model.loading.observe(viewLifecycleOwner) { loading ->
            viewBinding.layoutAnimation.visibility = if (loading) View.VISIBLE else View.GONE
            showEmpty()
        }
        model.tickets.observe(viewLifecycleOwner) {
            adapter.items = it
            showEmpty()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.llHome.setOnClickListener { findNavController().navigateUp() }
    }

    private fun showEmpty() {
        // Empty only once loading is not true (false or never set) and the list is null or empty;
        // while loading, the animation shows instead.
        val empty = model.loading.value != true && model.tickets.value.isNullOrEmpty()
        viewBinding.emptyText.visibility = if (empty) View.VISIBLE else View.GONE
        // The filter button stays hidden while the search still runs.
        viewBinding.fabFilter.visibility = if (model.loading.value != true) View.VISIBLE else View.GONE
    }

    override fun onFilterOpen() {
        // The sheet is given the same model instance this screen observes.
        BottomSheetFilterFragment(model).show(childFragmentManager, "filter")
    }

    override fun onTicketInfoOpen(ticket: AviasalesTicket) {
        // openTicket must run before navigating, because AviasalesTicketInfoFragment reads
        // model.ticket once when its view is built.
        model.openTicket(ticket)
        findNavController().navigate(R.id.aviasalesTicketInfoFragment)
    }
}
