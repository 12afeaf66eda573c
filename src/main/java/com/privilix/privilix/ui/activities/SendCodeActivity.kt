/*
 * Runs the SMS-code step of sign-in for a phone number passed in the launching intent. onCreate
 * reads the number and the seconds left from the extras, and only when both are present does
 * initViews wire the two code fields and start a one-second countdown on hTimer. When the
 * countdown ends, the timer text fades out and a resend control fades in; tapping that control
 * calls sendPhone again. Filling the code calls sendCode, which trades the phone and code for
 * credentials, and downloadProfileAndTariff then fetches the profile before startMainActivity
 * replaces the task. Errors reset the fields and show an InfoMainDialog.
 */
package com.privilix.privilix.ui.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.animatedTextview.AnimatedCodeEditText
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.StatisticsHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.OwnUtils

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_send_code.*

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendCodeActivity : BaseActivity(), IContract {
    /**
     * Created with no looper argument, so it posts to the thread that builds the activity.
     * timerRunnable reposts itself here once a second, and stopTimer removes it.
     */
    private val hTimer = Handler()
    /**
     * Stays empty until the extras supply it, and sendCode makes no request while it is empty.
     */
    private var phone: String = ""
    /**
     * Seconds left before resend is offered. It is -1 until the extras set it, and timerRunnable
     * counts it down.
     */
    private var smsTimeout = -1

    /**
     * The base context is wrapped in the stored language before super, so resources resolve in
     * that locale. AppStorage.getLanguage must return non-null, or the !! throws.
     */
    override fun attachBaseContext(base: Context) {
        val language = AppStorage.getLanguage(base)
        val context = changeLocale(base, language!!)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_code)

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // Resets the stored phone-sent flag to false each time this screen is created.
        AppStorage.savePhoneSendedFlag(this, false)

        val bundle = intent.extras
        if (bundle != null) {
            // Both extras are required. Without them initViews never runs, so there is no
            // countdown and there are no listeners.
            if (bundle.containsKey(SMS_TIMEOUT) && bundle.containsKey(PHONE)) {
                phone = bundle.getString(PHONE, null)
                smsTimeout = bundle.getInt(SMS_TIMEOUT, -1)
                initViews()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Hides the keyboard on pause; onResume opens it again for etFirst.
        KeyboardHelper.hideKeyboard(this.etFirst, this)
    }

    override fun onResume() {
        super.onResume()

        if (this.etFirst != null) {
            KeyboardHelper.showKeyboard(this.etFirst, this)

            this.etFirst.openKeyboard(this)
        } else {
            KeyboardHelper.hideKeyboard(this.etFirst, this)
        }
    }

    fun initViews() {
        // Shows the starting value at once, because the runnable only updates the text after its
        // first one-second delay.
        updateTimer(smsTimeout)
        startTimer()

        etFirstHint.typeface = Utils.getTypeface(this, "dinpromedium.otf")
        // Waits for layout so etFirstHint has a measured width, and removes itself so the margin
        // is set only once.
        etFirstHint.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@SendCodeActivity.etFirstHint.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val p = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The margin is half of OwnUtils.getWidth minus half the hint width. For example,
                // 1080 and 200 give 540 - 100 = 440.
                p.leftMargin = OwnUtils.getWidth(this@SendCodeActivity) / 2 - etFirstHint.width / 2

                llCode.layoutParams = p
            }
        })

        etFirst.openKeyboard(this)
        etFirst.setPhoneCode("")
        etFirst.setPhoneMask("____")
        etFirst.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        etSecond.setPhoneCode("")
        etSecond.setPhoneMask("____")
        etSecond.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // Appends four zeros to whatever etSecond's inner text already holds.
        for (i in 1..4) {
            this.etSecond.subAnimatedEditText.setText("${this.etSecond.subAnimatedEditText.text}0")
        }

        etFirst.setAnimatedViewListener(object : AnimatedCodeEditText.AnimatedViewListener {
            override fun onTextChanged(s: String, win1251: Boolean) {
                this@SendCodeActivity.etFirst.visibility = View.VISIBLE
                // Each unfilled position of the four-character mask becomes "0". For s = "12", the
                // remainder "__" becomes "00" and the text is "1200". s must be at most four
                // characters, or substring throws.
                val mask = "____".substring(s.length).replace("[^ ]".toRegex(), "0")
                val txt = s + mask
                val ssb = SpannableString(txt)
                // The typed characters are drawn in the transparent colour, so the hint shows only
                // the trailing zeros behind the digits in etFirst.
                ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@SendCodeActivity, R.color.transparent)), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                this@SendCodeActivity.etFirstHint.setText(ssb, TextView.BufferType.SPANNABLE)

                // When win1251 is true, the first character of etSecond's inner text is dropped,
                // or the text is cleared if it has one character or fewer. Otherwise a "0" is
                // appended.
                if (win1251!!) {
                    val txt = if (this@SendCodeActivity.etSecond.subAnimatedEditText.text.toString().length > 1) {
                        this@SendCodeActivity.etSecond.subAnimatedEditText.text.toString().substring(1)
                    } else {
                        ""
                    }
                    this@SendCodeActivity.etSecond.subAnimatedEditText.setText(txt)
                } else {
                    if (this@SendCodeActivity.etFirst.subAnimatedEditText.text!!.length >= 0) {
                        this@SendCodeActivity.etSecond.subAnimatedEditText.setText(this@SendCodeActivity.etSecond.subAnimatedEditText.text.toString() + "0")
                    }
                }
            }

            // The argument is not used. sendCode reads the code from etFirst.allText and the
            // number from the field.
            override fun onViewFilled(phone: String) {
                this@SendCodeActivity.etFirstHint.setText("")
                sendCode()
            }
        })

        // Each of these tap targets reopens the keyboard on etFirst.
        this.etFirstHint.setOnClickListener { this.etFirst.openKeyboard(this) }
        this.etFirst.setOnClickListener { this.etFirst.openKeyboard(this) }
        this.llCode.setOnClickListener { this.etFirst.openKeyboard(this) }
        this.tvCode.setOnClickListener { this.etFirst.openKeyboard(this) }

        // Resets both fields to the same state a failed verification leaves, then asks for a new
        // SMS. The countdown is not restarted here, so llSendCode stays visible.
        this.llSendCode.setOnClickListener { _ ->
            this.etFirst.setPhoneCode("")
            this.etFirst.setPhoneMask("____")
            this.etFirst.visibility = View.INVISIBLE
            this.etFirst.requestFocus()
            this.etFirstHint.setText("0000")
            this.etSecond.setPhoneCode("")
            this.etSecond.setPhoneMask("____")
            for (i in 1..4) {
                this.etSecond.subAnimatedEditText.setText("${this.etSecond.subAnimatedEditText.text}0")
            }
            sendPhone(phone)
        }

        // Closes the screen with a fade, in the same way onBackPressed does.
        this.llHome.setOnClickListener { _ ->
            this.finish()
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            // Each tick with time left decrements the counter, shows it and reposts itself. For
            // 60, the text runs from 60 down to 0, and one tick later the resend control appears,
            // about 61 seconds after start.
            if (smsTimeout > 0) {
                smsTimeout--
                updateTimer(smsTimeout)
                hTimer.postDelayed(this, DELAY.toLong())
            } else {
                getCode()
                // This branch does not repost, so no tick is pending. Removing callbacks just ends
                // the loop explicitly.
                stopTimer()
            }
        }
    }

    private fun updateTimer(i: Int) {
        // The count is placed between two string resources, with spaces on both sides.
        tvTimer.text = "${getString(R.string.request_code1)} $i ${getString(R.string.request_code2)}"
    }

    /**
     * Shows the timer and hides resend. The first tick runs after DELAY milliseconds.
     */
    private fun startTimer() {
        tvTimer.visibility = View.VISIBLE
        llSendCode.visibility = View.GONE

        hTimer.postDelayed(timerRunnable, DELAY.toLong())
    }

    private fun stopTimer() {
        hTimer.removeCallbacks(timerRunnable)
    }

    /**
     * Makes no request. It fades tvTimer to alpha 0 over 300 ms, then hides it and fades
     * llSendCode in from 0 to 1.
     */
    private fun getCode() {
        this.tvTimer.animate().alpha(0f).setInterpolator(DecelerateInterpolator()).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@SendCodeActivity.tvTimer.visibility = View.GONE

                llSendCode.visibility = View.VISIBLE
                llSendCode.alpha = 0f
                llSendCode.animate().alpha(1f).setInterpolator(DecelerateInterpolator()).setDuration(300)
            }
        })
    }

    private fun sendCode() {
        // Hides the keyboard from whichever view has focus, if any does.
        currentFocus?.let {
            KeyboardHelper.hideKeyboard(it, this)
        }

        if (phone.isNotEmpty()) {
            // A null allText sends an empty code.
            val code: String = etFirst.allText ?: ""

            baseAuthApiService.getAccessToken(BaseAuthHelper.getBaseHeaderForAuth(), phone, code, "YOUR_CLIENT_ID").enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val gson = Gson()

                    if (response.isSuccessful) {
                        val object1 = response.body()
                        if (object1 != null) {
                            // Gson maps the whole response body onto Credentials. The stored
                            // timeout is then set to -1 and the stored phone is cleared; the phone
                            // field itself keeps the number for startMainActivity.
                            val credentials = gson.fromJson(object1, Credentials::class.java)
                            storage.saveCredentials(credentials)
                            storage.saveSmsTimeout(-1)

                            storage.savePhone("")

                            // The service object is optional and is saved only when the response
                            // has one.
                            if (object1.get("service") != null) {
                                val service = Service(object1.get("service").asJsonObject)
                                storage.saveNewService(service)
                            }

                            // The main screen opens only after the profile request succeeds. A
                            // failed profile request shows an error dialog whose button tries again.
                            downloadProfileAndTariff()
                        }
                    } else {
                        // Skips all UI work once the activity is finishing, so no dialog is shown
                        // on a closing screen.
                        if(!isFinishing) {
                            // Clears the entered code and restores the "0000" hint, the same reset
                            // the resend click performs.
                            this@SendCodeActivity.etFirst.setPhoneCode("")
                            this@SendCodeActivity.etFirst.setPhoneMask("____")
                            this@SendCodeActivity.etFirst.visibility = View.INVISIBLE
                            this@SendCodeActivity.etFirst.requestFocus()
                            this@SendCodeActivity.etFirstHint.setText("0000")
                            this@SendCodeActivity.etSecond.setPhoneCode("")
                            this@SendCodeActivity.etSecond.setPhoneMask("____")
                            for (i in 1..4) {
                                this@SendCodeActivity.etSecond.subAnimatedEditText.setText("${this@SendCodeActivity.etSecond.subAnimatedEditText.text}0")
                            }

                            val errorBody = response.errorBody()!!.string()
                            // A body that is not JSON gives null, and a missing or non-integer
                            // attempts_left also gives null. Both paths fall back to the generic
                            // error message.
                            val errorJson = try {
                                JSONObject(errorBody)
                            } catch (e: Exception) {
                                null
                            }

                            val errors: JSONObject? = errorJson?.optJSONObject("errors")
                            val attempts: Int? = try {
                                errorJson?.getInt("attempts_left")
                            } catch (e: Exception) {
                                null
                            }

                            val verificationCode: JSONArray? = errors?.optJSONArray("verification_code")

                            var message: String? = null
                            try {
                                // Only the first verification_code message is kept. A missing
                                // array or an empty array leaves message null.
                                message = verificationCode?.getString(0)
                            } catch (e: Exception) {
                                //no-op
                            }


                            val dialog: InfoMainDialog = InfoMainDialog(this@SendCodeActivity)
                            // The attempts-exhausted text is chosen only when attempts_left is
                            // exactly 0. A null value or any other number gives the generic
                            // send-code error.
                            dialog.setMessage(if (attempts == null || attempts != 0) this@SendCodeActivity.getString(R.string.dialog_error_send_code) else this@SendCodeActivity.getString(R.string.dialog_error_attempts_send_code))
                            dialog.setPositiveButton(this@SendCodeActivity.getString(R.string.dialog_ok), object : InfoMainDialog.OnPositiveButtonListener {
                                // Captures message when the dialog is built, for the feedback
                                // screen.
                                var msg = message


                                override fun onPositiveClicked() {
                                    // With attempts_left 0, tapping OK waits 1000 ms, then opens
                                    // FeedbackTabsActivity with the server message and finishes
                                    // this screen. In every other case the button does nothing
                                    // more.
                                    if (attempts != null && attempts == 0) {
                                        Handler().postDelayed({
                                            val intent = Intent(this@SendCodeActivity, FeedbackTabsActivity::class.java)
                                            intent.putExtra(FeedbackTabsActivity.FEEDBACK_MESSAGE, msg)
                                            startActivity(intent)
                                            this@SendCodeActivity.finish()
                                            this@SendCodeActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                                        }, 1000)
                                    }
                                }

                            })
                            dialog.show()
                        }
                    }
                }

                // Network failures reset the fields in the same way as HTTP errors.
                // UnknownHostException selects the no-connection text, and any other throwable the
                // generic auth error. OK takes no action.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if(!isFinishing) {
                        this@SendCodeActivity.etFirst.setPhoneCode("")
                        this@SendCodeActivity.etFirst.setPhoneMask("____")
                        this@SendCodeActivity.etFirst.visibility = View.INVISIBLE
                        this@SendCodeActivity.etFirst.requestFocus()
                        this@SendCodeActivity.etFirstHint.setText("0000")
                        this@SendCodeActivity.etSecond.setPhoneCode("")
                        this@SendCodeActivity.etSecond.setPhoneMask("____")
                        for (i in 1..4) {
                            this@SendCodeActivity.etSecond.subAnimatedEditText.setText("${this@SendCodeActivity.etSecond.subAnimatedEditText.text}0")
                        }

                        val dialog: InfoMainDialog = InfoMainDialog(this@SendCodeActivity)
                        dialog.setMessage(if (t is UnknownHostException) this@SendCodeActivity.getString(R.string.dialog_no_connection) else this@SendCodeActivity.getString(R.string.dialog_error_auth))
                        dialog.setPositiveButton(this@SendCodeActivity.getString(R.string.dialog_ok), InfoMainDialog.OnPositiveButtonListener { /* no-op */ })
                        dialog.show()
                    }
                }
            })
        }
    }

    /**
     * Sends only when Utils.isNetworkAvailable reports a connection. Both the result and the
     * failure are ignored, so the user gets no feedback either way.
     */
    private fun sendPhone(phone: String) {
        if (Utils.isNetworkAvailable(this)) {
            baseAuthApiService.sendPhone(BaseAuthHelper.getBaseHeaderForAuth(), phone, "YOUR_CLIENT_ID").enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                }
            })
        }
    }

    private fun startMainActivity() {
        (application as PrivilixApplication).initLockActivity()
        KeyboardHelper.hideKeyboard(etFirst, this@SendCodeActivity)

        val intent = Intent(this@SendCodeActivity, MainActivity::class.java)
        // CLEAR_TASK together with NEW_TASK drops the back stack, so Back from the main screen
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        // Logs the login with the phone field, which still holds the number even though storage
        // was cleared.
        StatisticsHelper.logLoginEvent(phone, tvTimer.context)
    }

    override fun initActionBar(bar: ActionBar?) {
        // The bar must be non-null, or the !! throws.
        bar!!.hideActionBar()
    }

    /**
     * Finishes with a fade without calling super.
     */
    override fun onBackPressed() {
        this.finish()
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun downloadProfileAndTariff() {
        // Runs only after credentials are stored.
        privilixApiService.getProfile().enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Any successful response leads to startMainActivity, even one with a null body,
                // in which case nothing is saved. An HTTP error or a failure shows
                // showProfileError unless the activity is finishing.
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val `object` = response.body()
                        val gson = Gson()
                        // Gson maps the body onto Profile, while the optional tariff and service
                        // objects are built and stored separately.
                        val profile = gson.fromJson(`object`, Profile::class.java)

                        storage.saveProfile(profile)

                        if (`object`!!.get("tariff") != null) {
                            val tariff = Tariff(`object`.get("tariff").asJsonObject)
                            storage.saveTariff(tariff)
                        }

                        if (`object`.get("service") != null) {
                            val service = Service(`object`.get("service").asJsonObject)
                            storage.saveNewService(service)
                        }
                    }

                    startMainActivity()
                } else if (!isFinishing) {
                    showProfileError(null)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                if (!isFinishing) {
                    showProfileError(t)
                }
            }

        })
    }

    /**
     * A null throwable, meaning an HTTP error, gets the generic auth message. OK calls
     * downloadProfileAndTariff again, so the screen keeps retrying until a successful response
     * arrives.
     */
    private fun showProfileError(t: Throwable?) {
        val dialog = InfoMainDialog(this)
        dialog.setMessage(if (t is UnknownHostException) getString(R.string.dialog_no_connection) else getString(R.string.dialog_error_auth))
        dialog.setPositiveButton(getString(R.string.dialog_ok), InfoMainDialog.OnPositiveButtonListener { downloadProfileAndTariff() })
        dialog.show()
    }

    companion object {
        /**
         * Milliseconds between countdown ticks, so smsTimeout counts seconds.
         */
        private const val DELAY = 1000

        /**
         * Callers must put both PHONE and SMS_TIMEOUT into the intent extras for the screen to
         * initialise.
         */
        const val PHONE = "phone"
        const val COUNTRY = "country"
        const val SMS_TIMEOUT = "smsTimeout"
    }
}
