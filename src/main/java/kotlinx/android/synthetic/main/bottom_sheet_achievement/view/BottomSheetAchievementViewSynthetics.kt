// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout bottom_sheet_achievement (imported as kotlinx.android.synthetic.main.bottom_sheet_achievement.view.*).
package kotlinx.android.synthetic.main.bottom_sheet_achievement.view

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import com.privilix.privilix.R

/**
 * These extend View rather than Activity, so findViewById searches only the receiver and its
 * descendants; call them on the sheet's root view, because on a view without these ids the lookup
 * comes up empty.
 */
val View.about_achievement_container: FrameLayout get() = findViewById(R.id.about_achievement_container)
val View.description_tv: TextView get() = findViewById(R.id.description_tv)
val View.get_reward_btn: Button get() = findViewById(R.id.get_reward_btn)
val View.image_iv: ImageView get() = findViewById(R.id.image_iv)
val View.name_tv: TextView get() = findViewById(R.id.name_tv)
val View.progressbar: ProgressBar get() = findViewById(R.id.progressbar)
val View.result_tv: TextView get() = findViewById(R.id.result_tv)
/**
 * The declared types become casts on the returned views, so a layout that changes a view's class
 * fails when the getter is read.
 */
val View.rewards_radiogroup: RadioGroup get() = findViewById(R.id.rewards_radiogroup)
