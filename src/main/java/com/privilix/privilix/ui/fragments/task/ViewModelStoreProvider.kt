/*
 * Fetches the view model store of the owner that the producer returns; a non-owner throws
 * ClassCastException.
 */
package com.privilix.privilix.ui.fragments.task

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any?) : () -> ViewModelStore {

	override fun invoke(): ViewModelStore {
		return (ownerProducer() as ViewModelStoreOwner).viewModelStore
	}
}
