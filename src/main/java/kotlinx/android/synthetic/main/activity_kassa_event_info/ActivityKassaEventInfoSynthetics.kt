// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_kassa_event_info (imported as kotlinx.android.synthetic.main.activity_kassa_event_info.*).
package kotlinx.android.synthetic.main.activity_kassa_event_info

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.privilix.privilix.R
import com.privilix.privilix.customView.ExpandableTextView
import com.privilix.privilix.customView.pageIndicator.DotPagerIndicatorView

/**
 * Each read runs a fresh findViewById over the activity's hierarchy; the declared type is enforced
 * by a cast, so the view must be this class or a subclass.
 */
val Activity.flProgress: FrameLayout get() = findViewById(R.id.flProgress)
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.ivOpen: ImageView get() = findViewById(R.id.ivOpen)
/**
 * Actor, Address, Age, Country, Date, Director, NearDate, Price and Time each have both an ll and
 * a tv accessor, which resolve separate ids.
 */
val Activity.llActor: LinearLayout get() = findViewById(R.id.llActor)
val Activity.llAddress: LinearLayout get() = findViewById(R.id.llAddress)
val Activity.llAge: LinearLayout get() = findViewById(R.id.llAge)
val Activity.llCountry: LinearLayout get() = findViewById(R.id.llCountry)
val Activity.llDate: LinearLayout get() = findViewById(R.id.llDate)
val Activity.llDescription: LinearLayout get() = findViewById(R.id.llDescription)
val Activity.llDirector: LinearLayout get() = findViewById(R.id.llDirector)
/**
 * Genre has a RecyclerView, rvGenres, rather than a tv accessor.
 */
val Activity.llGenre: LinearLayout get() = findViewById(R.id.llGenre)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llNearDate: LinearLayout get() = findViewById(R.id.llNearDate)
val Activity.llPrice: LinearLayout get() = findViewById(R.id.llPrice)
val Activity.llTime: LinearLayout get() = findViewById(R.id.llTime)
/**
 * The custom DotPagerIndicatorView type lets callers use its own methods without casting.
 */
val Activity.pageIndicator: DotPagerIndicatorView get() = findViewById(R.id.pageIndicator)
/**
 * progressBar2 and flProgress are separate views with separate ids.
 */
val Activity.progressBar2: ProgressBar get() = findViewById(R.id.progressBar2)
val Activity.rvGenres: RecyclerView get() = findViewById(R.id.rvGenres)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.transparentImageView: ImageView get() = findViewById(R.id.transparentImageView)
val Activity.tvActor: TextView get() = findViewById(R.id.tvActor)
val Activity.tvAddress: TextView get() = findViewById(R.id.tvAddress)
val Activity.tvAddressName: TextView get() = findViewById(R.id.tvAddressName)
val Activity.tvAge: TextView get() = findViewById(R.id.tvAge)
val Activity.tvBooking: TextView get() = findViewById(R.id.tvBooking)
val Activity.tvCountry: TextView get() = findViewById(R.id.tvCountry)
val Activity.tvDate: TextView get() = findViewById(R.id.tvDate)
/**
 * Typed ExpandableTextView here but TextView in the activity_atm_info package, so the import
 * decides the type; reading it where the view is a plain TextView throws ClassCastException.
 */
val Activity.tvDescription: ExpandableTextView get() = findViewById(R.id.tvDescription)
val Activity.tvDirector: TextView get() = findViewById(R.id.tvDirector)
val Activity.tvMetro: TextView get() = findViewById(R.id.tvMetro)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvNearDate: TextView get() = findViewById(R.id.tvNearDate)
val Activity.tvPrice: TextView get() = findViewById(R.id.tvPrice)
val Activity.tvRating: TextView get() = findViewById(R.id.tvRating)
val Activity.tvTags: TextView get() = findViewById(R.id.tvTags)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
/**
 * Each read returns the same ViewPager while the layout stays set, so an adapter set on it stays
 * attached between reads.
 */
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
