/*
 * Presents a locked, fully expanded bottom sheet that lists currencies through
 * AviasalesCurrencyAdapter and passes the currency the user taps back to a handler. The fragment
 * is itself the adapter's AviasalesClickHandler, so onChooseCurrency forwards the choice to the
 * handler given to the constructor, or to the parent fragment when none was given, and then closes
 * the sheet. The list comes from the constructor and falls back to the activity-scoped
 * AviasalesViewModel.
 */
package com.privilix.privilix.ui.widgets

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.databinding.BottomSheetCurrencyBinding
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel
import com.privilix.privilix.ui.adapters.aviasales.AviasalesCurrencyAdapter
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Both constructor values default to null so the system can recreate the fragment, and the
 * fallbacks in onViewCreated and onChooseCurrency cover that case.
 */
class BottomSheetCurrencyFragment(
    private val aviasalesClickHandler: AviasalesClickHandler? = null,
    private val currencies:List<AviasalesCurrency>? = null
    ) : BottomSheetDialogFragment(), AviasalesClickHandler {

    private lateinit var binding: BottomSheetCurrencyBinding
    private lateinit var behavior: BottomSheetBehavior<View>
    private lateinit var currencyAdapter: AviasalesCurrencyAdapter
    private lateinit var dialog: BottomSheetDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Once the sheet view exists, this keeps it expanded and stops it from being dragged or
        // hidden.
        dialog.setOnShowListener {
            val d: BottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isHideable = false
                behavior.isDraggable = false
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }
        // setCancelable(false) blocks back press and outside touch but not a call to cancel(), so
        // only onChooseCurrency closes the sheet.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding= DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_currency, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing this routes taps in the list to onChooseCurrency below.
        currencyAdapter = AviasalesCurrencyAdapter(this)
        // The items are set before the adapter is attached to the list.
        // Rebuilt by the system after a rotation, the sheet takes the list from the flight screens' model.
        setCurrencies(currencies ?: activityViewModels<AviasalesViewModel>().value.currencies.value ?: emptyList())

        binding.recyclerView.apply {
            adapter = currencyAdapter
        }
    }

    override fun onChooseCurrency(currency: AviasalesCurrency) {
        (aviasalesClickHandler ?: parentFragment as AviasalesClickHandler).onChooseCurrency(currency)
        dialog.cancel()
    }

    private fun setCurrencies(currencies:List<AviasalesCurrency> ){
        currencyAdapter.setItems(currencies)
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

}
