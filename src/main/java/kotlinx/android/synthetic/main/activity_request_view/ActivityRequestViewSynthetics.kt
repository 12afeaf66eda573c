// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_request_view (imported as kotlinx.android.synthetic.main.activity_request_view.*).
package kotlinx.android.synthetic.main.activity_request_view

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R

val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
