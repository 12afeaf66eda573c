package com.privilix.privilix.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.privilix.privilix.interfaces.OnKeyboardListener

/**
 * Tells listener when the soft keyboard opens or closes in activity's window. Nothing is
 * reported until subscribe is called.
 */
class KeyboardWatcher(activity: Activity, private val listener: OnKeyboardListener) {

    private val rootView: View = activity.window.decorView
    private var isKeyboardShown = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        // The keyboard is taken as open when it hides more than 15% of the window.
        val hidden = rootView.height - visible.bottom
        val shown = hidden > rootView.height * 0.15
        if (shown != isKeyboardShown) {
            isKeyboardShown = shown
            if (shown) listener.onKeyboardShow() else listener.onKeyboardHide()
        }
    }

    fun subscribe() {
        // Removing first keeps a repeated subscribe from registering the listener twice.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun unsubscribe() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
