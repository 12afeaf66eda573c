/*
 * Picks adult, child and infant counts for a flight search, keeping them within bounds as the user
 * taps. The counts start from the constructor arguments, or from AviasalesViewModel when the sheet
 * is rebuilt without a handler; each button changes one count and showCounts then pushes all three
 * to the layout binding. OK reports the counts to the handler, or to the parent fragment as
 * AviasalesClickHandler, and closes the sheet.
 */
package com.privilix.privilix.ui.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.databinding.BottomSheetPassengersBinding
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Counts the passengers of a flight search: 1 to 9 adults, up to 9 children and an infant per
 * adult at most. Done hands the counts to the handler.
 */
class BottomSheetPassengersFragment(
    private val aviasalesClickHandler: AviasalesClickHandler? = null,
    private var adults: Int = 1,
    private var children: Int = 0,
    private var infants: Int = 0
) : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetPassengersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // Rebuilt by the system after a rotation, the sheet starts from the counts the form holds.
        if (aviasalesClickHandler == null) activityViewModels<AviasalesViewModel>().value.let {
            adults = it.adults
            children = it.children
            infants = it.infants
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_passengers, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showCounts()

        // The infant clamp runs on every tap: with 3 adults and 3 infants, minus gives 2 and 2; at
        // 1 adult nothing changes.
        binding.adultMinus.setOnClickListener { if (adults > 1) adults--; infants = minOf(infants, adults); showCounts() }
        binding.adultPlus.setOnClickListener { if (adults < 9) adults++; showCounts() }
        binding.childrenMinus.setOnClickListener { if (children > 0) children--; showCounts() }
        binding.childrenPlus.setOnClickListener { if (children < 9) children++; showCounts() }
        binding.infantMinus.setOnClickListener { if (infants > 0) infants--; showCounts() }
        // Infants can grow only up to the current adult count.
        binding.infantPlus.setOnClickListener { if (infants < adults) infants++; showCounts() }
        // Without a handler the parent fragment must implement AviasalesClickHandler, or the cast
        // throws.
        binding.btnOk.setOnClickListener {
            (aviasalesClickHandler ?: parentFragment as AviasalesClickHandler).onPassengersChoose(adults, children, infants)
            dismiss()
        }
    }

    private fun showCounts() {
        // Sets the binding variables the layout displays.
        binding.adultCount = adults
        binding.childrenCount = children
        binding.infantCount = infants
    }
}
