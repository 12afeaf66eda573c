/*
 * Builds a search over several flight legs on the shared AviasalesViewModel. The legs live in the
 * model, and the list shows a copy of them that is refreshed after every add or delete. Choosing a
 * leg's place or date stores that leg's position in editLeg and opens the shared picker screens.
 * Passengers, currency and direct-only flights are written straight to the model. The search
 * starts only when every leg has both places and a date.
 */
package com.privilix.privilix.ui.fragments.aviasales

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesComplexBinding
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.adapters.aviasales.AviasalesTicketDataAdapter
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.ui.widgets.BottomSheetCurrencyFragment
import com.privilix.privilix.ui.widgets.BottomSheetPassengersFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.listener.AviasalesClickHandler
import com.privilix.privilix.utils.listener.AviasalesDestinationClickHandler

/**
 * The search by several legs, each with its own places and date.
 */
class AviasalesComplexFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesComplexBinding>(),
    AviasalesClickHandler, AviasalesDestinationClickHandler {

    private val model: AviasalesViewModel by activityViewModels()
    private lateinit var adapter: AviasalesTicketDataAdapter

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_complex

    override fun afterCreateView() {
        // Marks the complex form as the active one; the simple form sets this back to false.
        model.isComplex = true
        viewBinding.handler = this
        viewBinding.title = "Сложный маршрут"
        showForm()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = AviasalesTicketDataAdapter(this)
        viewBinding.rvTickets.adapter = adapter
        // toList hands the adapter a snapshot, so changes to model.legs appear only after setData
        // is called again, as the add and delete handlers do.
        adapter.setData(model.legs.toList())

        viewBinding.btnAdd.setOnClickListener {
            model.addLeg()
            adapter.setData(model.legs.toList())
        }
        viewBinding.llHome.setOnClickListener { findNavController().navigateUp() }
        viewBinding.ivExit.setOnClickListener { finishActivityWithAnimation() }
    }

    private fun showForm() {
        viewBinding.passengers = model.passengersText()
        viewBinding.currency = model.currency.code
        viewBinding.isDirect = model.isDirect
    }

    override fun onSimpleSearchOpen() {
        findNavController().navigateUp()
    }

    override fun onDestinationFromClick(position: Int) = choosePlace(position, true)

    override fun onDestinationToClick(position: Int) = choosePlace(position, false)

    private fun choosePlace(position: Int, from: Boolean) {
        // The position tells the shared picker which leg to change; the simple form uses -1
        // instead.
        model.editLeg = position
        model.editFrom = from
        findNavController().navigate(R.id.aviasalesDepartFromFragment)
    }

    override fun onDestinationDateClick(position: Int) {
        model.editLeg = position
        // With a leg position set, the calendar keeps no return date and opens in single-date
        // mode.
        model.editDateTo = false
        findNavController().navigate(R.id.aviasalesCalendarFragment)
    }

    override fun onDestinationDelete(position: Int) {
        model.deleteLeg(position)
        adapter.setData(model.legs.toList())
    }

    override fun onPassengersClick() {
        BottomSheetPassengersFragment(this, model.adults, model.children, model.infants)
            .show(childFragmentManager, "passengers")
    }

    override fun onPassengersChoose(adults: Int, children: Int, infants: Int) {
        model.adults = adults
        model.children = children
        model.infants = infants
        showForm()
    }

    override fun onCurrencyOpen() {
        // If the currencies have not loaded yet, the sheet gets an empty list.
        BottomSheetCurrencyFragment(this, model.currencies.value ?: emptyList()).show(childFragmentManager, "currency")
    }

    override fun onChooseCurrency(currency: AviasalesCurrency) {
        model.currency = currency
        showForm()
    }

    override fun onDirectChoose(view: View) {
        // Expects the clicked view to be the direct-only CheckBox.
        model.isDirect = (view as CheckBox).isChecked
    }

    override fun onComplexSearch() {
        // A leg missing either airport code or its date blocks the search. With no legs at all the
        // check passes.
        if (model.legs.any { it.placeFromCode == null || it.placeToCode == null || it.dateValue == null }) {
            Toast.makeText(requireContext(), "Укажите места и даты всех перелётов", Toast.LENGTH_SHORT).show()
            return
        }
        model.search()
        findNavController().navigate(R.id.aviasalesTicketsFragment)
    }
}
