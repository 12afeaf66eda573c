/*
 * Shows a hotel booking page in a WebView and hands a result back to the screen that opened it.
 * afterCreateActivity copies the URL, title and search state (city, period, dates) from the
 * launching Intent into fields, then calls initViews, which reads the title and URL from those
 * fields. The WebView client catches links with the app-link prefix: the orders link reopens
 * HotelsMainActivity, and any other app link finishes with RESULT_OK. Home and Back return
 * RESULT_OK with the saved search state, while Exit, or a cancelled result from a child screen,
 * returns RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.hotels

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityRoomBookingBinding
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.changeLocale

class RoomBookingActivity : ViewModelActivity<HotelViewModel, ActivityRoomBookingBinding>(), OnDataManagerListener {
    /**
     * Extra keys shared with the caller; the city, period and date keys are read on entry and
     * written back unchanged into the Home and Back results.
     */
    companion object {
        const val URL = "url"
        const val TITLE = "title"
        const val CITY_ID = "city_id"
        const val CITY_NAME = "city_name"
        const val PERIOD = "period"
        const val PERIOD_DATE = "period_date"
        const val DATE_FROM = "date_from"
        const val DATE_TO = "date_to"
    }

    override val viewModel: HotelViewModel by viewModels()

    override val layoutRes = R.layout.activity_room_booking

    /**
     * Filled once in afterCreateActivity; a missing extra leaves the field null, and a null search
     * value is put back into the result as a null extra.
     */
    private var url: String? = null
    private var title: String? = null

    private var cityID: String? = null
    private var cityName: String? = null
    private var time: String? = null
    private var timeDate: String? = null
    private var dateFrom: String? = null
    private var dateTo: String? = null

    /**
     * The fields must be set before initViews runs, because setupActionBar reads title and the
     * page load reads url.
     */
    override fun afterCreateActivity() {
        intent?.let {
            url = intent.getStringExtra(URL)
            title = intent.getStringExtra(TITLE)

            cityID = it.getStringExtra(CITY_ID)
            cityName = it.getStringExtra(CITY_NAME)
            time = it.getStringExtra(PERIOD)
            timeDate = it.getStringExtra(PERIOD_DATE)
            dateFrom = it.getStringExtra(DATE_FROM)
            dateTo = it.getStringExtra(DATE_TO)
        }
        initViews()

    }

    /**
     * Wraps the base context with the stored language before the activity starts, so its resources
     * resolve in that locale.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, language))
    }

    private fun setupActionBar() {
        viewBinding.tvTitle.text = title
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        setupActionBar()

        viewBinding.wvDescription.settings.javaScriptEnabled = true
        viewBinding.wvDescription.settings.domStorageEnabled = true
        viewBinding.wvDescription.webChromeClient = object : WebChromeClient() {}
        viewBinding.wvDescription.webViewClient = object : WebViewClient() {

            // Answers an HTTP auth challenge only with credentials the WebView already stores for
            // this host and realm, and only when the handler allows reuse; the array must hold at
            // least a username and a password, otherwise the request is cancelled.
            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                val credentials = view.getHttpAuthUsernamePassword(host, realm)
                if (handler.useHttpAuthUsernamePassword() && credentials != null && credentials.size >= 2) {
                    handler.proceed(credentials[0], credentials[1])
                } else {
                    handler.cancel()
                }
            }

            override fun onPageStarted(view: WebView, url: String?, icon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String?) {
            }

            // Returning true stops the WebView from loading the URL, and false lets it load
            // normally.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {


                        val url = request.url.toString()

                        if (url.startsWith("alfa://orders")) {
                            // CLEAR_TOP removes the activities above an existing
                            // HotelsMainActivity in the task, and finish also closes this screen;
                            // the "orders" extra is set to true.
                            val ordersIntent = Intent(this@RoomBookingActivity, HotelsMainActivity::class.java)
                            ordersIntent.putExtra("orders", true)
                            ordersIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(ordersIntent)
                            finish()
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                            return true
                        }


                        // Anything that is not an app link is loaded by the WebView itself
                        if (!url.startsWith("alfa://")) {
                            return false
                        }

                        // Any other app link closes the screen with a successful result
                        val intent = Intent()
                        // Unlike Home and Back, this result carries no search extras.
                        setResult(RESULT_OK, intent)
                        finish()
                        return true
                    }

        }

        // A null or empty URL leaves the WebView blank.
        if (!url.isNullOrEmpty()) {
            viewBinding.wvDescription.loadUrl(url!!)
        }

        // Returns the same city, period and dates this screen received, with RESULT_OK.
        viewBinding.llHome.setOnClickListener {
            val intent = Intent()
            intent.putExtra(PERIOD, time)
            intent.putExtra(PERIOD_DATE, timeDate)
            intent.putExtra(DATE_FROM, dateFrom)
            intent.putExtra(DATE_TO, dateTo)
            intent.putExtra(CITY_NAME, cityName)
            intent.putExtra(CITY_ID, cityID)
            setResult(RESULT_OK, intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // Exit returns RESULT_CANCELED with an empty Intent.
        viewBinding.ivExit.setOnClickListener {
            setResult(RESULT_CANCELED, Intent())
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

    }

    /**
     * Back steps through the WebView history first, and leaves the screen only when no earlier
     * page remains, with the same result as Home.
     */
    override fun onBackPressed() {
        if (viewBinding.wvDescription.canGoBack()) {
            viewBinding.wvDescription.goBack()
            return
        }

        val intent = Intent()
        intent.putExtra(PERIOD, time)
        intent.putExtra(PERIOD_DATE, timeDate)
        intent.putExtra(DATE_FROM, dateFrom)
        intent.putExtra(DATE_TO, dateTo)
        intent.putExtra(CITY_NAME, cityName)
        intent.putExtra(CITY_ID, cityID)
        setResult(RESULT_OK, intent)
        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * A cancelled result from any activity started from here closes this screen as cancelled too,
     * passing the cancel on to its caller; other result codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED, Intent())
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

    }

    /**
     * Both listener callbacks are empty, so this screen does not react to data manager results.
     */
    override fun onDataManagerSuccess(id: Int, result: Bundle?) {
    }

    override fun onDataManagerError(id: Int, result: Bundle?) {
    }

}
