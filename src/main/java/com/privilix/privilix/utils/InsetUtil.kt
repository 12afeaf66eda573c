package com.privilix.privilix.utils

import android.view.View
import androidx.core.view.ViewCompat

object InsetUtil {

    /**
     * Lays the view out under the status and navigation bars and reports their heights (top,
     * bottom) to listener on every insets pass, instead of padding the view by them.
     */
    fun removeSystemInsets(view: View, listener: (Int, Int) -> Unit) {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            listener(insets.systemWindowInsetTop, insets.systemWindowInsetBottom)
            ViewCompat.onApplyWindowInsets(v, insets.replaceSystemWindowInsets(0, 0, 0, 0))
        }
    }
}
