/*
 * Lets the user choose adult and children counts for a hotel search and returns them to the caller
 * as result extras. The counts start from the launching intent, and the plus and minus icons
 * change them: plus stops at 6 adults and 4 children, minus at 1 and 0. Each tap rewrites its
 * label. Done, the home row and back all return RESULT_OK with the counts, a text summary from
 * guestSummary, and the children-age string passed through unchanged. The exit icon returns
 * RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale

class HotelsGuestActivity : AppCompatActivity() {
    /**
     * These extra keys are read from the launching intent and written to the result intent, so
     * callers must use the same names.
     */
    companion object {
        const val ADULT_COUNT = "adult_count"
        const val CHILDREN_COUNT = "children_count"
        const val INFANT_COUNT = "infant_count"
        const val PASSENGER = "passenger"
        const val CHILDREN_AGE = "children_age"
    }

    private var adultCount = 1
    private var childrenCount = 0
    /**
     * This screen never edits childrenAge; it only copies it from the launching intent into each
     * OK result.
     */
    private var childrenAge = ""
    private var guestInfo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_hotels_guest)

        // A missing extra keeps its default, so a bare intent gives 1 adult, 0 children and an
        // empty age string.
        intent?.let { intent ->
            adultCount = intent.getIntExtra(ADULT_COUNT, 1)
            childrenCount = intent.getIntExtra(CHILDREN_COUNT, 0)
            childrenAge = intent.getStringExtra(CHILDREN_AGE) ?: ""
        }

        initViews()
    }

    override fun attachBaseContext(newBase: Context) {
        val lang = AppStorage.getLanguage(newBase)
        super.attachBaseContext(changeLocale(newBase, lang))
    }

    private fun initViews() {
        val tvAdultCount: TextView = findViewById(R.id.tvAdultCount)
        val tvChildrenCount: TextView = findViewById(R.id.tvChildrenCount)
        val ivMinusAdult: ImageView = findViewById(R.id.ivMinusAdult)
        val ivPlusAdult: ImageView = findViewById(R.id.ivPlusAdult)
        val ivMinusChildren: ImageView = findViewById(R.id.ivMinusChildren)
        val ivPlusChildren: ImageView = findViewById(R.id.ivPlusChildren)
        val tvGuestDone: TextView = findViewById(R.id.tvGuestDone)

        tvAdultCount.text = adultCount.toString()
        tvChildrenCount.text = childrenCount.toString()

        guestInfo = guestSummary()

        ivMinusAdult.setOnClickListener {
            // The count never drops below 1: tapping minus at 1 leaves it at 1 and rewrites the
            // same label.
            if (adultCount > 1) adultCount-- else adultCount = 1
            tvAdultCount.text = adultCount.toString()
        }

        ivPlusAdult.setOnClickListener {
            // Tapping plus at 6 leaves the count unchanged, though the label is still rewritten.
            if (adultCount < 6) adultCount++
            tvAdultCount.text = adultCount.toString()
        }

        ivMinusChildren.setOnClickListener {
            // The children count floors at 0 the same way the adult count floors at 1.
            if (childrenCount > 0) childrenCount-- else childrenCount = 0
            tvChildrenCount.text = childrenCount.toString()
        }

        ivPlusChildren.setOnClickListener {
            if (childrenCount < 4) childrenCount++
            tvChildrenCount.text = childrenCount.toString()
        }

        tvGuestDone.setOnClickListener {
            // The summary is rebuilt here so it matches the counts after any taps, not the value
            // computed at startup.
            guestInfo = guestSummary()

            val intent = Intent()
            intent.putExtra(ADULT_COUNT, adultCount)
            intent.putExtra(CHILDREN_COUNT, childrenCount)
            intent.putExtra(PASSENGER, guestInfo)
            intent.putExtra(CHILDREN_AGE, childrenAge)
            setResult(Activity.RESULT_OK, intent)

            finishActivityWithAnimation()
        }

        // The home row simply clicks Done, so it returns the same RESULT_OK extras.
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            tvGuestDone.performClick()
        }

        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            // Exit returns an empty intent, so the caller gets no counts back.
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    /**
     * The summary of the current counts. For example, 2 adults and 1 child give
     * "2 <adults label>, 1 <child label>".
     */
    private fun guestSummary(): String {
        // The adult part comes first, and the children part is appended with a leading comma. Zero
        // children adds nothing, so 1 adult gives "1 <adult label>".
        var summary = ""
        if (adultCount > 0) {
            // getQuantityString picks the plural form that matches the count under the current
            // locale's rules.
            val adultText = resources.getQuantityString(R.plurals.hotel_adults_count, adultCount)
            summary += "$adultCount $adultText"
        }
        if (childrenCount > 0) {
            val childText = resources.getQuantityString(R.plurals.hotel_child_count, childrenCount)
            summary += ", $childrenCount $childText"
        }
        return summary
    }

    private fun finishActivityWithAnimation() {
        finish()
        // Called right after finish so that the closing transition uses a fade instead of the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back also reports RESULT_OK, with guestInfo rebuilt from the current counts.
        guestInfo = guestSummary()
        val intent = Intent()
        intent.putExtra(ADULT_COUNT, adultCount)
        intent.putExtra(CHILDREN_COUNT, childrenCount)
        // Only the back path adds INFANT_COUNT, and it is the String "0" rather than an Int.
        intent.putExtra(INFANT_COUNT, "0")
        intent.putExtra(PASSENGER, guestInfo)
        intent.putExtra(CHILDREN_AGE, childrenAge)
        setResult(Activity.RESULT_OK, intent)
        // This is a plain finish, so unlike Done it uses no fade transition.
        finish()
    }
}
