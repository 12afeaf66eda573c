// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_restaurants_list (imported as kotlinx.android.synthetic.main.activity_restaurants_list.*).
package kotlinx.android.synthetic.main.activity_restaurants_list

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R

/**
 * As with the other layout accessors, each getter repeats its findViewById lookup against the
 * activity's current content view on every read.
 */
val Activity.flFilterCount: FrameLayout get() = findViewById(R.id.flFilterCount)
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.llAction: LinearLayout get() = findViewById(R.id.llAction)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llMap: LinearLayout get() = findViewById(R.id.llMap)
/**
 * Both RecyclerViews share a type, so swapping rvFilters and rvRestaurants would compile and run
 * without error; only the id keeps them apart.
 */
val Activity.rvFilters: RecyclerView get() = findViewById(R.id.rvFilters)
val Activity.rvRestaurants: RecyclerView get() = findViewById(R.id.rvRestaurants)
val Activity.svFilters: ScrollView get() = findViewById(R.id.svFilters)
val Activity.tvClearFilter: TextView get() = findViewById(R.id.tvClearFilter)
val Activity.tvFilter: TextView get() = findViewById(R.id.tvFilter)
/**
 * flFilterCount and tvFilterCount are distinct views under distinct ids, typed FrameLayout and
 * TextView, so setting one's visibility flag leaves the other's own flag unchanged.
 */
val Activity.tvFilterCount: TextView get() = findViewById(R.id.tvFilterCount)
val Activity.tvMap: TextView get() = findViewById(R.id.tvMap)
val Activity.tvRestaurantCount: TextView get() = findViewById(R.id.tvRestaurantCount)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
