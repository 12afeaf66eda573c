/*
 * Displays a local file, either a PDF in the PDF view or a .txt file rendered as HTML text, whose
 * path and format arrive as intent extras. onCreate reads the path, format, share text and display
 * name, then calls initViews, or shows an error dialog when path or format is null. initViews
 * picks a branch by the lowercased format, which must include the leading dot. A PDF load failure
 * shows the error dialog, while text read errors are only logged. Back always returns
 * RESULT_CANCELED.
 */
package com.privilix.privilix.ui.activities

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.utils.changeLocale

import kotlinx.android.synthetic.main.activity_read_files_layout.*

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.util.Locale

class OpenFilesActivity : AppCompatActivity(), IContract.ITypeFile {

    /**
     * From FILE_CONTENT; used only as the text for the PDF share dialog.
     */
    private var fileContent: String? = null
    private var fileName: String? = null

    companion object {
        /**
         * FILE_PATH and FILE_FORMAT are required; the content and name extras are optional.
         */
        const val FILE_PATH = "file_path"
        const val FILE_FORMAT = "file_format"
        const val FILE_CONTENT = "file_content"
        const val FILE_CONTENT_NAME = "file_content_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_read_files_layout)

        val extras = intent.extras

        // If either required key is absent, nothing is shown, not even the error dialog.
        if (extras != null
                && extras.containsKey(FILE_PATH)
                && extras.containsKey(FILE_FORMAT)) {

            val path = extras.getString(FILE_PATH)
            val format = extras.getString(FILE_FORMAT)
            fileContent = extras.getString(FILE_CONTENT)
            fileName = extras.getString(FILE_CONTENT_NAME)

            if (path != null && format != null) {
                // Lowercased so ".PDF" and ".pdf" reach the same branch.
                initViews(path, format.toLowerCase(Locale.getDefault()))
            } else {
                val onPositiveCallback: InfoMainDialog.OnActionsClickListener = object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(dialogInfoMain: InfoMainDialog) {
                        // Closes only the dialog; the activity stays open with an empty layout.
                        dialogInfoMain.cancel()
                    }
                }
                val dialog = InfoMainDialog(this)
                dialog.setMessage(this.getString(R.string.dialog_error_read_file))
                dialog.setPositiveButton(this.getString(R.string.dialog_ok), onPositiveCallback)
                dialog.show()
            }

        }
    }

    override fun attachBaseContext(base: Context) {
        val locale = AppStorage.getLanguage(base)
        super.attachBaseContext(changeLocale(base, locale))
    }

    private fun initViews(path: String, format: String) {

        // A null name leaves the title blank.
        tvTitle.text = fileName

        llHome.setOnClickListener { onBackPressed() }
        // The dot is part of the match, so "pdf" without it matches neither branch and nothing is
        // shown.
        if (".pdf" == format) {
            val file = File(path)
            // A missing file shows nothing and no dialog.
            if (file.exists()) {
                try {
                    v_pdf.fromFile(file)
                        .load()
                    v_pdf.visibility = View.VISIBLE
                    ivShare.visibility = View.VISIBLE
                    ivShare.setOnClickListener {
                        // Requires FILE_CONTENT; if it was not supplied, tapping throws.
                        Utils.showShareDialog(this, fileContent!!)
                    }
                } catch (exc: Exception) {
                    exc.printStackTrace()
                    val onPositiveCallback: InfoMainDialog.OnActionsClickListener = object : InfoMainDialog.OnActionsClickListener {
                        override fun onActionClick(dialogInfoMain: InfoMainDialog) {
                            dialogInfoMain.cancel()
                        }
                    }
                    InfoMainDialog(this).apply {
                        setMessage(getString(R.string.dialog_error_read_file))
                        setPositiveButton(getString(R.string.dialog_ok), onPositiveCallback)
                    }.show()
                }
            }
        }
        if (".txt" == format) {
            val file = File(path)
            if (file.exists()) {
                try {
                    val sb = StringBuilder()
                    // use closes the reader even if readLine throws.
                    BufferedReader(FileReader(file)).use { br ->

                    var line: String?
                    while (true) {
                        line = br.readLine()
                        if (line == null) break
                        // readLine strips line endings and none are added back, so "a" and "b"
                        // become "ab"; line breaks must come from HTML tags.
                        sb.append(line)
                    }
                    }

                    // API 24 and above take the flags overload; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_text!!.text = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        tv_text!!.text = Html.fromHtml(sb.toString())
                    }
                    sv_text!!.visibility = View.VISIBLE
                } catch (ex: IOException) {
                    // The scroll view stays hidden after a read error.
                    ex.printStackTrace()
                }
            }
        }
    }


    override fun onBackPressed() {
        // Sets the cancel result explicitly, then finishes with a fade.
        setResult(Activity.RESULT_CANCELED)
        finish()
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
