// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_splash_screen (imported as kotlinx.android.synthetic.main.activity_splash_screen.*).
package kotlinx.android.synthetic.main.activity_splash_screen

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R

val Activity.imageView: ImageView get() = findViewById(R.id.imageView)
val Activity.imageView2: ImageView get() = findViewById(R.id.imageView2)
val Activity.ivName: ImageView get() = findViewById(R.id.ivName)
val Activity.ivNameFill: ImageView get() = findViewById(R.id.ivNameFill)
val Activity.ivSun: ImageView get() = findViewById(R.id.ivSun)
val Activity.splash_container: FrameLayout get() = findViewById(R.id.splash_container)
val Activity.tvWelcomeText: TextView get() = findViewById(R.id.tvWelcomeText)
