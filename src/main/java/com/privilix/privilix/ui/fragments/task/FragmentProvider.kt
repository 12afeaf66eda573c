/*
 * Returns the fragment given at construction each time it is invoked.
 */
package com.privilix.privilix.ui.fragments.task

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {

	override fun invoke(): Fragment {
		return fragment
	}
}
