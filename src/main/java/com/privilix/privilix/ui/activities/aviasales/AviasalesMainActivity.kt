/*
 * Hosts the flight screen backed by AviasalesViewModel and hands a chosen ticket back to the
 * caller.
 */
package com.privilix.privilix.ui.activities.aviasales

import android.content.Intent

import androidx.activity.viewModels

import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityAviasalesMainBinding
import com.privilix.privilix.ui.base.ViewModelActivity

class AviasalesMainActivity : ViewModelActivity<AviasalesViewModel, ActivityAviasalesMainBinding>() {
    override val viewModel: AviasalesViewModel by viewModels()

    override val layoutRes: Int
        get() = R.layout.activity_aviasales_main

    override fun afterCreateActivity() {
        // On true, the ticket's JSON text is returned under "flight" with RESULT_FIRST_USER and
        // the screen closes with a fade. False values are ignored.
        viewModel.sendTicketToChat.observe(this) {
            if (it) {
                val intent = Intent()

                intent.putExtra("flight", viewModel.aviasalesForChat.jsonContent.toString())
                setResult(RESULT_FIRST_USER, intent)
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
