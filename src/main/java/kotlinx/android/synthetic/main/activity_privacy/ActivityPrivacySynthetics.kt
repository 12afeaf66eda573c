// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_privacy (imported as kotlinx.android.synthetic.main.activity_privacy.*).
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R

val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.tvPrivacyPolicy: TextView get() = findViewById(R.id.tvPrivacyPolicy)
val Activity.wvPrivacyPolicy: WebView get() = findViewById(R.id.wvPrivacyPolicy)
