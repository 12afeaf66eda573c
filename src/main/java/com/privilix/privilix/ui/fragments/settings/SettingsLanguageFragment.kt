/*
 * Lets the user choose between Russian and Ukrainian. When the view is created, the stored
 * language is marked in the list with red text and a checked box, and Russian is shown for any
 * stored value other than "uk". A tap saves the code in AppStorage, copies it into the lang field
 * of each API client, refreshes the marks and then restarts the hosting activity. The Home row
 * only goes back.
 */
package com.privilix.privilix.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.checkbox.MaterialCheckBox
import com.privilix.privilix.R
import com.privilix.privilix.api.AWADClient
import com.privilix.privilix.api.AccountingClient
import com.privilix.privilix.api.AfishaClient
import com.privilix.privilix.api.BenefitsClient
import com.privilix.privilix.api.CongressClient
import com.privilix.privilix.api.CourierClient
import com.privilix.privilix.api.DiscussionsClient
import com.privilix.privilix.api.HotelsClient
import com.privilix.privilix.api.KassaClient
import com.privilix.privilix.api.KassaClientV2
import com.privilix.privilix.api.KassaClientV3
import com.privilix.privilix.api.LegalClient
import com.privilix.privilix.api.NewsClient
import com.privilix.privilix.api.RestaurantsClient
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.fragments.BaseFragment

class SettingsLanguageFragment : BaseFragment(), IContract.ITabs, IContract.IUrl {

    /**
     * The cast runs lazily on first use, inside click handlers, and a host that is not
     * MainActivity fails there with ClassCastException.
     */
    private val mainActivity by lazy { activity as MainActivity }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSettings()
    }

    private fun initSettings() {
        // The marks are set before the listeners are attached, so the screen shows the saved
        // language as soon as it appears.
        setLlSelectLanguage()
        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            mainActivity.onBackPressed()
        }
        requireView().findViewById<LinearLayout>(R.id.llRussian).setOnClickListener {
            // Saving first means the new code is already stored when onLanguageClick restarts the
            // activity.
            AppStorage.saveLanguage(requireContext(), "ru")
            onLanguageClick("ru")
        }
        requireView().findViewById<LinearLayout>(R.id.llUkraine).setOnClickListener {
            AppStorage.saveLanguage(requireContext(), "uk")
            onLanguageClick("uk")
        }
    }

    private fun setLlSelectLanguage() {
        // Only "uk" selects Ukrainian, and a missing or unknown value falls back to Russian.
        if (AppStorage.getLanguage(requireContext()) == "uk") {
            setCheckedLanguage(false, true)
        } else {
            setCheckedLanguage(true, false)
        }
    }

    /**
     * This is always called with exactly one true argument, so one row is red and checked and the
     * other is black and unchecked. For example, (false, true) is used for "uk".
     */
    private fun setCheckedLanguage(russian: Boolean, ukraine: Boolean) {
        val colorRed = R.color.colorRed
        requireView().findViewById<TextView>(R.id.tvRussian)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (russian) colorRed else R.color.colorBlack
            )
        )
        requireView().findViewById<MaterialCheckBox>(R.id.cbRussian).isChecked = russian
        requireView().findViewById<TextView>(R.id.tvUkraine)?.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                if (!ukraine) R.color.colorBlack else colorRed
            )
        )
        requireView().findViewById<MaterialCheckBox>(R.id.cbUkraine).isChecked = ukraine
    }

    private fun onLanguageClick(language: String) {
        // lang is a field shared on each client type, so these assignments change the language for
        // every caller of that client in the process. Any client left out of this list keeps the
        // old language.
        AccountingClient.lang = language
        AfishaClient.lang = language
        AWADClient.lang = language
        BenefitsClient.lang = language
        CongressClient.lang = language
        HotelsClient.lang = language
        KassaClient.lang = language
        KassaClientV2.lang = language
        KassaClientV3.lang = language
        LegalClient.lang = language
        NewsClient.lang = language
        RestaurantsClient.lang = language
        DiscussionsClient.lang = language
        CourierClient.lang = language

        // Refreshes the marks right away, before the restart replaces the screen.
        setLlSelectLanguage()
        // Restart the activity without animation so the new language is applied
        mainActivity.finish()
        mainActivity.startActivity(mainActivity.intent)
        // This call must follow startActivity to apply to that transition, and the zero resource
        // ids turn off both the enter and the exit animation.
        mainActivity.overridePendingTransition(0, 0)
    }
}
