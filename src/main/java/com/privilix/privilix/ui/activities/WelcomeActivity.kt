/*
 * Works as a timed welcome screen. It picks a greeting for the time of day, then fetches the
 * profile to add the user's first name, caching the profile and any tariff in storage. When the
 * call fails or returns no body, the name comes from the cached profile instead. After a fixed
 * delay it opens MainActivity and forwards the object and request extras it was started with.
 * onDestroy cancels the pending navigation.
 */
package com.privilix.privilix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.utils.changeLocale
import kotlinx.android.synthetic.main.activity_welcome.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATION")
class WelcomeActivity : BaseActivity(), IContract.IProfile {

    companion object {
        /**
         * Milliseconds before moving on to MainActivity.
         */
        private const val DELAY = 3000
    }

    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null
    private var requestId: Long = 0
    private val handler = Handler()

    private val inputFormat = "HH:mm"
    private val inputParser = SimpleDateFormat(inputFormat, Locale.US)
    /**
     * Filled by compareTimes; downloadProfile appends the name to it, so compareTimes must run
     * first.
     */
    private var currentTimeText= ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_welcome)
        if (intent != null) {
            relatedObjectType = intent.getStringExtra("objectType")
            relatedObjectId = intent.getStringExtra("objectId")
            // Defaults to -1 when absent and is forwarded to MainActivity as it is.
            requestId = intent.getLongExtra("request_id", -1)
        }
        initViews()

        // The timer runs independently of the profile request, so navigation happens after the
        // delay whether or not the greeting has been updated.
        handler.postDelayed({
            val intent = Intent(this@WelcomeActivity, MainActivity::class.java).apply {
                putExtra("objectType", relatedObjectType)
                putExtra("objectId", relatedObjectId)
                putExtra("request_id", requestId)
            }
            startActivity(intent)
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }, DELAY.toLong())
    }

    override fun onDestroy() {
        // A null token removes every pending callback, so the delayed start of MainActivity cannot
        // fire after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, lang))
    }

    override fun initActionBar(actionBar: ActionBar) {
        actionBar.hideActionBar()
    }

    private fun initViews() {
        compareTimes()
        downloadProfile()
    }

    private fun downloadProfile() {
        privilixApiService.getProfile().enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    // A successful response with no body falls back to the cached profile's name,
                    // as onFailure does.
                    val text = if (response.body() != null) {
                        val body = response.body()!!
                        val profile = Gson().fromJson(body, Profile::class.java)
                        storage.saveProfile(profile)
                        // The tariff is saved only when the body contains one; otherwise the
                        // stored tariff is left as it is.
                        if (body.get("tariff") != null) {
                            val tariff = Tariff(body.get("tariff").asJsonObject)
                            storage.saveTariff(tariff)
                        }
                        // set user name
                        if (profile.firstName != null) currentTimeText + ",\n" + profile.firstName + "!" else currentTimeText + "!"
                    } else {
                        if (storage.profile != null && storage.profile.firstName != null) currentTimeText + ",\n" + storage.profile.firstName + "!" else currentTimeText + "!"
                    }
                    // An unsuccessful status never reaches this line, so the welcome text stays as
                    // the layout set it.
                    tvWelcomeText.text = text

                }
            }
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                val text = if (storage.profile != null && storage.profile.firstName != null) currentTimeText + ",\n" + storage.profile.firstName + "!" else currentTimeText + "!"
                tvWelcomeText.text = text
            }
        })
    }

    private fun compareTimes() {
        val c = Calendar.getInstance()
        // The current time and the boundaries are all parsed with the same "HH:mm" parser, so they
        // fall on the same day and comparisons depend only on the time of day.
        val currentTime = parseDate(c.get(Calendar.HOUR_OF_DAY).toString() + ":" + c.get(Calendar.MINUTE))
        val morningTime = parseDate("05:00")
        val noonTime = parseDate("10:00")
        val eveningTime = parseDate("17:00")
        val nightTime = parseDate("23:00")

        // Each range includes its start and excludes its end: at 14:30, noon ≤ 14:30 < 17:00
        // selects the afternoon greeting.
        if (!morningTime.after(currentTime) && noonTime.after(currentTime)) {
            currentTimeText = getString(R.string.welcome_good_morning)
        }
        if (!noonTime.after(currentTime) && eveningTime.after(currentTime)) {
            currentTimeText = getString(R.string.welcome_good_afternoon)
        }
        if (!eveningTime.after(currentTime) && nightTime.after(currentTime)) {
            currentTimeText = getString(R.string.welcome_good_evening)
        }
        // Night wraps past midnight, covering times from 23:00 onward and times before 05:00.
        if (!nightTime.after(currentTime) || morningTime.after(currentTime)) {
            currentTimeText = getString(R.string.welcome_goodnight)
        }
    }

    private fun parseDate(date: String) : Date {
        return try {
            inputParser.parse(date)
        } catch (e: ParseException) {
            // An unparsable time falls back to the epoch so the comparisons can still run.
            Date(0)
        }
    }
}
