/*
 * Shows an authorization error screen in the stored language and closes it with a fade, from
 * either the home button or the back key.
 */
package com.privilix.privilix.ui.activities

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale

class ErrorAuthorizationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_error_authorization)
        initViews()
    }

    /**
     * Runs before onCreate, so resources inflated later already resolve against the context built
     * for the stored language.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    private fun initViews() {
        findViewById<LinearLayout>(R.id.llHome)!!.setOnClickListener { finishActivity() }
    }

    /**
     * Shared by the home button and the back key, so both exits use the same fade transition.
     */
    private fun finishActivity() {
        finish()
        overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out)
    }


    override fun onBackPressed() {
        finishActivity()
    }
}
