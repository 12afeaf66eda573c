/*
 * Shows the details of one flight of a chosen ticket: seat pitch, seat width, seat row scheme, and
 * hand-baggage and checked-baggage text. The fragment observes three LiveData values from the
 * activity-scoped AviasalesViewModel. The ticket and result values are stored in fields, and each
 * flight emission uses them to find the flight's position in the ticket and its plane entry in the
 * search result. Because the flight observer reads searchTicket and searchResult, it can fill in
 * every value only after the ticket and result have been delivered. The price navigation argument
 * picks which proposal of the ticket supplies the baggage lists.
 */
package com.privilix.privilix.ui.fragments.aviasales.ticket

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesTicketPlaneInfoBinding
import com.privilix.privilix.entities.aviasales.AviasalesFlight
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.ui.activities.aviasales.AviasalesMainActivity
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.listener.AviasalesClickHandler

class AviasalesTicketPlaneInfoFragment: ViewModelFragment<AviasalesViewModel, FragmentAviasalesTicketPlaneInfoBinding>(),
    AviasalesClickHandler {

    private val args : AviasalesTicketPlaneInfoFragmentArgs by navArgs()
    private val mainActivity by lazy { activity as AviasalesMainActivity }
    override val viewModel: AviasalesViewModel by activityViewModels()

    private var searchTicket: AviasalesTicket? = null
    private var searchResult: AviasalesSearchResult? = null

    private var flights = listOf<AviasalesFlight>()

    override val layoutRes = R.layout.fragment_aviasales_ticket_plane_info

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed. Null
     * emissions are ignored and the previous values are kept.
     */
    override fun afterCreateView() {
        viewModel.ticket.observe(viewLifecycleOwner) { ticket ->
            if(ticket != null) {
                searchTicket = ticket
                viewBinding.ticket = ticket
            }
        }

        viewModel.result.observe(viewLifecycleOwner) { result ->
            if(result != null) {
                searchResult = result
                viewBinding.result = result
            }
        }

        viewModel.flight.observe(viewLifecycleOwner) { flight ->
            if (flight != null) {
                // Flattens the flights of every segment into one list, so a flight's index matches
                // the per-flight handbag and baggage lists of a proposal. For example, segments
                // with 2 and 1 flights give indices 0, 1 and 2.
                searchTicket?.let { ticket -> flights = ticket.segment.flatMap { it.flight } }

                viewBinding.flight = flight
                viewBinding.handbagText = getHandbagInfo(flight)
                viewBinding.luggageText = getLuggageInfo(flight)

                setPlaneInfo(flight)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            finishActivityWithAnimation()
        }

        // Binds this fragment as the layout's click handler.
        viewBinding.handler = this
    }

    /**
     * Picks the proposal whose price equals the price argument, then takes that proposal's handbag
     * entry at the flight's index. A flight not in the list, a missing proposal or a list too
     * short for the index all give the fallback text.
     */
    private fun getHandbagInfo(flight: AviasalesFlight): String {
        val ticketProposal = searchTicket?.proposals?.find { it.price == args.price }
        return flights.indexOf(flight).takeIf { it != -1 }?.let { index ->
            ticketProposal?.flights_handbags?.getOrNull(index)?.let { handBag ->
                viewModel.getHandBaggage(handBag, true)
            }
        } ?: "Неизвестно"
    }

    /**
     * Works like getHandbagInfo, but also toggles the info view. It is hidden when the baggage
     * text is built from an entry at the index, and shown when the index is valid but no text
     * results. If the flight is not in the list, the info view is left as it was.
     */
    private fun getLuggageInfo(flight: AviasalesFlight): String {
        val ticketProposal = searchTicket?.proposals?.find { it.price == args.price }
        return flights.indexOf(flight).takeIf { it != -1 }?.let { index ->
            ticketProposal?.flights_baggage?.getOrNull(index)?.let { baggage ->
                viewBinding.info.visibility = View.GONE
                viewModel.getBaggage(baggage, true)
            } ?: run {
                viewBinding.info.visibility = View.VISIBLE
                null
            }
        } ?: "Неизвестно"
    }

    private fun setPlaneInfo(flight: AviasalesFlight) {
        // The key joins trip class, operating carrier and flight number with no separator, so the
        // values "Y", "SU" and "1234" give "YSU1234". The first plane entry with exactly that key
        // is used.
        val plane = searchResult?.planes?.mapNotNull { entry ->
            val planeKey = "${flight.trip_class}${flight.operating_carrier}${flight.number}"
            if (entry.key == planeKey) {
                entry
            } else {
                null
            }
        }?.firstOrNull()

        viewBinding.apply {

            // With no matching plane, all three blocks are hidden, while the texts below are still
            // set with empty values.
            constraintLayoutStep.visibility = if(plane == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

            constraintLayoutWidth.visibility = if(plane == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

            constraintLayoutScheme.visibility = if(plane == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

            planeStep.text = "${plane?.value?.seat?.pitch ?: ""} см."
            planeWidth.text = "${plane?.value?.seat?.width ?: ""} см."

            // A row layout such as "2_3_2" is shown as "2-3-2". The raw underscore form chooses
            // the drawable, and any unlisted layout, including the case where no plane is found,
            // uses the default image.
            val rowLayout = plane?.value?.amenities?.layout?.row_layout ?: ""
            rowLayout.replace("_", "-").also { planeScheme.text = it }

            planeSchemeImage.setImageResource(when(rowLayout) {
                "1_2" -> R.drawable.ic_plane_1_2
                "2_2" -> R.drawable.ic_plane_2_2
                "2_3" -> R.drawable.ic_plane_2_3
                "3_3" -> R.drawable.ic_plane_3_3
                "2_3_2" -> R.drawable.ic_plane_2_3_2
                "2_4_2" -> R.drawable.ic_plane_2_4_2
                "3_3_3" -> R.drawable.ic_plane_3_3_3
                "3_4_3" -> R.drawable.ic_plane_3_4_3
                else -> R.drawable.ic_plane_default
            })
        }
    }
}
