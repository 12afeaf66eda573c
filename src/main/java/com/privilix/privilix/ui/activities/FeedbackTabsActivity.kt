/*
 * Shows a message from the intent and, on send, hands the trimmed text to a share chooser as plain
 * text with the app name as subject. Back, from the system or the screen's link, closes it with a
 * fade.
 */
package com.privilix.privilix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.utils.changeLocale

/**
 * Opened when no code attempts are left: shows the server's message and lets the user write to
 * us through an app of their choice, or go back.
 */
class FeedbackTabsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_tabs)
        // The FEEDBACK_MESSAGE extra wins; without it the attempts-exhausted string is shown.
        findViewById<TextView>(R.id.tvFeedbackMessage).text =
            intent.getStringExtra(FEEDBACK_MESSAGE) ?: getString(R.string.dialog_error_attempts_send_code)
        val etFeedback = findViewById<EditText>(R.id.etFeedback)
        findViewById<Button>(R.id.btnFeedbackSend).setOnClickListener {
            // Trimmed first, so input of only spaces sends nothing and the tap is ignored.
            val text = etFeedback.text.toString().trim()
            if (text.isNotEmpty()) {
                val send = Intent(Intent.ACTION_SEND)
                send.type = "text/plain"
                send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
                send.putExtra(Intent.EXTRA_TEXT, text)
                // createChooser makes the system ask for the app each time instead of using a
                // default one.
                startActivity(Intent.createChooser(send, getString(R.string.choose)))
            }
        }
        // The back link goes through onBackPressed, so it gets the same fade as the system back.
        findViewById<TextView>(R.id.tvFeedbackBack).setOnClickListener { onBackPressed() }
    }

    /**
     * Applies the language from AppStorage to the base context before anything is inflated, so
     * this screen's strings follow it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(changeLocale(base, AppStorage.getLanguage(base)))
    }

    override fun onBackPressed() {
        // Called after finish, so the fade replaces the default exit animation of this activity.
        finish()
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
    }

    companion object {
        const val FEEDBACK_MESSAGE = "feedback_message"
    }
}
