/*
 * Builds a full-screen, title-less dialog from item_dialog that the caller fills after
 * construction with a message, an optional image and up to two action buttons. Each button click
 * calls its listener and then dismisses the dialog. Every setter looks up views in the content set
 * by the constructor, so setters must run after construction. Calling a setter again overwrites
 * the text or click handler it touches.
 */
package com.privilix.privilix.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privilix.privilix.R

class CallChatDialog(activity: Activity) : Dialog(activity) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.item_dialog)

        val wmlp = WindowManager.LayoutParams()
        window?.apply {
            // The transparent background stops the default dialog frame from drawing behind the
            // layout.
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))

            // Copying the current attributes means only size and gravity change; if the window is
            // null, the defaults stay as they are.
            wmlp.copyFrom(attributes)
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT
            wmlp.gravity = Gravity.CENTER

            attributes = wmlp
        }
    }

    fun setMessage(message: String?){
        findViewById<TextView>(R.id.tvTitle).text = message
    }

    fun setImage(image: Int){
        findViewById<ImageView>(R.id.ivTitle).setImageResource(image)
        findViewById<ImageView>(R.id.ivTitle).visibility = View.VISIBLE
    }
    fun setAction(positive: String?, negative: String?, positiveListener: OnActionsClickListener?, negativeListener: OnActionsClickListener?){
        // A button and the shared row are shown only when that button's listener is non-null. The
        // listener runs before dismiss, so it still sees an open dialog.
        if(positiveListener != null){
            findViewById<TextView>(R.id.btnPositive).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                positiveListener.onActionClick(this)
                dismiss()
            }
        }

        if(negativeListener != null){
            findViewById<TextView>(R.id.btnNegative).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linearLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                negativeListener.onActionClick(this)
                dismiss()
            }
        }

        // Labels are set even when a button has no listener, and a null label shows empty text.
        findViewById<TextView>(R.id.btnPositive).text = positive
        findViewById<TextView>(R.id.btnNegative).text = negative
    }

    fun setCancelDialog(){
        // Tapping the button row cancels the dialog rather than dismissing it, so any cancel
        // listener fires.
        findViewById<LinearLayout>(R.id.linearLayout).setOnClickListener {
            this.cancel()
        }
    }

    interface OnActionsClickListener{
        fun onActionClick(dialogInfoMain: CallChatDialog)
    }

}
