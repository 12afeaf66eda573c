/*
 * Navigation actions out of the settings screen. Each one returns an action-only direction with no
 * arguments, so the target fragments receive nothing through a bundle.
 */
package com.privilix.privilix.ui.fragments.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.privilix.privilix.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionProfileFragmentToProfileTimeFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_profileFragment_to_profileTimeFragment)

        fun actionProfileFragmentToProfileLanguageFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_profileFragment_to_profileLanguageFragment)
    }
}
