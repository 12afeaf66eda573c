/*
 * Reads the content length reported for the URL in messageContent on a background thread, then
 * passes it with messageId to DatabaseUtils.saveMessageAfterDocPreview on the main thread.
 */
package com.privilix.privilix.utils

import android.annotation.SuppressLint
import android.os.AsyncTask
import java.net.HttpURLConnection
import java.net.URL

class DocPreview(
    private val messageId: String?,
    private val messageContent: String?
) : AsyncTask<String, Void, Int>() {

    private var fileSize: Int = 0

    override fun doInBackground(vararg params: String): Int {
        try {
            val url = URL(messageContent)
            val urlConnection = url.openConnection()
            try {
                urlConnection.connect()
                fileSize = urlConnection.contentLength
            } finally {
                (urlConnection as? HttpURLConnection)?.disconnect()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Stays 0 if the URL cannot be parsed or connected, and contentLength itself is -1 when
        // the server reports no length.
        return fileSize
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onPostExecute(result: Int) {
        super.onPostExecute(result)
        DatabaseUtils.saveMessageAfterDocPreview(messageId, null, result)
    }
}
