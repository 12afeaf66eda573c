package com.privilix.privilix.utils

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * A LinkMovementMethod that leaves long presses to the view: a touch held for the long-press
 * timeout does not open the link under it, so the view's long-click listener can act alone.
 */
class LongLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP &&
            event.eventTime - event.downTime >= ViewConfiguration.getLongPressTimeout()
        ) {
            Selection.removeSelection(buffer)
            return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private var instance: LongLinkMovementMethod? = null

        @JvmStatic
        fun getInstance(): LongLinkMovementMethod {
            return instance ?: LongLinkMovementMethod().also { instance = it }
        }
    }
}
