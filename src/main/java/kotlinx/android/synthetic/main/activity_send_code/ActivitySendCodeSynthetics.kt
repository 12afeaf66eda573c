// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_send_code (imported as kotlinx.android.synthetic.main.activity_send_code.*).
package kotlinx.android.synthetic.main.activity_send_code

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.animatedTextview.AnimatedCodeEditText

val Activity.etFirst: AnimatedCodeEditText get() = findViewById(R.id.etFirst)
val Activity.etFirstHint: TextView get() = findViewById(R.id.etFirstHint)
val Activity.etSecond: AnimatedCodeEditText get() = findViewById(R.id.etSecond)
val Activity.llCode: LinearLayout get() = findViewById(R.id.llCode)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.llSendCode: LinearLayout get() = findViewById(R.id.llSendCode)
val Activity.tvCode: TextView get() = findViewById(R.id.tvCode)
val Activity.tvTimer: TextView get() = findViewById(R.id.tvTimer)
