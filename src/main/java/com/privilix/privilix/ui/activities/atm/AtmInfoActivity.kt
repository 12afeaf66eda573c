/*
 * Shows the details of one ATM stored in the local Realm database. The ATM is found by the ATM id
 * and message id passed in the launching intent. onCreate applies the locale and layout, copies
 * the two extras into fields, and only then calls initViews, because setAtmInfo queries with those
 * fields. The map link passes the same ids on to AtmMapActivity. Closing returns RESULT_OK from
 * the home row and RESULT_CANCELED from the exit icon or the back button.
 */
package com.privilix.privilix.ui.activities.atm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.entities.atm.AtmItem
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.utils.changeLocale

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_atm_info.*

class AtmInfoActivity : AppCompatActivity() {
    private var atmID: String? = null
    private var messageID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_atm_info)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        findViews()

        if (intent != null) {
            // An extra equal to the empty string is skipped and leaves the field null, and a
            // missing extra yields null as well.
            if ("" != intent.getStringExtra(ATM_ID)) {
                atmID = intent.getStringExtra(ATM_ID)
            }
            if ("" != intent.getStringExtra(MESSAGE_ID)) {
                messageID = intent.getStringExtra(MESSAGE_ID)
            }
        }

        initViews()
    }

    // Runs before onCreate, so the stored language is applied to the base context before any
    // resources are resolved.
    override fun attachBaseContext(base: Context) {
        val locale = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(locale))
    }

    private fun findViews() {
        setupActionBar()
    }

    private fun setupActionBar() {
        tvTitle.text = getString(R.string.title_atm_info)
    }

    private fun initViews() {
        setAtmInfo()

        llHome.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }

        ivExit.setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    // Opens a Realm instance, reads the matching Message and AtmItem, and closes the instance at
    // the end. Nothing is filled in unless both records exist and the message has ATM parts, so
    // otherwise the views keep their layout defaults.
    private fun setAtmInfo() {
        val realm = Realm.getDefaultInstance()
        val message = realm.where(Message::class.java)
            .equalTo("_id", messageID)
            .findFirst()
        val atmItem = realm.where(AtmItem::class.java)
            .equalTo("id", atmID)
            .findFirst()
        if (message != null && atmItem != null) {
            if (message.messagePartsAtm != null && atmItem.id == atmID) {
                tvName.text = atmItem.name
                // A view is hidden when its value is null or empty.
                tvName.visibility = if (atmItem.name?.isNotEmpty() == true) View.VISIBLE else View.GONE

                tvAddress.text = atmItem.address
                tvAddress.visibility = if (atmItem.address?.isNotEmpty() == true) View.VISIBLE else View.GONE

                tvWork.text = atmItem.workingHours
                tvWork.visibility = if (atmItem.workingHours?.isNotEmpty() == true) View.VISIBLE else View.GONE

                tvDescription.text = atmItem.description
                tvDescription.visibility = if (atmItem.description?.isNotEmpty() == true) View.VISIBLE else View.GONE

                // Divider visibility depends on which of working hours, description and tags are present
                val tags = atmItem.activeTags
                // For example, hours "9-18" with no description and no tags falls to the last
                // branch and shows the divider. Empty hours with a description hides it, and all
                // three empty hides it too.
                if (atmItem.workingHours.orEmpty().isEmpty() && (atmItem.description.orEmpty().isNotEmpty() || tags != null && tags.isNotEmpty())) {
                    view.visibility = View.GONE
                } else if (atmItem.description.orEmpty().isEmpty() && atmItem.workingHours.orEmpty().isEmpty() && (tags == null || tags.isEmpty())) {
                    view.visibility = View.GONE
                } else {
                    view.visibility = View.VISIBLE
                }

                llTags.visibility = if (tags == null || tags.isEmpty()) View.GONE else View.VISIBLE
                // Cleared first so that a repeated call does not stack duplicate icon rows.
                llTags.removeAllViews()

                // orEmpty makes a null list loop zero times. A tag whose icon url is null or empty
                // adds no row, so llTags can be visible yet hold fewer rows than there are tags.
                for (tagData in tags.orEmpty()) {
                    val tagsView = LayoutInflater.from(this).inflate(R.layout.item_atm_tag, null, false) as LinearLayout
                    val ivIcon = tagsView.findViewById<ImageView>(R.id.iv_icon)
                    val tagUrl = tagData?.icon?.url

                    if (tagUrl?.isNotEmpty() == true) {
                        val options = Utils.getGlideOptionsFitCenter(true, true)
                        Utils.loadImageWithListener(ivIcon, tagUrl, options, null)
                        llTags.addView(tagsView)
                    }
                }

                // The id is copied into a local because the listener runs after realm.close(),
                // when the managed Message object can no longer be read.
                val messageId = message.id
                tvMap.setOnClickListener {
                    val intent = Intent(this, AtmMapActivity::class.java)
                    intent.putExtra(ATM_ID, atmID)
                    intent.putExtra(MESSAGE_ID, messageId)
                    intent.putExtra("from_chat", false)
                    startActivityForResult(intent, REQUEST_ATM_MAP)
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            }
        }
        realm.close()
    }

    // Only forwards to super, so the map screen's result does not change this screen.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun finishActivityWithAnimation() {
        finish()
        // Called right after finish so that the fade replaces the default closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED, Intent())
        finishActivityWithAnimation()
    }

    companion object {
        const val MESSAGE_ID = "message_id"
        const val ATM_ID = "atm_id"
        private const val REQUEST_ATM_MAP = 110
    }
}
