/*
 * Shows one news item looked up in Realm by the id from the launching intent, and returns the
 * chosen action to the caller as an activity result. onCreate applies the locale, sets an
 * edge-to-edge layout, reads the id and calls fillViews. fillViews queries the default Realm,
 * fills the image, title, date and HTML text, and wires the share and action buttons. The Realm
 * opened there is kept in a field so onDestroy can close it. The news object stays bound to that
 * Realm, which is why the click handlers check isValid and isManaged again.
 */
package com.privilix.privilix.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.entities.news.NewsV2
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.OwnUtils

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_news_about.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NewsAboutActivity : AppCompatActivity() {

    /**
     * Read from the NEWS_ID extra; while it is null, fillViews wires only the back button.
     */
    private var newsId: String? = null

    /**
     * Kept so onDestroy can close it; the queried news object is readable only while this Realm is
     * open.
     */
    private var realm: Realm? = null

    companion object {
        /**
         * Extra key under which the caller passes the news id as a String.
         */
        const val NEWS_ID = "news_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LanguageHelper.setLocale(this)

        setContentView(R.layout.activity_news_about)

        // Lets content draw behind the status bar; the next two lines adjust the translucent flag
        // and make the bar transparent.
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        OwnUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        this.window.statusBarColor = Color.TRANSPARENT

        if (intent != null && intent.extras != null) {
            val extras = intent.extras!!

            // A missing key yields null, so the activity still opens with empty views.
            newsId = extras[NEWS_ID] as String?
        }

        fillViews()
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context in the stored language before any resources are resolved.
        val locale = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, locale))
    }

    override fun onDestroy() {
        // Closing invalidates the news object captured by the button listeners.
        realm?.close()
        realm = null
        super.onDestroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun fillViews() {

        newsId?.let {

            // also stores the instance for onDestroy; findFirst returns null when no row has this
            // id.
            val news = Realm.getDefaultInstance()
                    .also { instance -> realm = instance }
                    .where(NewsV2::class.java)
                    .equalTo("id", newsId)
                    .findFirst()


            // A missing or detached record leaves the views at their layout defaults.
            if (news == null || !news.isValid || !news.isManaged)
                return@let

            Utils.loadImageWithGlide(ivImage,
                    news.img.url,
                    Utils.getGlideOptionsFitCenter(true, false),
                    R.drawable.balloon_image_placeholder_2bottomcorners)

            ltvName.text = news.title ?: ""

            // Day and full month name in the device locale, e.g. 05 March; a missing release date
            // shows today.
            ltvDate.text = SimpleDateFormat("dd MMMM", Locale.getDefault())
                    .format(news.releasedAt ?: Date(System.currentTimeMillis()))

            // news.text is parsed as HTML, so its tags become styling.
            tvDescriptionNews!!.text = Html.fromHtml(news.text)

            // With no URL the share icon gets no listener; the shared text is the share string
            // with the URL appended directly.
            if (!news.url.isNullOrEmpty()) {

                ivShare.setOnClickListener {

                    Utils.showShareDialog(this, getString(R.string.share) + news.url)
                }
            }

            btnWant?.apply {
                // Hidden when the news has no action; the label comes from actionButton when
                // present, else the default want text.
                visibility = if (!news.isValid || !news.isManaged || news.action == null) View.GONE else View.VISIBLE
                text = if (news.isValid && news.isManaged && news.actionButton != null) {
                    news.actionButton?.text
                } else {
                    getString(R.string.benefit_want)
                }
            }

            OwnUtils.setBgColor(if (news.isValid && news.isManaged && news.actionButton != null) news.actionButton?.color else null,
                    btnWant.background,
                    this,
                    R.color.colorBlack)

            btnWant?.setOnClickListener {
                // Checked again at click time, since the Realm may be closed or the record deleted
                // by then.
                if (!news.isValid || !news.isManaged || news.actionType == null) return@setOnClickListener
                // Unknown action types, and unknown keys under direct_to_mp, do nothing and leave
                // the activity open.
                news.actionType?.let { actionType ->
                    when (actionType) {
                        "direct_to_link" -> {
                            // The only branch that stays in this activity; every other branch sets
                            // a result and finishes.
                            Utils.openUrl(btnWant.context, news.action.link)
                        }
                        "direct_to_mp" -> {
                            when (news.action.key) {
                                "restaurants" -> {
                                    onMPRestaurant(news.action.resID, news.action.meta.name, actionType)
                                }
                                "hotels" -> {
                                    onMPHotel(news.action.resID, news.action.meta.name, news.action.meta.city, news.action.meta.country, actionType)
                                }
                                "afisha" -> {
                                    onMPAfisha(news.action.resID, news.action.meta.name, news.action.meta.cityId, news.action.meta.dateTo, news.action.meta.dateFrom, actionType)
                                }
                            }

                        }
                        "send_to_chat" -> {
                            // Message is label, space, title, e.g. "Book" and "Spa day" give "Book
                            // Spa day".
                            onMPChat((news.actionButton?.text ?: getString(R.string.benefit_want)) + " " + news.title, actionType)
                        }
                        "send_to_ai" -> {
                            onMPBot(news.action.message, news.action.intent, actionType)
                        }
                    }
                }
            }
        }
        // Wired outside the let block so back works even when no news is shown.
        llHome.setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * No result is set, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Adds cityId and a date range to the common extras.
     */
    fun onMPAfisha(resID: String?, name: String?, cityId: Int?, dateTo: String?, dateFrom: String?, actionType: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("key", "afisha")
        returnIntent.putExtra("id", resID)
        returnIntent.putExtra("name", name)
        returnIntent.putExtra("cityId", cityId)
        returnIntent.putExtra("dateTo", dateTo)
        returnIntent.putExtra("dateFrom", dateFrom)
        returnIntent.putExtra("actionType", actionType)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    fun onMPHotel(resId: String?, name: String?, city: String?, country: String?, actionType: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("key", "hotels")
        returnIntent.putExtra("id", resId)
        returnIntent.putExtra("name", name)
        returnIntent.putExtra("city", city)
        returnIntent.putExtra("country", country)
        returnIntent.putExtra("actionType", actionType)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * All three onMP item methods send id, name and actionType; key tells which kind of item id
     * refers to.
     */
    fun onMPRestaurant(resID: String?, name: String?, actionType: String) {
        val returnIntent = Intent()
        returnIntent.putExtra("key", "restaurants")
        returnIntent.putExtra("id", resID)
        returnIntent.putExtra("name", name)
        returnIntent.putExtra("actionType", actionType)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Bot and chat results carry no key extra, and only actionType distinguishes them.
     */
    private fun onMPBot(message: String, intent: String, actionType: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra("message", message)
        returnIntent.putExtra("intent", intent)
        returnIntent.putExtra("actionType", actionType)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun onMPChat(message: String, actionType: String?) {
        val returnIntent = Intent()
        returnIntent.putExtra("message", message)
        returnIntent.putExtra("actionType", actionType)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }
}
