// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_kassa_place_info (imported as kotlinx.android.synthetic.main.activity_kassa_place_info.*).
package kotlinx.android.synthetic.main.activity_kassa_place_info

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.privilix.privilix.R

/**
 * Each read repeats the lookup; this package shares names such as tvAddress, tvTitle and tvMetro
 * with others, so a * import of two packages makes them ambiguous.
 */
val Activity.flProgress: FrameLayout get() = findViewById(R.id.flProgress)
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.llAddress: LinearLayout get() = findViewById(R.id.llAddress)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
/**
 * A ScrollView, so scrolling calls such as smoothScrollTo are available without a cast.
 */
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.transparentImageView: ImageView get() = findViewById(R.id.transparentImageView)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvBooking: TextView get() = findViewById(R.id.tvBooking)
val Activity.tvMetro: TextView get() = findViewById(R.id.tvMetro)
/**
 * tvRating, tvTags, tvMetro and tvBooking here are plain TextViews, as in the
 * activity_kassa_event_info package.
 */
val Activity.tvRating: TextView get() = findViewById(R.id.tvRating)
val Activity.tvTags: TextView get() = findViewById(R.id.tvTags)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
