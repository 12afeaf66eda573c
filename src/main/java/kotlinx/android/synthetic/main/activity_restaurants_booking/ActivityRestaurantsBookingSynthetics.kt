// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_restaurants_booking (imported as kotlinx.android.synthetic.main.activity_restaurants_booking.*).
package kotlinx.android.synthetic.main.activity_restaurants_booking

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.privilix.privilix.R

/**
 * Each getter calls findViewById on every read and caches nothing, so code that reads one of these
 * in a loop repeats the lookup each time; keep the view in a local when that matters.
 */
val Activity.etCode: EditText get() = findViewById(R.id.etCode)
val Activity.etFifth: EditText get() = findViewById(R.id.etFifth)
val Activity.etFirst: EditText get() = findViewById(R.id.etFirst)
val Activity.etFourth: EditText get() = findViewById(R.id.etFourth)
val Activity.etSecond: EditText get() = findViewById(R.id.etSecond)
val Activity.etThird: EditText get() = findViewById(R.id.etThird)
/**
 * The lookup runs against whatever content view the activity has set at the moment of the read, so
 * reading a getter before setContentView, or on an activity whose layout lacks the id, finds
 * nothing.
 */
val Activity.ivCode: ImageView get() = findViewById(R.id.ivCode)
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.ivMinusAdult: ImageView get() = findViewById(R.id.ivMinusAdult)
val Activity.ivPlusAdult: ImageView get() = findViewById(R.id.ivPlusAdult)
val Activity.llCode: LinearLayout get() = findViewById(R.id.llCode)
val Activity.llComments: LinearLayout get() = findViewById(R.id.llComments)
val Activity.llDatesDetail: LinearLayout get() = findViewById(R.id.llDatesDetail)
/**
 * llHome and tvTitle carry the same names and the same R.id values as getters in the other layout
 * packages, so a file that star-imported two of those packages would meet ambiguous names.
 */
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llRestCode: LinearLayout get() = findViewById(R.id.llRestCode)
val Activity.llSend: LinearLayout get() = findViewById(R.id.llSend)
val Activity.llShowCode: LinearLayout get() = findViewById(R.id.llShowCode)
val Activity.llTimes: LinearLayout get() = findViewById(R.id.llTimes)
/**
 * The declared type becomes a cast on the returned view, so if the layout holds a view of another
 * class under this id, a ClassCastException surfaces here on first read.
 */
val Activity.rvTimes: RecyclerView get() = findViewById(R.id.rvTimes)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
/**
 * The tiet getters are typed TextInputEditText and the til getters TextInputLayout; they are
 * separate views found by separate ids, so one never stands in for the other.
 */
val Activity.tietAdults: TextInputEditText get() = findViewById(R.id.tietAdults)
val Activity.tietComment: TextInputEditText get() = findViewById(R.id.tietComment)
val Activity.tietDate: TextInputEditText get() = findViewById(R.id.tietDate)
val Activity.tietHint: TextInputEditText get() = findViewById(R.id.tietHint)
val Activity.tietName: TextInputEditText get() = findViewById(R.id.tietName)
val Activity.tietPhone: TextInputEditText get() = findViewById(R.id.tietPhone)
val Activity.tietTime: TextInputEditText get() = findViewById(R.id.tietTime)
val Activity.tilDate: TextInputLayout get() = findViewById(R.id.tilDate)
val Activity.tilTime: TextInputLayout get() = findViewById(R.id.tilTime)
val Activity.tvAdultCount: TextView get() = findViewById(R.id.tvAdultCount)
val Activity.tvCode: TextView get() = findViewById(R.id.tvCode)
val Activity.tvContinue: TextView get() = findViewById(R.id.tvContinue)
val Activity.tvError: TextView get() = findViewById(R.id.tvError)
val Activity.tvThanks: TextView get() = findViewById(R.id.tvThanks)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
