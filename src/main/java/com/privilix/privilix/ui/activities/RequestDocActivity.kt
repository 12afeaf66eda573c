/*
 * Shows one document described by intent extras: an image when the type extra contains "image",
 * otherwise a PDF read from a file path when the extension is "pdf". If neither matches, nothing
 * is loaded. The action bar is set up first, and the PDF path then replaces its exit button with a
 * share button that sends the URL extra as plain text. Leaving always returns RESULT_OK carrying
 * the request id it received.
 */
package com.privilix.privilix.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.PDFView
import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale
import kotlinx.android.synthetic.main.activity_request_view.*
import java.io.File

@SuppressLint("Registered")
class RequestDocActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_REQUEST_URI = "request_uri"
        private const val EXTRA_REQUEST_URL = "request_url"
        private const val EXTRA_REQUEST_ID = "request_id"
        const val EXTRA_EXTENSION = "request_extension"

        const val EXTRA_TYPE = "request_type"
    }

    private var uri: String? = null
    private var url: String? = null
    private var requestId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)

        setContentView(R.layout.activity_request_view)
        uri = intent.getStringExtra(EXTRA_REQUEST_URI)
        url = intent.getStringExtra(EXTRA_REQUEST_URL)
        // Defaults to 0 when the extra is absent, and is handed back unchanged in the result from
        // onBackPressed.
        requestId = intent.getLongExtra(EXTRA_REQUEST_ID, 0L)
        val extension = intent.getStringExtra(EXTRA_EXTENSION)
        val type = intent.getStringExtra(EXTRA_TYPE)
        // Set up before the content, as the PDF swaps the exit button for a share button.
        setupActionBar()
        // The type is checked first, so an image type wins even when the extension is "pdf".
        if (type != null && type.contains("image")) {
            createImage()
        } else if (extension != null && extension == "pdf") {
            createPDF()
        }
    }

    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, lang))
    }

    /**
     * Called only from createPDF, after the no-argument setup has run, so its visibility changes
     * win over the defaults.
     */
    private fun setupActionBar(listener: View.OnClickListener) {
        ivShare.visibility = View.VISIBLE
        ivExit.visibility = View.GONE

        ivShare.setOnClickListener(listener)
    }

    private fun setupActionBar() {
        tvTitle.text = getString(R.string.title_activity_requests)
        llHome.setOnClickListener {
            onBackPressed()
        }
                ivExit.setOnClickListener {
                    onBackPressed()
                }

        ivShare.visibility = View.GONE
        ivExit.visibility = View.VISIBLE
    }

    private fun createImage() {
        val view = findViewById<ImageView>(R.id.iv_image)
        if (view != null) {
            // The uri extra is parsed as a URI here, whereas createPDF uses the same string as a
            // file path.
            view.setImageURI(Uri.parse(uri))
            view.visibility = View.VISIBLE
        }
    }

    private fun createPDF() {
        // Nothing is loaded when no uri extra was passed; the string is treated as a local file
        // path, not a content URI.
        uri?.let {
            val asset = File(uri)
            val view = findViewById<PDFView>(R.id.v_pdf)
            if (view != null) {
                view.fromFile(asset).load()
                view.visibility = View.VISIBLE

                setupActionBar(View.OnClickListener {
                    val sharingIntent = Intent(Intent.ACTION_SEND)
                    sharingIntent.action = Intent.ACTION_SEND
                    // Only the URL extra is shared as text, not the PDF file itself.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, url)
                    sharingIntent.type = "text/plain"
                    startActivity(sharingIntent)
                })
            }
        }
    }

    /**
     * The home area and the exit button both route here, so every way out reports RESULT_OK with
     * the request id.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra(EXTRA_REQUEST_ID, requestId)
        setResult(RESULT_OK, intent)

        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
