// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_atm_info (imported as kotlinx.android.synthetic.main.activity_atm_info.*).
package kotlinx.android.synthetic.main.activity_atm_info

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R

/**
 * Each accessor calls findViewById on every read with no caching, searching the activity's current
 * view hierarchy; read it once into a local where it is used repeatedly.
 */
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
/**
 * The non-null type means a read before setContentView, or with another layout set, throws
 * NullPointerException; a view of another class throws ClassCastException.
 */
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llTags: LinearLayout get() = findViewById(R.id.llTags)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvDescription: TextView get() = findViewById(R.id.tvDescription)
val Activity.tvMap: TextView get() = findViewById(R.id.tvMap)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvWork: TextView get() = findViewById(R.id.tvWork)
/**
 * Typed as plain View, so only View members are reachable without a cast.
 */
val Activity.view: View get() = findViewById(R.id.view)
