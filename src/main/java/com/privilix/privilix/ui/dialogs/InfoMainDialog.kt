/*
 * Sets up the same full-screen, title-less item_dialog window as the call dialog, with separate
 * setters for the positive and negative buttons and a switch for back-key cancelling. Each button
 * setter sets the label, shows the button and the shared row, and binds a click that calls the
 * listener and then dismisses the dialog. A second positive overload adapts a no-argument listener
 * onto that same path. All views are looked up in the content set by the constructor, so setters
 * must follow construction.
 */
package com.privilix.privilix.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privilix.privilix.R

class InfoMainDialog(activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.item_dialog)

        val wmlp = WindowManager.LayoutParams()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))

            wmlp.copyFrom(attributes)
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT
            wmlp.gravity = Gravity.CENTER

            attributes = wmlp
        }
    }

    /**
     * Passing false stops the back key from cancelling, so only a button or code can close the
     * dialog.
     */
    fun setSkiped(skiped: Boolean){
        setCancelable(skiped)
    }

    fun setMessage(message: String?){
        findViewById<TextView>(R.id.tvTitle).text = message
    }

    /**
     * Calling this again replaces both the label and the click handler. The listener runs before
     * dismiss.
     */
    fun setPositiveButton(message: String?, onActionsClickListener: OnActionsClickListener) {
        findViewById<TextView>(R.id.btnPositive).text = message
        findViewById<TextView>(R.id.btnPositive).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE

        findViewById<TextView>(R.id.btnPositive).setOnClickListener {
            onActionsClickListener.onActionClick(this)
            dismiss()
        }
    }

    fun setNegativeButton(message: String?, onActionsClickListener: OnActionsClickListener) {
        findViewById<TextView>(R.id.btnNegative).text = message
        findViewById<TextView>(R.id.btnNegative).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE

        findViewById<TextView>(R.id.btnNegative).setOnClickListener {
            onActionsClickListener.onActionClick(this)
            dismiss()
        }
    }

    /**
     * Same as the other setPositiveButton, for a listener that does not need the dialog.
     */
    fun setPositiveButton(message: String?, onPositiveButtonListener: OnPositiveButtonListener) {
        // The adapter drops the dialog argument, and dismissal still happens in the wrapped
        // overload after the callback.
        setPositiveButton(message, object : OnActionsClickListener {
            override fun onActionClick(dialogInfoMain: InfoMainDialog) {
                onPositiveButtonListener.onPositiveClicked()
            }
        })
    }

    interface OnActionsClickListener{
        fun onActionClick(dialogInfoMain: InfoMainDialog)
    }

    /**
     * Because this is a fun interface, callers can pass a lambda to the overload above.
     */
    fun interface OnPositiveButtonListener {
        fun onPositiveClicked()
    }

}
