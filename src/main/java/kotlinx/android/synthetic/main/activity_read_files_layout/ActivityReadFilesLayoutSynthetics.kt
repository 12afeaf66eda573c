// Stands in for the view accessors that the removed kotlin-android-extensions plugin generated for
// the layout activity_read_files_layout (imported as kotlinx.android.synthetic.main.activity_read_files_layout.*).
package kotlinx.android.synthetic.main.activity_read_files_layout

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.github.barteksc.pdfviewer.PDFView
import com.privilix.privilix.R

val Activity.ivShare: ImageView get() = findViewById(R.id.ivShare)
val Activity.llHome: LinearLayout get() = findViewById(R.id.llHome)
val Activity.sv_text: ScrollView get() = findViewById(R.id.sv_text)
val Activity.tvTitle: TextView get() = findViewById(R.id.tvTitle)
val Activity.tv_text: TextView get() = findViewById(R.id.tv_text)
val Activity.v_pdf: PDFView get() = findViewById(R.id.v_pdf)
