/*
 * Shows the privacy policy, first as plain text fetched from the API service and otherwise as a
 * document loaded into the web view. A spinner opens before the request, and every outcome routes
 * through hideSpinner, either directly on a non-empty body or via showWebView on an empty body, an
 * error status or a failed call. When there is no network, showWebView opens an error dialog whose
 * button leaves the screen. Back walks the web view history before finishing, and every resume
 * after the first may show the lock screen.
 */
package com.privilix.privilix.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.utils.changeLocale
import kotlinx.android.synthetic.main.activity_privacy.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("Registered")
@Suppress("DEPRECATION")
class PrivacyActivity: BaseActivity() {
    
    private var spinnerDialog: LoadingDialog? = null
    /**
     * Time at which the spinner last became visible; hideSpinner uses it to work out how much of
     * the minimum display time is left.
     */
    private var startLoading: Long = 0
    /**
     * Lets onResume skip the lock check on the resume that directly follows onCreate.
     */
    private var firstLaunch = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        findViews()
        initViews()

        loadPrivacyPolicy()
    }

    /**
     * The base context is wrapped with the stored language before super receives it, so this
     * screen's resources resolve in that language.
     */
    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, lang))
    }

    private fun findViews() {
        spinnerDialog = LoadingDialog(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        wvPrivacyPolicy.settings.javaScriptEnabled = true
        wvPrivacyPolicy.webViewClient = WebViewClient()
        wvPrivacyPolicy.webChromeClient = WebChromeClient()
        // A document the web view cannot render, such as a PDF, is handed to an app that can show it.
        wvPrivacyPolicy.setDownloadListener { url, _, _, _, _ ->
            Utils.openUrl(this, url)
        }
        llHome.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The lock screen opens only when this is not the first resume, the application allows it,
        // a LockManager instance exists and a passcode is set; getInstance is checked for null
        // before its appLock is read.
        if (!firstLaunch && PrivilixApplication.mayShowLockDialog() && LockManager.getInstance() != null && LockManager.getInstance().appLock.isPasscodeSet) {
            val lockIntent = Intent(this, LockActivity::class.java).apply {
                putExtra("type", 4)
            }
            startActivity(lockIntent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        if (firstLaunch) {
            firstLaunch = false
        }
    }

    override fun initActionBar(actionBar: ActionBar) {
        showActionBar(false)
    }

    private fun showSpinner() {
        runOnUiThread {
            // The isShowing check keeps a second call from resetting startLoading, and isFinishing
            // avoids showing a dialog on a closing window.
            if (spinnerDialog != null && !spinnerDialog!!.isShowing && !isFinishing) {
                startLoading = System.currentTimeMillis()
                spinnerDialog!!.show()
            }
        }
    }

    private fun hideSpinner() {
        runOnUiThread {
            if (spinnerDialog != null && spinnerDialog!!.isShowing && !isFinishing) {
                // keep the spinner visible for at least 1.5 seconds
                if (System.currentTimeMillis() - startLoading < 1500L) {
                    // Dismissal is posted for the remaining time: if the spinner opened 400 ms
                    // ago, it closes after 1100 ms more. Since this runs inside runOnUiThread, the
                    // Handler is bound to the main looper.
                    Handler().postDelayed({ spinnerDialog!!.dismiss() }, 1500L.minus(System.currentTimeMillis() - startLoading))
                } else {
                    spinnerDialog!!.dismiss()
                }
            }
        }
    }

    private fun loadPrivacyPolicy() {
        showSpinner()
        privilixApiService.getPrivacyPolicy().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                if (response.isSuccessful) {
                    // A null or empty body counts as no policy text and falls through to the web
                    // view.
                    if (response.body() != null && response.body() != "") {
                        tvPrivacyPolicy.text = response.body()
                        tvPrivacyPolicy.visibility = View.VISIBLE
                        wvPrivacyPolicy.visibility = View.GONE
                        hideSpinner()
                    } else {
                        showWebView()
                    }
                } else {
                    showWebView()
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                showWebView()
            }
        })
    }

    private fun showWebView() {
        if (Utils.isNetworkAvailable(this)) {
            wvPrivacyPolicy.loadUrl("https://docs.service.example/privacy-policy.pdf")
            wvPrivacyPolicy.visibility = View.VISIBLE
            tvPrivacyPolicy.visibility = View.GONE
        } else {
            InfoMainDialog(this).apply {
                setMessage(getString(R.string.error_privacy_policy))
                setPositiveButton(getString(R.string.dialog_ok), object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(dialog: InfoMainDialog) {
                        this@PrivacyActivity.onBackPressed()
                    }
                })
            }.show()
        }
        // Runs on both branches, so the spinner also closes while the no-network dialog is on
        // screen.
        hideSpinner()
    }

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Moves back through pages opened in the web view first; the activity finishes only when
        // there is no history left.
        if (wvPrivacyPolicy.canGoBack()) {
            wvPrivacyPolicy.goBack()
        } else {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
