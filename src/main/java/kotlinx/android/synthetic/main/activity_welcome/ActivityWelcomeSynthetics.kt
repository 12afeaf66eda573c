// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_welcome (imported as kotlinx.android.synthetic.main.activity_welcome.*).
package kotlinx.android.synthetic.main.activity_welcome

import android.app.Activity
import android.widget.TextView
import com.privilix.privilix.R

val Activity.tvWelcomeText: TextView get() = findViewById(R.id.tvWelcomeText)
