/*
 * Settings screen for choosing the events time range: week, month or all. Once the view exists, it
 * reads the stored choice to highlight one option. It then wires each option so that a tap saves
 * the choice, publishes it as the changedTime fragment result and goes back. The stored value and
 * the result use the same Russian labels, so the literals saved here must match those compared in
 * setLlSelectDate.
 */
package com.privilix.privilix.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.google.android.material.checkbox.MaterialCheckBox
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.fragments.BaseFragment

class SettingsTimeFragment : BaseFragment(), IContract.ITabs, IContract.IUrl {
    /**
     * The cast runs on first use, so it throws if the host activity is not MainActivity.
     */
    private val mainActivity by lazy { activity as MainActivity }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the view is created, so the requireView calls inside initSettings can
        // succeed.
        initSettings()
    }

    private fun initSettings() {
        setLlSelectDate()

        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            mainActivity.onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.tvWeek).setOnClickListener {
            // Any view's context works for storage here; tvWeek's is reused in all three handlers.
            AppStorage.saveEventsTime(requireView().findViewById<TextView>(R.id.tvWeek).context, "неделя")
            // Listeners receive the chosen label under the bundle key time.
            setFragmentResult("changedTime", bundleOf("time" to "неделя"))
            mainActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tvMonth).setOnClickListener {
            AppStorage.saveEventsTime(requireView().findViewById<TextView>(R.id.tvWeek).context, "месяц")
            setFragmentResult("changedTime", bundleOf("time" to "месяц"))
            mainActivity.onBackPressed()
        }
        requireView().findViewById<TextView>(R.id.tvAll).setOnClickListener {
            AppStorage.saveEventsTime(requireView().findViewById<TextView>(R.id.tvWeek).context, "все")
            setFragmentResult("changedTime", bundleOf("time" to "все"))
            mainActivity.onBackPressed()
        }
    }

    private fun setLlSelectDate() {
        // A missing or unrecognised stored value falls through to else and selects week.
        when (AppStorage.getEventsTime(requireView().findViewById<TextView>(R.id.tvAll).context)) {
            "неделя" -> { setCheckedTime(true, false, false) }
            "месяц" -> { setCheckedTime(false, true, false) }
            "все" -> { setCheckedTime(false, false, true) }
            else -> { setCheckedTime(true, false, false) }
        }
    }

    /**
     * Callers pass exactly one true flag; that option turns red and is checked, and the other two
     * turn black and are unchecked.
     */
    private fun setCheckedTime(week: Boolean, month: Boolean, all: Boolean) {
        val context = requireView().findViewById<TextView>(R.id.tvWeek).context

        requireView().findViewById<TextView>(R.id.tvWeek).setTextColor(ContextCompat.getColor(context, if (week) R.color.colorRed else R.color.colorBlack))
        requireView().findViewById<MaterialCheckBox>(R.id.cbWeek).isChecked = week

        requireView().findViewById<TextView>(R.id.tvMonth).setTextColor(ContextCompat.getColor(context, if (month) R.color.colorRed else R.color.colorBlack))
        requireView().findViewById<MaterialCheckBox>(R.id.cbMonth).isChecked = month

        requireView().findViewById<TextView>(R.id.tvAll).setTextColor(ContextCompat.getColor(context, if (all) R.color.colorRed else R.color.colorBlack))
        // cbDate is the checkbox paired with the all option.
        requireView().findViewById<MaterialCheckBox>(R.id.cbDate).isChecked = all
    }
}
