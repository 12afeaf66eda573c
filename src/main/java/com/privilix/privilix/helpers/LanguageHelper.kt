package com.privilix.privilix.helpers

import android.app.Activity
import java.util.Locale

object LanguageHelper
{
    /**
     * Applies the language stored in AppStorage to the activity's resources and to the default
     * locale, so views inflated afterwards use it.
     */
    @JvmStatic
    fun setLocale(activity: Activity) {
        val locale = Locale(AppStorage.getLanguage(activity))
        Locale.setDefault(locale)
        val resources = activity.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
