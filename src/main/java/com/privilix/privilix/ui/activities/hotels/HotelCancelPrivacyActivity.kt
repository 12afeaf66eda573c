/*
 * Shows an HTML-formatted message passed in through the launching intent, then closes with a fade
 * and reports a result to the caller. afterCreateActivity reads the extra before initViews renders
 * it. The home row returns RESULT_OK and the exit icon returns RESULT_CANCELED, both with an empty
 * intent. The locale comes from the stored language setting.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import androidx.activity.viewModels
import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityHotelsCancelPrivacyBinding
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.changeLocale

class HotelCancelPrivacyActivity :
    ViewModelActivity<HotelViewModel, ActivityHotelsCancelPrivacyBinding>() {

    companion object {

        /**
         * Intent extra key for the HTML text; if the extra is missing, the message stays null and
         * the view shows empty text.
         */
        const val MESSAGE = "message"
    }

    private var message: String? = null
    override val viewModel: HotelViewModel by viewModels()
    override val layoutRes: Int =
        R.layout.activity_hotels_cancel_privacy

    override fun afterCreateActivity() {
        val intent = intent
        intent?.let { bundle ->
            message = bundle.getStringExtra(MESSAGE)
        }
        initViews()
    }

    /**
     * The base context is swapped for one using the stored language before super receives it, so
     * this screen's resources resolve in that language.
     */
    override fun attachBaseContext(newBase: Context) {
        val currentLanguage = AppStorage.getLanguage(newBase)
        super.attachBaseContext(newBase.changeLocale(currentLanguage))
    }

    private fun initViews() {
        viewBinding.llHome.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }
        // API 24 and above use the overload that takes a mode flag, and older devices use the
        // one-argument form; orEmpty turns a null message into an empty string for both.
        viewBinding.tvPrivacy.text =
            if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(message.orEmpty(),
                Html.FROM_HTML_MODE_LEGACY
            ) else Html.fromHtml(message.orEmpty())
        viewBinding.ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    private fun finishActivityWithAnimation() {
        // overridePendingTransition is called right after finish so the fade replaces the default
        // closing animation.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
