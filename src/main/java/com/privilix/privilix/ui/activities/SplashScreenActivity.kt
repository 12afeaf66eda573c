/*
 * Runs the launch screen: it paints a greeting for the current part of the day, plays an intro
 * animation, then decides whether to open the login screen, the SMS code screen, the lock screen
 * or the main screen. onCreate reads launch extras and styles the views through compareTimes, and
 * onResume starts the animation chain, which ends in checkState. From there, downloadProfile,
 * openActivity, activitiesSelector and refreshAccessToken pass control along asynchronous network
 * callbacks until one of the start* methods opens the next screen and finishes this one. The
 * fields currentTimeText and night are filled by compareTimes and reused each time the greeting
 * text is rebuilt, so compareTimes must run before any of those callbacks.
 */
package com.privilix.privilix.ui.activities

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.setWindowTransparency
import com.privilix.privilix.utils.updateMargin

import kotlinx.android.synthetic.main.activity_splash_screen.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreenActivity : BaseActivity() {
    companion object {
        /**
         * Request code for LockActivity; onActivityResult matches it to continue navigation once
         * the passcode screen reports success.
         */
        private const val LOG_ACTIVITY_REQUEST = 36
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with the stored language before anything is inflated, so strings
        // such as the greetings come out in that language.
        val language: String = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(language))
    }

    override fun initActionBar(actionBar: ActionBar) {
        actionBar.hideActionBar()
    }

    /**
     * Launch extras that are copied unchanged into the MainActivity intent by startMainActivity;
     * the -1 defaults match the defaults used when reading them.
     */
    private var relatedObjectType: String? = null
    private var relatedObjectId: String? = null
    private var requestId = -1L

    private var discussionTypeId = -1

    /**
     * Set by compareTimes to 0..3 for morning, afternoon, evening and night, while the numbers
     * saved through saveDayNumber run from 1 to 4.
     */
    private var day: Int = 0
    /**
     * Becomes true only in the night branch of compareTimes and makes every greeting end with
     * "?.." instead of "!".
     */
    private var night = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)

        // Clears the saved phone-sent flag on each launch of this screen.
        AppStorage.savePhoneSendedFlag(this, false)

        // The top inset reported by setWindowTransparency is added to the sun icon's existing top
        // margin, so the icon is pushed down by the height of the transparent status area.
        setWindowTransparency { top, _ ->
            ivSun.updateMargin(top = top + ((ivSun.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0))
        }

        intent?.apply {
            relatedObjectType = intent.getStringExtra("objectType")
            relatedObjectId = intent.getStringExtra("objectId")

            requestId = intent.getLongExtra("request_id", -1)

            discussionTypeId = intent.getIntExtra("discussionTypeId", -1)

            var shortcutNumber: Int

            // Maps a shortcut action to a stored number: tasks 3, news 1, benefits 2, and any
            // other non-null action 0. A null action leaves the stored number as it was.
            if (action != null) {
                when (action) {
                    "action.tasks" -> {
                        shortcutNumber = 3
                        storage.saveShortcutNumber(shortcutNumber)
                    }

                    "action.news" -> {
                        shortcutNumber = 1
                        storage.saveShortcutNumber(shortcutNumber)
                    }

                    "action.benefits" -> {
                        shortcutNumber = 2
                        storage.saveShortcutNumber(shortcutNumber)
                    }

                    else -> {
                        shortcutNumber = 0
                        storage.saveShortcutNumber(shortcutNumber)
                    }
                }
            }
        }

        // Chooses the colors, icon and greeting text before the first frame, and fills
        // currentTimeText, which the profile callbacks later reuse.
        compareTimes()
    }

    private var animationPosted = false

    override fun onResume() {
        super.onResume()
        // onResume runs again after LockActivity returns, so this flag keeps the intro animation
        // from being posted a second time.
        if (animationPosted) return
        animationPosted = true
        // Waits 1.5 s on the main thread before the animation starts, which leaves the splash
        // image visible first.
        Handler().postDelayed({
            startAnimation()
        }, 1500)
    }

    /**
     * Greeting such as "good morning" set by compareTimes; it stays empty when the current time
     * matches none of the periods.
     */
    private var currentTimeText = ""
    private val inputFormat = "HH:mm"
    private val inputParser = SimpleDateFormat(inputFormat, Locale.US)

    /**
     * Boundaries of the four greeting periods, compared with the current hour and minute using
     * strict before/after, so each boundary minute itself falls in no period.
     */
    private val compareMorningTime = "05:00"
    private val compareDayTime = "10:00"
    private val compareEveningTime = "17:00"
    private val compareNightTime = "23:00"

    /**
     * Asks the auth service for new tokens using the stored refresh token. A successful reply with
     * a body is parsed into Credentials and saved, along with a Service object when the JSON has a
     * "service" member. After any successful reply the code moves on to the main/greeting choice,
     * and any error code or transport failure sends the user to login.
     */
    private fun refreshAccessToken() {
        baseAuthApiService
            .refreshAccessToken(BaseAuthHelper.getBaseHeaderForAuth(), "refresh_token", storage.credentials.refreshToken)
            .enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val credentials = Gson().fromJson(body, Credentials::class.java)
                            storage.saveCredentials(credentials)

                            if (body.get("service") != null) {
                                val service = Service(body.get("service").asJsonObject)
                                storage.saveNewService(service)
                            }
                        }

                        // Runs even when the body was null, in which case the old credentials stay
                        // stored.
                        mainOrWelcomeActivitiesSelector()
                    } else {
                        startPromoActivity()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    t.printStackTrace()

                    startPromoActivity()
                }
            })
    }

    /**
     * With a network connection, stored credentials that fail isNotValidate are refreshed first,
     * and valid ones go straight to the main/greeting choice. Offline, stored credentials are
     * accepted as they are. With no credentials in either case, the login screen opens.
     */
    private fun activitiesSelector() {
        if (Utils.isNetworkAvailable(this)) {
            if (storage.credentials != null) {
                if (storage.credentials.isNotValidate())
                    refreshAccessToken()
                else
                    mainOrWelcomeActivitiesSelector()
            } else {
                startPromoActivity()
            }
        } else {
            if (storage.credentials != null) {
                mainOrWelcomeActivitiesSelector()
            } else {
                startPromoActivity()
            }
        }
    }

    /**
     * A lastTime of -1 means the greeting has never been shown, so it is shown now. Otherwise the
     * period number saved earlier is read before detectTimesOfDayAndSave overwrites it. For
     * example, saved 2 at 14:00 and now 18:30 gives period 3, so the greeting plays and 3 is
     * stored, while a later launch at 19:00 goes straight to MainActivity. A saved 0 also skips
     * the greeting.
     */
    private fun mainOrWelcomeActivitiesSelector() {
        if (storage.lastTime != -1L) {
            val currentTime = System.currentTimeMillis()
            val dayNumber = storage.getDayNumber(this)

            detectTimesOfDayAndSave(storage.lastTime, currentTime)

            if (dayNumber == 0
                || dayNumber == detectTimesOfDay(storage.lastTime, currentTime)) {
                startMainActivity()
            } else {
                startWelcomeActivity()
            }
        } else {
            startWelcomeActivity()
        }
    }

    /**
     * Returns the period of the current wall-clock time: 1 for 05:00–10:00, 2 for 10:00–17:00, 3
     * for 17:00–23:00, 4 for after 23:00 or before 05:00, and 0 when the parsed current time
     * equals a boundary, since every comparison is strict. The lastTime and currentTime arguments
     * only fill calendars that the result does not depend on.
     */
    fun detectTimesOfDay(lastTime: Long, currentTime: Long): Int {
        var dayNumber = 0

        val calendarTime = Calendar.getInstance()

        // Сегодняшний день
        var nowTime = DateHelper.parseDate("${calendarTime[Calendar.HOUR_OF_DAY]}:${calendarTime[Calendar.MINUTE]}")

        // Раннее утром
        var morningTime = DateHelper.parseDate(compareMorningTime)

        // Днем
        var dayTime = DateHelper.parseDate(compareDayTime)

        // Вечером
        var eveningTime = DateHelper.parseDate(compareEveningTime)

        // Ночью
        var nightTime = DateHelper.parseDate(compareNightTime)

        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = lastTime

        val currentCalendar = Calendar.getInstance()
        currentCalendar.timeInMillis = currentTime

        if (morningTime.before(nowTime) && dayTime.after(nowTime)) {
            dayNumber = 1
        }

        if (dayTime.before(nowTime) && eveningTime.after(nowTime)) {
            dayNumber = 2
        }

        if (eveningTime.before(nowTime) && nightTime.after(nowTime)) {
            dayNumber = 3
        }

        // Of the three night clauses, the first matches after 23:00 and the third before 05:00;
        // the middle one would need a time after 23:00 and before 05:00 on the same day.
        if ((nightTime.before(nowTime)
            && morningTime.before(nowTime))
            || (nightTime.before(nowTime)
                && morningTime.after(nowTime))
            || (nightTime.after(nowTime)
                && morningTime.after(nowTime))) {
            dayNumber = 4
        }

        return dayNumber
    }

    /**
     * Uses the same period tests as detectTimesOfDay but saves the number instead of returning it.
     * At a boundary minute no branch matches, so nothing is written and the previously saved
     * number stays.
     */
    private fun detectTimesOfDayAndSave(lastTime: Long, currentTime: Long) {
        val calendarTime = Calendar.getInstance()

        // Сегодняшний день
        var nowTime = DateHelper.parseDate("${calendarTime[Calendar.HOUR_OF_DAY]}:${calendarTime[Calendar.MINUTE]}")

        // Раннее утром
        var morningTime = DateHelper.parseDate(compareMorningTime)

        // Днем
        var dayTime = DateHelper.parseDate(compareDayTime)

        // Вечером
        var eveningTime = DateHelper.parseDate(compareEveningTime)

        // Ночью
        var nightTime = DateHelper.parseDate(compareNightTime)

        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = lastTime

        val currentCalendar = Calendar.getInstance()
        currentCalendar.timeInMillis = currentTime

        if (morningTime.before(nowTime) && dayTime.after(nowTime)) {
            AppStorage.saveDayNumber(this, 1)
        }

        if (dayTime.before(nowTime) && eveningTime.after(nowTime)) {
            AppStorage.saveDayNumber(this, 2)
        }

        if (eveningTime.before(nowTime) && nightTime.after(nowTime)) {
            AppStorage.saveDayNumber(this, 3)
        }

        if ((nightTime.before(nowTime)
            && morningTime.before(nowTime))
            || (nightTime.before(nowTime)
                && morningTime.after(nowTime))
            || (nightTime.after(nowTime)
                && morningTime.after(nowTime))) {
            AppStorage.saveDayNumber(this, 4)
        }
    }

    /**
     * The greeting is shown on this screen, not in another activity. It reveals the colored
     * backdrop, records the time of the greeting for the next launch's check, and hands over to
     * logoAnimation, which opens MainActivity when it ends.
     */
    private fun startWelcomeActivity() {
        imageView2.visibility = View.VISIBLE
        storage.saveLastTime(System.currentTimeMillis())
        logoAnimation()
    }

    private fun startPromoActivity() {
        // Turns off the app lock before opening the login screen, so the passcode screen does not
        // appear during sign-in.
        LockManager.getInstance().disableAppLock()
        startActivity(Intent(this, LoginActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * Forwards the launch extras so MainActivity can open the object, request or discussion the
     * app was launched for.
     */
    private fun startMainActivity() {
        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("objectType", relatedObjectType)
            putExtra("objectId", relatedObjectId)
            putExtra("request_id", requestId)
            putExtra("discussionTypeId", discussionTypeId)
        }

        startActivity(intent)

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    private fun startLockActivity() {
        val intent = Intent(this, LockActivity::class.java).apply {
            // Opens the passcode screen in mode 4; the answer arrives in onActivityResult under
            // LOG_ACTIVITY_REQUEST.
            putExtra("type", 4)
        }

        startActivityForResult(intent, LOG_ACTIVITY_REQUEST)
    }

    private fun downloadProfile() {
        // Loads the profile from the server, stores it together with any "tariff" member, rebuilds
        // the greeting with the fresh first name, then continues through openActivity. A 401 goes
        // to login. Other error codes continue without touching the text, and a transport failure
        // rebuilds the greeting from the stored profile.
        privilixApiService.profile.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val name: String
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val body = response.body()
                        val profile = Gson().fromJson(body, Profile::class.java)
                        storage.saveProfile(profile)

                        if (body!!.get("tariff") != null) {
                            val tariff = Tariff(body.get("tariff").asJsonObject)
                            storage.saveTariff(tariff)
                        }

                        // For example, with "Good evening" and the name Anna the text is "Good
                        // evening,\nAnna!", and at night it ends with "?.." instead.
                        name = if (profile.firstName != null) {
                            val string: String

                            if (night) {
                                string = "$currentTimeText,\n${profile.firstName}?.."
                            } else {
                                string = "$currentTimeText,\n${profile.firstName}!"
                            }

                            string
                        } else {
                            if (night) {
                                "$currentTimeText?.."
                            } else {
                                "$currentTimeText!"
                            }
                        }
                    } else {
                        // A successful reply without a body falls back to the profile already
                        // stored.
                        val string: String

                        name = if (storage.profile?.firstName != null) {
                            if (night) {
                                string = "$currentTimeText,\n${storage.profile?.firstName}?.."
                            } else {
                                string = "$currentTimeText,\n${storage.profile?.firstName}!"
                            }

                            string
                        } else {
                            if (night) {
                                "$currentTimeText?.."
                            } else {
                                "$currentTimeText!"
                            }
                        }
                    }

                    tvWelcomeText.text = name

                    openActivity()
                } else if (response.code() == 401) startPromoActivity() else openActivity()
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                tvWelcomeText.text = if (storage.profile?.firstName != null) {
                    val string: String

                    if (night) {
                        string = "$currentTimeText,\n${storage.profile?.firstName}?.."
                    } else {
                        string = "$currentTimeText,\n${storage.profile?.firstName}!"
                    }

                    string
                } else {
                    if (night) {
                        "$currentTimeText?.."
                    } else {
                        "$currentTimeText!"
                    }
                }

                openActivity()
            }
        })
    }

    /**
     * Reached only from downloadProfile, after checkState has confirmed that credentials are
     * stored. A valid token leads to the passcode screen when the application allows the lock
     * dialog and a passcode is set, and otherwise to activitiesSelector. An invalid token is
     * refreshed when online, and offline it is accepted for the main/greeting choice.
     */
    private fun openActivity() {
        /* Получение статуса токена, если он валидный переходим дальше,
         * если нет - обновляем его */
        if (storage.credentials.isValidate()) {
            if (PrivilixApplication.mayShowLockDialog() && LockManager.getInstance() != null &&
                LockManager.getInstance().appLock != null && LockManager.getInstance().appLock.isPasscodeSet) {
                startLockActivity()
            } else {
                activitiesSelector()
            }
        } else {
            if (Utils.isNetworkAvailable(this)) {
                refreshAccessToken()
            } else {
                mainOrWelcomeActivitiesSelector()
            }
        }
    }

    /**
     * Styles the screen for the current period: morning and afternoon use black text on white,
     * evening white text on the evening color, and night white text on black with the night icon.
     * The else branch only sets the morning look as a default, so at a boundary minute the icon
     * and colors are the morning ones and currentTimeText stays empty.
     */
    private fun compareTimes() {
        val calendarTime = Calendar.getInstance()

        // Сегодняшний день
        var nowTime = DateHelper.parseDate("${calendarTime[Calendar.HOUR_OF_DAY]}:${calendarTime[Calendar.MINUTE]}")

        // Раннее утром
        var morningTime = DateHelper.parseDate(compareMorningTime)

        // Днем
        var dayTime = DateHelper.parseDate(compareDayTime)

        // Вечером
        var eveningTime = DateHelper.parseDate(compareEveningTime)

        // Ночью
        var nightTime = DateHelper.parseDate(compareNightTime)

        val currentTime = System.currentTimeMillis()

        // These calendars, filled from the last greeting time and now, do not affect the styling
        // below.
        val lastCalendar = Calendar.getInstance()
        lastCalendar.timeInMillis = storage.lastTime

        val currentCalendar = Calendar.getInstance()
        currentCalendar.timeInMillis = currentTime

        var textColor: Int
        var imageResources: Int
        var backgroundColor: Int

        if (morningTime.before(nowTime) && dayTime.after(nowTime)) {
            imageResources = R.drawable.ic__g_icon_goodmorning
            textColor = R.color.black
            backgroundColor = R.color.color_white_ffffff
            currentTimeText = getString(R.string.welcome_good_morning)
            day = 0
        } else {
            imageResources = R.drawable.ic__g_icon_goodmorning
            textColor = R.color.black
            backgroundColor = R.color.color_white_ffffff
        }

        if (dayTime.before(nowTime) && eveningTime.after(nowTime)) {
            imageResources = R.drawable.ic__g_icon_goodday
            textColor = R.color.black
            backgroundColor = R.color.color_white_ffffff
            currentTimeText = getString(R.string.welcome_good_afternoon)
            day = 1
        }

        if (eveningTime.before(nowTime) && nightTime.after(nowTime)) {
            imageResources = R.drawable.ic__g_icon_goodevening
            textColor = R.color.color_white_ffffff
            backgroundColor = R.color.evening_color
            currentTimeText = getString(R.string.welcome_good_evening)
            day = 2
        }

        // Night is tested last, so it wins when true and also sets night, which changes the
        // punctuation of every greeting built later.
        if ((nightTime.before(nowTime)
            && morningTime.before(nowTime))
            || (nightTime.before(nowTime)
                && morningTime.after(nowTime))
            || (nightTime.after(nowTime)
                && morningTime.after(nowTime))) {
            imageResources = R.drawable.ic_icon_goodnight
            textColor = R.color.color_white_ffffff
            backgroundColor = R.color.black
            currentTimeText = getString(R.string.welcome_goodnight)
            day = 3
            night = true
        }

        imageView2.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
        ivSun.setImageResource(imageResources)

        // Builds a first greeting from the stored profile; downloadProfile may replace it once the
        // server replies.
        tvWelcomeText.text = if (storage.profile?.firstName != null) {
            if (night) {
                "$currentTimeText,\n${storage.profile?.firstName}?.."
            } else {
                "$currentTimeText,\n${storage.profile?.firstName}!"
            }
        } else {
            if (night) {
                "$currentTimeText?.."
            } else {
                "$currentTimeText!"
            }
        }

        tvWelcomeText.setTextColor(ContextCompat.getColor(this, textColor))
    }

    /**
     * Intro sequence: the name fill slides left by its own width in 0.75 s, then after a further
     * 0.5 s the name image starts sliding below the container. As it starts, a circular mask
     * centered at the bottom middle shrinks from the screen diagonal to zero in 0.75 s. The
     * diagonal radius makes sure the mask starts covering every corner; for a 1080×1920 container
     * it is about 2203 px.
     */
    private fun startAnimation() {
        ivNameFill.animate()
            .x(0 - ivNameFill.width.toFloat())
            .setDuration(750)
            .withEndAction {
                // Sizes are read only after the first animation ends, when layout has long
                // finished and the measured values are set.
                val width = splash_container.measuredWidth
                val height = splash_container.measuredHeight

                ivName.animate()
                    .y(height + ivName.height.toFloat())
                    .setDuration(500)
                    .setStartDelay(500)
                    .withStartAction {
                        val finalRadius = Math.hypot(width.toDouble(), height.toDouble()).toFloat()
                        val anim: Animator

                        try {
                            anim = ViewAnimationUtils.createCircularReveal(imageView, width / 2, height, finalRadius, 0f)
                            anim.duration = 750

                            anim.addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    // The reveal has hidden the image, so it is removed and the
                                    // views are set to GONE before navigation checks begin.
                                    imageView.setImageDrawable(null)
                                    imageView.visibility = View.GONE
                                    ivName.visibility = View.GONE

                                    checkState()
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            })
                            anim.start()
                        } catch (e: Exception) {
                            checkState()
                        }
                    }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a successful passcode continues navigation; any other result leaves this screen
            // as it is.
            LOG_ACTIVITY_REQUEST -> if (resultCode == RESULT_OK) {
                activitiesSelector()
            }
        }
    }

    /**
     * Slides the sun icon and greeting up from below their own height plus 10 dp and 24 dp, fading
     * both in over 1.5 s. Meanwhile the sun pulses between 100% and 130% around its center,
     * reversing every second without end. MainActivity opens only when the slide-and-fade set
     * ends, so the greeting is always shown in full first.
     */
    private fun logoAnimation() {
        val toRightAnimation = ObjectAnimator.ofFloat(ivSun, "translationY",
            (ivSun.height - 0).toFloat() + ConverterHelper.getPxFromDp(this, 10), 0f)
        val toRightAnimation2 = ObjectAnimator.ofFloat(tvWelcomeText, "translationY",
            (tvWelcomeText.height - 0).toFloat() + ConverterHelper.getPxFromDp(this, 24),
            0f)

        val appearingAnimation = ObjectAnimator.ofFloat(ivSun, "alpha", 0f, 1f)
        val appearingAnimation2 = ObjectAnimator.ofFloat(tvWelcomeText, "alpha", 0f, 1f)

        val appearingAnimationSet = AnimatorSet()
        appearingAnimationSet.setDuration(1500)
            .playTogether(appearingAnimation, toRightAnimation, appearingAnimation2,
                toRightAnimation2)

        val scale = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f)

        scale.repeatCount = Animation.INFINITE
        scale.repeatMode = Animation.REVERSE
        scale.duration = 1000
        ivSun.startAnimation(scale)

        appearingAnimationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                startMainActivity()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        // The outer set holds only the slide-and-fade set; the pulsing scale runs on its own and
        // is not part of it.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(appearingAnimationSet)
        animatorSet.start()
    }

    /**
     * Called when the intro animation ends. An SMS timeout still running for a non-empty saved
     * phone number sends the user back to the code screen with the seconds left. Otherwise, stored
     * credentials lead to downloading the profile, and without them the login screen opens.
     */
    internal fun checkState() {
        val canResendTimestamp = storage.smsTimeout
        val currentTimestamp = System.currentTimeMillis()
        val phone = storage.phone

        if (canResendTimestamp != -1L && "" != phone && currentTimestamp < canResendTimestamp) {
            val intent = Intent(this, SendCodeActivity::class.java)
            intent.putExtra("phone", phone)
            // Remaining milliseconds become whole seconds, rounded down: 45 500 ms left gives 45.
            intent.putExtra("smsTimeout", ((canResendTimestamp - currentTimestamp) / 1000).toInt())
            startActivity(intent)

            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        } else {
            if (storage.credentials != null) {
                downloadProfile()
            } else {
                startPromoActivity()
            }
        }
    }
}
