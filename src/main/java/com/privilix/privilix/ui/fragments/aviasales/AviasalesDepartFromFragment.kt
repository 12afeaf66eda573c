/*
 * Lets the user choose an airport for the place being edited, either from results that follow the
 * typed text or from airports used before. Both lists observe the shared model's LiveData with the
 * view's lifecycle. A choice goes to model.choosePlace, and the screen then returns to the
 * previous one.
 */
package com.privilix.privilix.ui.fragments.aviasales

import android.os.Bundle
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesDepartFromBinding
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.adapters.aviasales.AviasalesAirportAdapter
import com.privilix.privilix.ui.adapters.aviasales.AviasalesRecentAirportAdapter
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.hideKeyboard
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Picks a departure or arrival airport: found while the user types, or one picked before.
 */
class AviasalesDepartFromFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesDepartFromBinding>(),
    AviasalesClickHandler {

    private val model: AviasalesViewModel by activityViewModels()
    /**
     * Created with the fragment rather than with the view, so both adapters outlive a recreated
     * view and are attached again in onViewCreated.
     */
    private val airportAdapter = AviasalesAirportAdapter(this)
    private val recentAdapter = AviasalesRecentAirportAdapter(this)

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_depart_from

    override fun afterCreateView() {
        viewBinding.handler = this
        // Clears the results left from an earlier visit, so the list starts empty.
        model.places.value = emptyList()
        model.places.observe(viewLifecycleOwner) { airportAdapter.items = it }
        // The most recent first
        model.getRecentAirports().observe(viewLifecycleOwner) { recentAdapter.items = it.reversed() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // editFrom is set by the screen that opened this one.
        viewBinding.tvTitle.text = if (model.editFrom) "Откуда" else "Куда"
        viewBinding.rvDeparts.adapter = airportAdapter
        viewBinding.rvLastDeparts.adapter = recentAdapter
        viewBinding.etSearch.doAfterTextChanged { text ->
            val term = text?.toString() ?: ""
            // Recent airports show only while the field is empty. Every change, including to an
            // empty field, is also passed to searchPlaces.
            viewBinding.rvLastDeparts.visibility = if (term.isEmpty()) View.VISIBLE else View.GONE
            model.searchPlaces(term)
        }
        // Clearing the text fires the watcher above, so the recent list shows again.
        viewBinding.ivSearchClear.setOnClickListener { viewBinding.etSearch.setText("") }
        viewBinding.llHome.setOnClickListener { findNavController().navigateUp() }
        viewBinding.ivExit.setOnClickListener { finishActivityWithAnimation() }
    }

    override fun onAirportChoose(airport: AviasalesAutocomplete) {
        model.choosePlace(airport)
        // Hides the keyboard before leaving, since the search field may still have focus.
        viewBinding.root.hideKeyboard()
        findNavController().navigateUp()
    }

    override fun onRecentAirportChoose(airport: AviasalesAirportRealm) {
        // A recent airport is turned into an autocomplete entry from its id and name, so both
        // lists take the same path.
        onAirportChoose(AviasalesAutocomplete(airport.id, airport.name))
    }
}
