// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_kassa_main (imported as kotlinx.android.synthetic.main.activity_kassa_main.*).
package kotlinx.android.synthetic.main.activity_kassa_main

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.privilix.privilix.R
import com.privilix.privilix.customView.calendarView.CalendarPickerView

/**
 * Each accessor looks its view up anew on every read; a file that also imports another kassa
 * package with * cannot use shared names such as cbToday or tvTitle without an ambiguity error.
 */
val Activity.calendarPickerView: CalendarPickerView get() = findViewById(R.id.calendarPickerView)
/**
 * The seven date sets (cb, ll and tv for Today, Tomorrow, Week, Weekend, Month, AllDate and Date)
 * repeat those of the kassa schedule packages with identical ids.
 */
val Activity.cbAllDate: CheckBox get() = findViewById(R.id.cbAllDate)
val Activity.cbDate: CheckBox get() = findViewById(R.id.cbDate)
val Activity.cbMonth: CheckBox get() = findViewById(R.id.cbMonth)
val Activity.cbToday: CheckBox get() = findViewById(R.id.cbToday)
val Activity.cbTomorrow: CheckBox get() = findViewById(R.id.cbTomorrow)
val Activity.cbWeek: CheckBox get() = findViewById(R.id.cbWeek)
val Activity.cbWeekend: CheckBox get() = findViewById(R.id.cbWeekend)
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.ivSearchClearAfisha: ImageView get() = findViewById(R.id.ivSearchClearAfisha)
val Activity.llAllDate: LinearLayout get() = findViewById(R.id.llAllDate)
val Activity.llDate: LinearLayout get() = findViewById(R.id.llDate)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llMonth: LinearLayout get() = findViewById(R.id.llMonth)
val Activity.llSelectDates: LinearLayout get() = findViewById(R.id.llSelectDates)
val Activity.llToday: LinearLayout get() = findViewById(R.id.llToday)
val Activity.llTomorrow: LinearLayout get() = findViewById(R.id.llTomorrow)
val Activity.llWeek: LinearLayout get() = findViewById(R.id.llWeek)
val Activity.llWeekend: LinearLayout get() = findViewById(R.id.llWeekend)
/**
 * Three RecyclerViews, rvCities, rvCompilations and rvSearch, each with its own id, so each needs
 * its own adapter.
 */
val Activity.rvCities: RecyclerView get() = findViewById(R.id.rvCities)
val Activity.rvCompilations: RecyclerView get() = findViewById(R.id.rvCompilations)
val Activity.rvSearch: RecyclerView get() = findViewById(R.id.rvSearch)
/**
 * TextInputEditText's text is an Editable that may be null, so reading the query needs a null
 * check.
 */
val Activity.tietSearchAfisha: TextInputEditText get() = findViewById(R.id.tietSearchAfisha)
val Activity.tvAllDate: TextView get() = findViewById(R.id.tvAllDate)
/**
 * This package declares no flProgress accessor, unlike the event schedule and info ones.
 */
val Activity.tvCity: TextView get() = findViewById(R.id.tvCity)
val Activity.tvDate: TextView get() = findViewById(R.id.tvDate)
val Activity.tvMonth: TextView get() = findViewById(R.id.tvMonth)
val Activity.tvTime: TextView get() = findViewById(R.id.tvTime)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tvToday: TextView get() = findViewById(R.id.tvToday)
val Activity.tvTomorrow: TextView get() = findViewById(R.id.tvTomorrow)
val Activity.tvWeek: TextView get() = findViewById(R.id.tvWeek)
val Activity.tvWeekend: TextView get() = findViewById(R.id.tvWeekend)
