/*
 * Shows spinner_dialog_layout as a full-screen, title-less dialog over a transparent window
 * background that the user cannot cancel, and starts its progress animation when asked.
 */
package com.privilix.privilix.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.privilix.privilix.R
import com.privilix.privilix.customView.ProgressView

class SpinnerDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.spinner_dialog_layout)


        val wmlp = WindowManager.LayoutParams()
        window?.apply {
            setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))

            wmlp.copyFrom(attributes)
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT

            attributes = wmlp
        }
        // The back key cannot close the spinner, so the code that shows it must also call dismiss.
        setCancelable(false)
    }


    /**
     * This casts the progress view, which exists only once the constructor has set the content.
     */
    fun startAnimation(){
        (findViewById<View>(R.id.progress) as ProgressView).start()
    }
}
