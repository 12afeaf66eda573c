package com.privilix.privilix.helpers

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper
{
    /**
     * Hides the soft keyboard from the window of view. A null view (no focus) or context does
     * nothing.
     */
    @JvmStatic
    fun hideKeyboard(view: View?, context: Context?) {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        if (view != null) imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focuses view and shows the soft keyboard for it.
     */
    @JvmStatic
    fun showKeyboard(view: View, context: Context) {
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
