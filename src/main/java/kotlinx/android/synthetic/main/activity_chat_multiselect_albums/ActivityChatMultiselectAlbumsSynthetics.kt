// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_chat_multiselect_albums (imported as kotlinx.android.synthetic.main.activity_chat_multiselect_albums.*).
package kotlinx.android.synthetic.main.activity_chat_multiselect_albums

import android.app.Activity
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R

/**
 * As with every accessor in these packages, the lookup repeats on each read and throws if the id
 * is absent from the activity's hierarchy.
 */
val Activity.container: FrameLayout get() = findViewById(R.id.container)
val Activity.flCount: FrameLayout get() = findViewById(R.id.flCount)
val Activity.galleryGridView: GridView get() = findViewById(R.id.galleryGridView)
/**
 * ivExit, llHome and tvTitle are declared with the same name and receiver in several of these
 * packages, so a file importing two of them with * gets an ambiguity error on these names.
 */
val Activity.ivExit: ImageView get() = findViewById(R.id.ivExit)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.tvCancel: TextView get() = findViewById(R.id.tvCancel)
val Activity.tvCount: TextView get() = findViewById(R.id.tvCount)
val Activity.tvSend: TextView get() = findViewById(R.id.tvSend)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
