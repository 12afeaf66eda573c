package com.privilix.privilix.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Returns a context whose resources use the given language code, e.g. "ru" or "en". A null or
 * empty code leaves the context as it is.
 */
fun Context.changeLocale(language: String?): Context {
    if (language.isNullOrEmpty()) return this
    val locale = Locale(language)
    // The default locale is set too, so date and number formatting follow the chosen language.
    Locale.setDefault(locale)
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    configuration.setLayoutDirection(locale)
    return createConfigurationContext(configuration)
}

@JvmName("changeContextLocale")
fun changeLocale(context: Context, language: String?): Context = context.changeLocale(language)
