/*
 * Holds the one-leg flight search form over the shared AviasalesViewModel. showForm reads every
 * field from the model. Changes are written back to the model, either here or on the place and
 * calendar screens this form opens. Before opening those screens it sets editLeg to -1, so they
 * change the simple search and not a leg of the complex one. Passengers and currency are chosen in
 * bottom sheets, and the form is redrawn when they are set.
 */
package com.privilix.privilix.ui.fragments.aviasales

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentAviasalesSimpleBinding
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.ui.widgets.BottomSheetCurrencyFragment
import com.privilix.privilix.ui.widgets.BottomSheetPassengersFragment
import com.privilix.privilix.utils.finishActivityWithAnimation
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * The start of the flight search: one way or there and back, with passengers, currency and
 * direct flights only.
 */
class AviasalesSimpleFragment : ViewModelFragment<AviasalesViewModel, FragmentAviasalesSimpleBinding>(),
    AviasalesClickHandler {

    private val model: AviasalesViewModel by activityViewModels()

    override val viewModel get() = model

    override val layoutRes = R.layout.fragment_aviasales_simple

    override fun afterCreateView() {
        model.isComplex = false
        viewBinding.handler = this
        viewBinding.title = "Авиабилеты"
        // Currencies are fetched only while the LiveData holds no value, so once they are loaded
        // they are not fetched again.
        if (model.currencies.value == null) model.getCurrencies()
        showForm()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // As the first screen of the search, home closes the activity instead of going back.
        viewBinding.llHome.setOnClickListener { finishActivityWithAnimation() }
        viewBinding.ivExit.setOnClickListener { finishActivityWithAnimation() }
    }

    private fun showForm() {
        viewBinding.placeFrom = model.placeFrom?.name
        viewBinding.placeFromCode = model.placeFrom?.code
        viewBinding.placeTo = model.placeTo?.name
        viewBinding.placeToCode = model.placeTo?.code
        viewBinding.dateFrom = model.dateText(model.dateFrom)
        viewBinding.dateTo = model.dateText(model.dateTo)
        // The return date shows as set only when the model holds one.
        viewBinding.isDateTo = model.dateTo != null
        viewBinding.passengers = model.passengersText()
        viewBinding.currency = model.currency.code
        viewBinding.isDirect = model.isDirect
    }

    override fun onComplexSearchOpen() {
        findNavController().navigate(R.id.aviasalesComplexFragment)
    }

    override fun onPlaceFromClick() = choosePlace(true)

    override fun onPlaceToClick() = choosePlace(false)

    private fun choosePlace(from: Boolean) {
        model.editLeg = -1
        model.editFrom = from
        findNavController().navigate(R.id.aviasalesDepartFromFragment)
    }

    override fun onChangeDirection() {
        // The model swaps the two places, and showForm redraws them.
        model.changeDirection()
        showForm()
    }

    override fun onDateFromClick() = chooseDate(false)

    override fun onDateToClick() = chooseDate(true)

    private fun chooseDate(dateTo: Boolean) {
        model.editLeg = -1
        // With true the calendar opens in range mode for the return date. With false it opens in
        // single mode for the departure, unless a return date is already held.
        model.editDateTo = dateTo
        findNavController().navigate(R.id.aviasalesCalendarFragment)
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

    override fun onSimpleSearch() {
        // A missing return date does not block the search; only the two places and the departure
        // date are required.
        if (model.placeFrom == null || model.placeTo == null || model.dateFrom == null) {
            Toast.makeText(requireContext(), "Укажите, откуда и куда летите, и дату вылета", Toast.LENGTH_SHORT).show()
            return
        }
        model.search()
        findNavController().navigate(R.id.aviasalesTicketsFragment)
    }
}
