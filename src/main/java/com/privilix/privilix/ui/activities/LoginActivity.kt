/*
 * Runs the phone-number step of login. The user picks a country from a list fetched from the
 * server, types digits into an animated phone field, and the number goes to the auth API to
 * request an SMS verification code. setCountry derives the input mask from the chosen Country and
 * pushes the dial code and mask into both animated fields and the hint TextView. The text-change
 * listener then redraws that hint and toggles the send button on each keystroke, reading the
 * shared currentCountry and mask. sendPhone gets an SMS timeout from either the success body or
 * the error body, stores it and opens SendCodeActivity; if no code object could be built, it opens
 * ErrorAuthorizationActivity instead. A connectivity receiver, registered in onResume and removed
 * in onPause, reloads the country list when the network is available.
 */
package com.privilix.privilix.ui.activities

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.privilix.privilix.R
import com.privilix.privilix.api.ApiClient
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.animatedTextview.AnimatedEditText
import com.privilix.privilix.customView.animatedTextview.AnimatedEditText2
import com.privilix.privilix.entities.Country
import com.privilix.privilix.entities.VerificationCode
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.adapters.CountriesAdapter
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.dialogs.InfoMainDialog.OnActionsClickListener
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.changeLocale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also receives country-row clicks from CountriesAdapter, which come back through onChangeCountry.
 */
class LoginActivity : BaseActivity(), CountriesAdapter.OnItemCountryClick {

    /**
     * Created in initViews and touched only through showSpinner and hideSpinner, which post to the
     * UI thread.
     */
    private var spinnerDialog: SpinnerDialog? = null
    /**
     * Holds the receiver built on each onResume so that onPause can unregister that same object.
     */
    private var broadcastReceiver: BroadcastReceiver? = null

    private var countriesAdapter: CountriesAdapter? = null
    private var rootView: ViewGroup? = null
    /**
     * Used until storage or a picked list entry replaces it. Its fourth argument is the count of
     * national digits: with dial code "375" (3 digits) and 9, the send button appears at 12 typed
     * digits.
     */
    private var currentCountry = Country("2", "Belarus", "375", 9, "Беларусь", "__ ___ __ __")
    /**
     * Digits only, dial code included, as stripped by the text listener, or the raw "phone" extra
     * when prefilled. The send button posts this value.
     */
    private var phone: String? = null
    private var goNext = true
    /**
     * Underscore/space pattern for the national part, for example "___ ___ ___". It stays "" until
     * setCountry assigns it; onTextChanged slices it to build the hint.
     */
    private var mask = ""

    /**
     * findViews and initViews must run first, because the extras branch below writes into views
     * and the adapter they set up. Without extras, only the default country is applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        findViews()
        initViews()
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("country")) {
                // storage.country is the country saved by sendPhone or onChangeCountry. The send
                // button is shown only when one exists.
                if (storage.country != null) {
                    currentCountry = storage.country!!
                    findViewById<TextView>(R.id.llSendCode).setVisibility(View.VISIBLE)
                } else findViewById<TextView>(R.id.llSendCode).setVisibility(View.INVISIBLE)
            }
            // Prefill path: applies a country, loads the passed number into the main field, then
            // aligns the second field and the hint with it.
            if (extras.containsKey("phone") && extras.containsKey("phone")) {
                phone = extras.getString("phone", null)
                if (storage.country != null) {
                    setCountry(storage.country!!)
                    findViewById<TextView>(R.id.llSendCode).setVisibility(View.VISIBLE)
                } else {
                    setCountry(currentCountry)
                    findViewById<TextView>(R.id.llSendCode).setVisibility(View.INVISIBLE)
                }

                findViewById<AnimatedEditText>(R.id.tv_phone_animate).setPhoneNumber(extras.getString("phone", null))
                // For a non-empty number, drops the first character of the second field once per
                // dial-code digit. With "375" that is three times, and any text of one character
                // or less becomes "".
                if (extras.getString("phone", "").length > 0) {
                    for (y in 0 until currentCountry!!.code.length) {
                        var str = ""
                        if (findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.getText().toString().length > 1) {
                            str = findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.getText().toString().substring(1)
                        }
                        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.setText(str)
                    }
                }
                // Paints every character of the field's full text transparent, so the hint view
                // takes that text's width but draws none of it.
                val s: String = findViewById<AnimatedEditText>(R.id.tv_phone_animate).getAllText()
                val spannableString = SpannableString(s)
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.transparent)),
                    0,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.tv_phone_mask).setText(spannableString, TextView.BufferType.SPANNABLE)
                findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
            }
            // Set for any launch that carries extras, whichever keys they hold.
            goNext = false
        } else setCountry(currentCountry)
    }

    /**
     * Wraps the base context in the stored language before resources are resolved. The stored
     * language must be non-null, or the !! throws here.
     */
    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, lang!!))
    }

    /**
     * Undoes onResume: hides the keyboard and removes the connectivity receiver registered there.
     */
    override fun onPause() {
        super.onPause()
        KeyboardHelper.hideKeyboard(findViewById<AnimatedEditText>(R.id.tv_phone_animate), this)
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        registerConnectedReceiver()
        KeyboardHelper.showKeyboard(findViewById<AnimatedEditText>(R.id.tv_phone_animate), this)
    }


    /**
     * Handles connectivity broadcasts. It acts only when the intent carries a "networkInfo" extra
     * and Utils reports a network; it then refetches countries in the stored language and hides
     * the error label. This action is a sticky broadcast, so registering can deliver the last
     * state at once and start a fetch on each resume while online.
     */
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            public override fun onReceive(context: Context, intent: Intent) {
                if (intent!!.getExtras() != null) {
                    val extras = intent.getExtras()
                    if (extras!!["networkInfo"] != null) {
                        if (Utils.isNetworkAvailable(this@LoginActivity)) {
                            val lang = AppStorage.getLanguage(this@LoginActivity)
                            loadCountryList(lang)
                            findViewById<TextView>(R.id.tvError).setVisibility(View.GONE)
                        }
                    }
                }
            }
        }

        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun findViews() {
        // android.R.id.content is the frame that holds the inflated layout.
        rootView = findViewById<View>(android.R.id.content) as ViewGroup
    }

    /**
     * Wires the screen once per creation: spinner, country list, numeric input types, the phone
     * text listener and click handlers. currentCountry here is still the default, since extras are
     * read after this call.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initViews() {
        spinnerDialog = SpinnerDialog(this)
        findViewById<TextView>(R.id.tv_phone_mask).setTypeface(Utils.getTypeface(this, "dinpromedium.ttf"))
        findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
        // The activity is passed both as context and as the click listener that lands in
        // onChangeCountry.
        countriesAdapter = CountriesAdapter(this, this)
        countriesAdapter!!.setCurrentCountry(currentCountry)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        layoutManager.isSmoothScrollbarEnabled = true
        findViewById<RecyclerView>(R.id.rvCountry).setLayoutManager(layoutManager)
        findViewById<RecyclerView>(R.id.rvCountry)
            .setItemAnimator(DefaultItemAnimator())
        findViewById<RecyclerView>(R.id.rvCountry).setAdapter(countriesAdapter)

        // Both animated fields get a numeric keyboard.
        findViewById<AnimatedEditText>(R.id.tv_phone_animate)
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2)
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        findViewById<AnimatedEditText>(R.id.tv_phone_animate)
            .setAnimatedViewListener(object : AnimatedEditText.AnimatedViewListener {
                // Rebuilds the hint after each edit. Example with code "375" and mask "__ ___ __
                // __": string "+375 29" gives offset 5 and subText "29". dir is then
                // string.substring(0, 2), of length 2, and mask.substring(2) turned to zeros gives
                // " 000 00 00". s becomes "+375 29 000 00 00", and the first 7 characters ("+375
                // 29") are made transparent, so only the placeholder zeros after the typed part
                // show.
                override fun onTextChanged(string: String, isDelete: Boolean) {
                    // Strips everything but digits, so "+375 29" becomes "37529", which still
                    // includes the dial code.
                    phone = string.replace("[^0-9]".toRegex(), "")
                    val offset = ("+" + currentCountry!!.code + " ").length
                    // Text shorter than "+code " is used whole after trimming, so
                    // substring(offset) cannot go past the end.
                    val subText =
                        if (string.length < offset) string.trim { it <= ' ' }
                        else string.substring(offset)
                    val dir = string.substring(0, subText.length)
                    val s =
                        "+" + currentCountry!!.code + " " + subText + mask!!.substring(dir.length).replace(
                            "[^ ]".toRegex(),
                            "0"
                        )
                    val spannableString = SpannableString(s)
                    val length = ("+" + currentCountry!!.code + " " + subText).length
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                this@LoginActivity,
                                R.color.transparent
                            )
                        ),
                        0,
                        length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    findViewById<TextView>(R.id.tv_phone_mask).setText(
                        spannableString,
                        TextView.BufferType.SPANNABLE
                    )

                    // Shows the send button only when the digit count equals dial-code length plus
                    // the country's digit count: 3 + 9 = 12 for the default.
                    if (phone!!.length == currentCountry!!.code.length + currentCountry!!.mask) findViewById<TextView>(
                        R.id.llSendCode
                    ).setVisibility(View.VISIBLE)
                    else findViewById<TextView>(R.id.llSendCode).setVisibility(View.INVISIBLE)


                    // Keeps the second field's length in step with typing. A deletion removes its
                    // first character, or clears it when one character or less remains; any other
                    // edit appends one "0".
                    if (isDelete) {
                        var str = ""
                        if (findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.getText()
                                .toString().length > 1
                        ) {
                            str =
                                findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText
                                    .getText().toString().substring(1)
                        }
                        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.setText(str)
                    } else if (findViewById<AnimatedEditText>(R.id.tv_phone_animate).subAnimatedEditText
                            .getText()!!.length >= 0
                    ) {
                        val str = findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText
                            .getText().toString() + "0"
                        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.setText(str)
                    }
                }

                // Fires once the animated field reports all positions filled: sends immediately
                // and hides the manual send button.
                override fun onViewFilled(string: String) {
                    sendPhone(string)
                    findViewById<TextView>(R.id.llSendCode).setVisibility(View.INVISIBLE)
                }
            })
        // The error label doubles as a retry button for the country list.
        findViewById<TextView>(R.id.tvError).setOnClickListener(View.OnClickListener {
            loadCountryList(
                AppStorage.getLanguage(this@LoginActivity)
            )
        })
        // Opens the country list in place of the phone panel, hiding the keyboard, the terms text
        // and the send button. onChangeCountry or onBackPressed reverses this.
        findViewById<TextView>(R.id.ltvCountry).setOnClickListener(View.OnClickListener {
            KeyboardHelper.hideKeyboard(this@LoginActivity.getCurrentFocus(), this@LoginActivity)
            findViewById<RelativeLayout>(R.id.llPhone).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.llCountry).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTermOfService).setVisibility(View.GONE)
            findViewById<TextView>(R.id.llSendCode).setVisibility(View.GONE)
        })

        // Makes links inside the terms text respond to taps.
        findViewById<TextView>(R.id.tvTermOfService)
            .setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<AnimatedEditText>(R.id.tv_phone_animate)
            .setOnClickListener(View.OnClickListener {
                findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
            })

        // A separate tap area also reopens the keyboard on the phone field.
        findViewById<View>(R.id.viewForClick).setOnClickListener(View.OnClickListener {
            findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
        })

        // Sends the digits collected so far; nothing happens while phone is null.
        findViewById<TextView>(R.id.llSendCode)
            .setOnClickListener(View.OnClickListener { phone?.let { sendPhone(it) } })

        // Goes through onBackPressed, so an open country list is closed before the activity is
        // left.
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Offline, shows a dialog whose OK reveals the retry label. Online, requests countries in the
     * given language. A missing or empty body, an empty parsed list, an HTTP error or a transport
     * failure each show tvError.
     */
    private fun loadCountryList(lang: String) {
        if (Utils.isNetworkAvailable(this)) {
            findViewById<TextView>(R.id.tvError).setVisibility(View.GONE)
            getBaseAuthApiService()
                .getCountries(BaseAuthHelper.getBaseHeaderForOther(), lang)
                .enqueue(object : Callback<JsonArray> {
                    override fun onResponse(
                        call: Call<JsonArray>,
                        response: Response<JsonArray>
                    ) {
                        if (response.isSuccessful()) {
                            val jsonArray = response.body()
                            if (jsonArray != null && jsonArray.size() != 0) {
                                val countries = Country.getArrayCountries(jsonArray)
                                // Fills the adapter, then looks for the entry equal to
                                // currentCountry by Country's equality and stops at the first
                                // match.
                                if (countries != null && countries.size != 0) {
                                    countriesAdapter!!.setContent(countries)
                                    for (c in countries) {
                                        if (c == currentCountry) {
                                            // The matched entry is reapplied only when the
                                            // activity has extras but no "phone" extra. setCountry
                                            // clears the hint and resets both fields, so a
                                            // prefilled number is not wiped, and a launch without
                                            // extras does nothing here.
                                            if (getIntent() != null && getIntent().getExtras() != null) {
                                                val bundle = getIntent().getExtras()
                                                if (bundle!!.getString("phone", null) == null) setCountry(c)
                                            }
                                            break
                                        }
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                                }
                            } else {
                                findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                            }
                        } else {
                            findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                        }
                    }

                    override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                        findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                    }
                })
        } else showInfoDialog(
            getString(R.string.dialog_no_connection),
            object : InfoMainDialog.OnActionsClickListener {
                override fun onActionClick(infoMainDialog: InfoMainDialog) {
                    findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                }
            })
    }

    /**
     * Makes the country current and rebuilds the dial code, mask and hint. A non-empty phone_mask
     * wins; otherwise the digit count picks a pattern, for example 10 → "___ ___ __ __". Counts
     * outside 8–11 keep the previous mask. The default country yields the hint "+375 00 000 00
     * 00".
     */
    private fun setCountry(country: Country) {
        currentCountry = country
        findViewById<TextView>(R.id.ltvCountry).setText(OwnUtils.getCountryName(country))
        findViewById<TextView>(R.id.tv_phone_mask).setText("")
        mask =
            if (country.phone_mask == null || country.phone_mask.length <= 0) when (country.mask) {
                8 -> "___ ___ __"
                9 -> "___ ___ ___"
                10 -> "___ ___ __ __"
                11 -> "___ ___ ___ __"
                else -> mask
            } else country.phone_mask
        val maskHint =
            "+" + country.code + " " + mask.replace("[^ ]".toRegex(), "0")
        val textActionBarView = findViewById<TextView>(R.id.tv_phone_mask)
        textActionBarView.text = maskHint
        // Waits until the new hint has been measured, and removes itself first so it runs once. It
        // then gives the phone frame a left margin that centers the hint: on a 1080 px wide screen
        // with a 400 px hint, 540 − 200 = 340.
        textActionBarView.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<TextView>(R.id.tv_phone_mask).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.leftMargin =
                        OwnUtils.getWidth(this@LoginActivity) / 2 - findViewById<TextView>(R.id.tv_phone_mask).getWidth() / 2
                    findViewById<FrameLayout>(R.id.flPhone).setLayoutParams(params)
                }
            })

        // Both animated fields receive the same "+code " prefix and mask, so their lengths can be
        // compared.
        findViewById<AnimatedEditText>(R.id.tv_phone_animate)
            .setPhoneCode("+" + country.code + " ")
        findViewById<AnimatedEditText>(R.id.tv_phone_animate).setPhoneMask(mask)
        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2)
            .setPhoneCode("+" + country.code + " ")
        findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).setPhoneMask(mask)
        // Only on a launch without extras, appends one "0" to the second field per character of
        // phone_mask, spaces included. "__ ___ __ __" adds 12 zeros, and a country without
        // phone_mask adds none.
        if (getIntent().getExtras() == null) {
            for (y in 0 until (country.phone_mask?.length ?: 0)) {
                val str =
                    findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText
                        .getText().toString() + "0"
                findViewById<AnimatedEditText2>(R.id.tv_phone_animate2).subAnimatedEditText.setText(str)
            }
        }

        findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
    }

    /**
     * Hides the keyboard before showing a one-button dialog; the listener runs when OK is pressed.
     */
    private fun showInfoDialog(message: String, listener: OnActionsClickListener) {
        KeyboardHelper.hideKeyboard(this@LoginActivity.getCurrentFocus(), this@LoginActivity)
        val dialog = InfoMainDialog(this)
        dialog.setMessage(message)
        dialog.setPositiveButton(getString(R.string.dialog_ok), listener)
        dialog.show()
    }

    /**
     * Posted to the UI thread and guarded so the spinner is not shown twice or on a finishing
     * activity.
     */
    private fun showSpinner() {
        runOnUiThread(Runnable {
            if (spinnerDialog != null && !spinnerDialog!!.isShowing() && !isFinishing) {
                spinnerDialog!!.show()
                spinnerDialog!!.startAnimation()
            }
        })
    }

    /**
     * Mirrors showSpinner: dismisses only a spinner that is showing, on an activity still alive.
     */
    private fun hideSpinner() {
        runOnUiThread(Runnable {
            if (spinnerDialog != null && spinnerDialog!!.isShowing() && !isFinishing) spinnerDialog!!.dismiss()
        })
    }

    /**
     * The spinner is shown before the network check, so the offline branch must hide it again.
     */
    private fun sendPhone(phone: String) {
        showSpinner()
        if (Utils.isNetworkAvailable(this)) {
            // Saves the country before the request, so a later launch can restore it through
            // storage.country.
            storage.saveCountry(currentCountry!!)
            findViewById<TextView>(R.id.tvError).setVisibility(View.GONE)
            // Posts the number with auth headers. The callback decides between SendCodeActivity
            // and ErrorAuthorizationActivity.
            getBaseAuthApiService().sendPhone(
                BaseAuthHelper.getBaseHeaderForAuth(),
                phone,
                "YOUR_APP_ID"
            )
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        var errorString = ""
                        // errorString is the whole error body.
                        if (response.errorBody() != null) errorString =
                            response.errorBody()!!.string()
                        var code: VerificationCode? = null
                        // On success, the body is mapped straight onto VerificationCode by Gson; a
                        // null body leaves code null.
                        if (response.isSuccessful) {
                            val json = response.body()
                            if (json != null) code = Gson().fromJson<VerificationCode>(
                                json,
                                object : TypeToken<VerificationCode?>() {}.type
                            )
                        } else {
                            // First pass over the error body: for each message in
                            // errors.verification_code containing "timeout:", the text after it is
                            // read as seconds. "timeout:60" gives 60.0. Each match overwrites the
                            // previous timeout, and the remainder must parse as a float.
                            var getJson: VerificationCode? = null
                            val obj = try {
                                JSONObject(errorString)
                            } catch (e: Exception) {
                                null
                            }
                            var error: JSONObject? = null
                            var messageArray: JSONArray? = null
                            var messageString: String? = null
                            if (obj != null) error = obj.optJSONObject("errors")
                            if (error != null) messageArray = error.optJSONArray("verification_code")
                            if (obj != null && error != null && messageArray != null) for (y in 0 until messageArray.length()) {
                                messageString = messageArray.optString(y)
                                if (messageString != null) {
                                    val index = messageString.indexOf("timeout:")
                                    if (index >= 0 && messageString.length > index + 8) {
                                        val str = messageString.substring(index + 8)
                                        val timeout = str.toFloat()
                                        if (getJson == null) getJson = VerificationCode()
                                        if (getJson != null) getJson.setSmsTimeout(timeout)
                                    }
                                }
                            }
                            // a "service" error leaves the code empty
                            if (!errorString.contains("service")) {
                                // This replaces whatever the first pass built with the result of
                                // parseVerificationCodeError, and uses text slicing only when that
                                // returns null.
                                if (errorString.contains("verification_code")) {
                                    getJson = VerificationCode.parseVerificationCodeError(
                                        ApiClient.getRetrofit(),
                                        response
                                    )
                                    if (getJson == null) {
                                        try {
                                            // Takes the text from 9 characters past "timeout" up
                                            // to one before the first "]". In ["timeout: 60"] that
                                            // skips "timeout: " and the closing quote, leaving
                                            // "60". A failed slice or parse is caught and leaves
                                            // getJson null.
                                            val str = errorString.substring(
                                                errorString.indexOf("timeout") + 9,
                                                errorString.indexOf("]") - 1
                                            )
                                            val timeout = str.toFloat()
                                            getJson = VerificationCode()
                                            getJson.setSmsTimeout(timeout)
                                        } catch (ex: Exception) {
                                            ex.printStackTrace()
                                        }
                                    }
                                }
                                code = getJson
                            }
                        }
                        // A non-null code means either a success body or an error that still
                        // carried a timeout. Both lead to the code screen; anything else leads to
                        // the error screen.
                        hideSpinner()
                        if (code != null) {
                            // Stores an absolute deadline in milliseconds: a 60.0 s timeout sent
                            // at time T is saved as T + 60000.
                            storage.saveSmsTimeout(
                                System.currentTimeMillis() + (code.getSmsTimeout() * 1000).toLong()
                            )
                            storage.savePhone(phone)
                            val intent =
                                Intent(this@LoginActivity, SendCodeActivity::class.java)
                            intent.putExtra("phone", phone)
                            // The timeout is truncated to whole seconds for the next screen, so
                            // 59.9 becomes 59.
                            intent.putExtra("smsTimeout", code.getSmsTimeout().toInt())
                            startActivity(intent)
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                        } else {
                            KeyboardHelper.hideKeyboard(
                                this@LoginActivity.getCurrentFocus(),
                                this@LoginActivity
                            )
                            val intent = Intent(
                                this@LoginActivity,
                                ErrorAuthorizationActivity::class.java
                            )
                            startActivity(intent)
                            overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                        }
                    }

                    // Transport failure: clears the sent flag and shows the error dialog only
                    // while the activity is alive. OK reveals the retry label.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        hideSpinner()
                        AppStorage.savePhoneSendedFlag(this@LoginActivity, false)
                        if (!isFinishing) {
                            val dialog = InfoMainDialog(this@LoginActivity)
                            dialog.setMessage(getString(R.string.dialog_error_auth))
                            dialog.setPositiveButton(
                                getString(R.string.dialog_ok),
                                object : OnActionsClickListener {
                                    override fun onActionClick(infoMainDialog: InfoMainDialog) {
                                        findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                                    }
                                })
                            dialog.show()
                        }
                    }
                })
        } else {
            // Offline: undoes the spinner and asks the user to reconnect. OK reveals the retry
            // label and clears the sent flag.
            hideSpinner()
            showInfoDialog(
                getString(R.string.dialog_no_connection),
                object : OnActionsClickListener {
                    override fun onActionClick(infoMainDialog: InfoMainDialog) {
                        findViewById<TextView>(R.id.tvError).setVisibility(View.VISIBLE)
                        AppStorage.savePhoneSendedFlag(this@LoginActivity, false)
                    }
                })
        }
    }

    /**
     * The login screen shows no action bar; the passed bar must be non-null.
     */
    override fun initActionBar(actionBar: ActionBar?) {
        actionBar!!.hideActionBar()
    }


    /**
     * Closes the list and restores the phone panel. The country is reapplied only when it differs,
     * so picking the same one keeps typed input. It is saved either way, and a null country
     * reaching setCountry throws.
     */
    override fun onChangeCountry(country: Country?) {
        findViewById<LinearLayout>(R.id.llCountry).setVisibility(View.GONE)
        findViewById<RelativeLayout>(R.id.llPhone).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tvTermOfService).setVisibility(View.VISIBLE)
        if (currentCountry != country) {
            setCountry(country!!)
        }
        storage.saveCountry(country)
        findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
    }

    /**
     * While the country list is open, back closes it and refocuses the phone field instead of
     * leaving the activity.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.llCountry).getVisibility() == View.VISIBLE) {
            findViewById<LinearLayout>(R.id.llCountry).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.llPhone).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.tvTermOfService).setVisibility(View.VISIBLE)
            findViewById<AnimatedEditText>(R.id.tv_phone_animate).openKeyboard(this)
        } else {
            super.onBackPressed()
        }
    }
}
