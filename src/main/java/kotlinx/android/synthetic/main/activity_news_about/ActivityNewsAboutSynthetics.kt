// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_news_about (imported as kotlinx.android.synthetic.main.activity_news_about.*).
package kotlinx.android.synthetic.main.activity_news_about

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R

val Activity.btnWant: TextView get() = findViewById(R.id.btnWant)
val Activity.ivImage: ImageView get() = findViewById(R.id.ivImage)
val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.ltvDate: TextView get() = findViewById(R.id.ltvDate)
val Activity.ltvName: TextView get() = findViewById(R.id.ltvName)
val Activity.tvDescriptionNews: TextView get() = findViewById(R.id.tvDescriptionNews)
