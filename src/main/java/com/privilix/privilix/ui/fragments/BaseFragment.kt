/*
 * Gives fragments default back handling over their child fragment back stack, plus an empty hook
 * for swapping fragments that subclasses may override.
 */
package com.privilix.privilix.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class BaseFragment : androidx.fragment.app.Fragment() {

    companion object {
        const val BACK_STACK_ROOT_TAG = "root_fragment"
    }

    //This method will be overriden in the inherited classes to perform onBackPress operations
    open fun onMenuBackPressed(): Boolean {
        // With three child entries, this pops one and leaves two. With one entry or none, it
        // returns false so the caller handles back itself.
        if (isAdded && childFragmentManager.backStackEntryCount > 1) {
            if (isAdded) {
                childFragmentManager.popBackStack()
                return true
            }
        }
        return false
    }

    fun onMenuBackPressedStack(): Boolean {
        if (isAdded && childFragmentManager.backStackEntryCount > 1) {
            if (isAdded) {
                // Pops every entry down to and including the one added under BACK_STACK_ROOT_TAG.
                // The pop is queued rather than run immediately.
                childFragmentManager.popBackStack(BACK_STACK_ROOT_TAG,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE)
                return true
            }
        }
        return false
    }

      open fun changeFragmentTo(fragment: Fragment, tag: String) {

    }

}
