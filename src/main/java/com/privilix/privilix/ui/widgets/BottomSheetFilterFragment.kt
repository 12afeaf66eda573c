/*
 * Lets the user hide found flights by airline, gate and plane. Each list of check boxes is built
 * from the values AviasalesViewModel offers, a box checked unless its value is in the hidden set,
 * and toggling edits a local copy of that set. Apply copies the local sets into the model's sets
 * and calls applyFilters; reset calls resetFilters; both dismiss, and a sheet closed any other way
 * leaves the model unchanged.
 */
package com.privilix.privilix.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.databinding.BottomSheetFilterBinding
import com.privilix.privilix.databinding.ItemAviasalesFilterAirlineBinding
import com.privilix.privilix.databinding.ItemAviasalesFilterGateBinding
import com.privilix.privilix.databinding.ItemAviasalesFilterPlaneBinding
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Filters the tickets found by airline, gate and plane. The boxes change copies of the filters;
 * apply hands them to the view model, reset shows every ticket again.
 */
class BottomSheetFilterFragment(model: AviasalesViewModel? = null) : BottomSheetDialogFragment(),
    AviasalesClickHandler {

    private lateinit var binding: BottomSheetFilterBinding

    // Rebuilt by the system after a rotation, the sheet takes the flight screens' model.
    private val viewModel by lazy { model ?: activityViewModels<AviasalesViewModel>().value }
    /**
     * Copies taken on first use in onViewCreated, so edits stay local until apply.
     */
    private val hiddenAirlines by lazy { viewModel.hiddenAirlines.toMutableSet() }
    private val hiddenGates by lazy { viewModel.hiddenGates.toMutableSet() }
    private val hiddenPlanes by lazy { viewModel.hiddenPlanes.toMutableSet() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_filter, container, false)
        binding.handler = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.airlines().forEach { code ->
            val row = ItemAviasalesFilterAirlineBinding.inflate(layoutInflater, binding.llAirlines, true)
            // Checked means shown: a box starts cleared only for a value already hidden.
            row.checkBox.isChecked = code !in hiddenAirlines
            // Airlines are listed by code and shown by the name the model gives for it.
            row.airline = viewModel.airlineName(code)
            row.onCheckedListener = listener(hiddenAirlines, code)
        }
        viewModel.gates().forEach { gate ->
            val row = ItemAviasalesFilterGateBinding.inflate(layoutInflater, binding.llGates, true)
            row.checkBox.isChecked = gate !in hiddenGates
            row.gate = gate
            row.onCheckedListener = listener(hiddenGates, gate)
        }
        viewModel.planes().forEach { plane ->
            val row = ItemAviasalesFilterPlaneBinding.inflate(layoutInflater, binding.llPlanes, true)
            row.checkBox.isChecked = plane !in hiddenPlanes
            row.plane = plane
            row.onCheckedListener = listener(hiddenPlanes, plane)
        }
    }

    private fun listener(hidden: MutableSet<String>, value: String) =
        CompoundButton.OnCheckedChangeListener { _, isChecked -> if (isChecked) hidden.remove(value) else hidden.add(value) }

    override fun onFilterApply() {
        // The model's sets are cleared and refilled in place rather than replaced, then
        // applyFilters runs on them.
        viewModel.hiddenAirlines.apply { clear(); addAll(hiddenAirlines) }
        viewModel.hiddenGates.apply { clear(); addAll(hiddenGates) }
        viewModel.hiddenPlanes.apply { clear(); addAll(hiddenPlanes) }
        viewModel.applyFilters()
        dismiss()
    }

    override fun onFilterReset() {
        // The local copies are dropped with the sheet.
        viewModel.resetFilters()
        dismiss()
    }
}
