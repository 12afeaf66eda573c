/*
 * Acts as a no-argument function that returns the wrapped activity's default ViewModel factory
 * each time it is called.
 */
package com.privilix.privilix.ui.activities.hotels

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }

}
