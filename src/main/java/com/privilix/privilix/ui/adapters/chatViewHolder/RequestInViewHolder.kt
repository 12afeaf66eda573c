/*
 * Binds an incoming request message in a chat list: time, reaction, result text and one tappable
 * row per attached URL. Tapping a row saves the file locally if it is not already there, then
 * opens it. Images and PDFs live in app-private storage and open in RequestDocActivity, other
 * known types live in the external app files directory and go to another app through a
 * FileProvider URI, and URLs with no known MIME type go straight to ACTION_VIEW. Downloads run on
 * a worker thread, with onMessageListener told before the download starts and after it succeeds.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessagePartsRequest
import com.privilix.privilix.entities.request.RequestUrl
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.ui.activities.RequestDocActivity
import com.privilix.privilix.utils.DatabaseUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection

/**
 * Looks up all child views once at construction, and passes service and tariff through to
 * ChatViewHolder.
 */
class RequestInViewHolder(itemView: View,
                          service: Service?,
                          tariff: Tariff?):
        ChatViewHolder(itemView,service,tariff), IContract.IMessage,IContract.IFile {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvRequestMore: TextView = itemView.findViewById(R.id.tv_request_more)
    private val llRequestResult: LinearLayout = itemView.findViewById(R.id.ll_request_result)
    private val llRequestUrl: LinearLayout = itemView.findViewById(R.id.ll_request_url)
    private val tvRequestResult: TextView = itemView.findViewById(R.id.tv_request_result)

    /**
     * Rewritten on every bind and read only when the "request more" text is clicked, so the click
     * always uses the id from the latest bound message.
     */
    private var requestId: Long = 0

    override fun setMessage(message: Message, isLast: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        tvDate.text = message.time
        // A null reaction is set to empty text so a reused holder does not keep the previous
        // message's reaction.
        tvReaction.text = if (message.reaction == null) "" else message.reaction


        val messagePartsRequest: MessagePartsRequest = message.messagePartsRequest
        // The stored request, when found, takes priority over the copy carried inside the message.
        val request = DatabaseUtils.getRequestByID(messagePartsRequest.requestId)
        // A valid stored request gives its own id; otherwise a valid message part gives its id;
        // otherwise -1.
        requestId = if (request != null && request.isValid) {
            request.requestId
        } else {
            if (messagePartsRequest.isValid) {
                messagePartsRequest.requestId
            } else {
                -1
            }
        }

        // Null or empty result text hides the whole result block.
        if (messagePartsRequest.text == null || "" == messagePartsRequest.text) {
            llRequestResult.visibility = View.GONE
        } else {
            tvRequestResult.text = messagePartsRequest.text
            llRequestResult.visibility = View.VISIBLE
        }

        // Rows are built if either source has URLs, but a stored request with a non-empty list
        // wins. For example, a request with 2 URLs and a message part with 3 produces 2 rows, both
        // from the request.
        if (messagePartsRequest.urls != null && messagePartsRequest.urls.size > 0 || request != null && request.requestUrls != null && request.requestUrls.size > 0) {
            // Holders are reused, so old rows must be cleared or they would pile up on each bind.
            llRequestUrl.removeAllViews()
            var numOfUrls = 0
            numOfUrls = if (request != null && request.requestUrls != null && request.requestUrls.size > 0) {
                request.requestUrls.size
            } else {
                messagePartsRequest.urls.size
            }
            for (i in 0 until numOfUrls) {
                val url: RequestUrl?
                if (request != null && request.requestUrls != null && request.requestUrls.size > 0) {
                    url = request.requestUrls[i]
                } else {
                    url = messagePartsRequest.urls[i]
                }
                val itemMessageRequestUrl = LayoutInflater.from(context).inflate(R.layout.item_message_request_url, null, false) as LinearLayout
                itemMessageRequestUrl.setOnClickListener {
                    // Validity is checked again at tap time, not just when the row was built.
                    if (url != null && messagePartsRequest.isValid && url.isValid) {
                        val url_file: String = url.url

                        // downloadFile derives the saved file's name with the same helper, which
                        // is what lets the exists() checks below find an earlier download.
                        val local_filename: String = FileHelper.getFileNameFromUrlWithFormat(url_file)
                        val extension = MimeTypeMap.getFileExtensionFromUrl(url_file)
                        val type: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        // These two paths match the "request" directories that downloadFile writes
                        // into for private and public mode.
                        val formats_file_to_local = File(context.filesDir.toString() + "/request", local_filename)
                        val formats_public_local = File(context.getExternalFilesDir(null).toString() + "/request", local_filename)
                        if (type != null) {
                            // Images and PDFs are shown in the app from private storage, other files go to an external app
                            if (type.contains("image") || extension == "pdf") {
                                if (formats_file_to_local.exists()) {
                                    openFile(MODE_PRIVATE, formats_file_to_local)
                                    // The message listener is told about the click only for images
                                    // and PDFs. With a fresh download it fires before the file has
                                    // arrived.
                                    onItemMessageListener.onClickMessage(message, position)
                                } else {
                                    downloadFile(MODE_PRIVATE, url_file)
                                    onItemMessageListener.onClickMessage(message, position)
                                }
                            } else {
                                if (formats_public_local.exists()) {
                                    openFile(MODE_PUBLIC, formats_public_local)
                                } else {
                                    downloadFile(MODE_PUBLIC, url_file)
                                }
                            }
                        } else {
                            // With no MIME type from the extension, the raw URL is handed to
                            // whatever app handles it.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(url_file)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            context.startActivity(intent)
                        }
                    }
                }
                llRequestUrl.addView(itemMessageRequestUrl)
            }
            llRequestUrl.visibility = View.VISIBLE
        } else {
            llRequestUrl.visibility = View.GONE
        }
        // The listener reads the requestId field when clicked, so it matches the most recent
        // setMessage call.
        tvRequestMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (messagePartsRequest.isValid) {
                    onItemMessageListener.onClickRequestMore(requestId, position, null, null)
                }
            }
        })
    }

    /**
     * Private mode passes the absolute path, extension and MIME type as extras to
     * RequestDocActivity. Public mode wraps the file in a FileProvider URI and grants read access
     * to the viewing app.
     */
    private fun openFile(mode: Int, save: File) {
        val extension = MimeTypeMap.getFileExtensionFromUrl(save.path)
        val type: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (mode == MODE_PRIVATE) {
            val intent = Intent(context, RequestDocActivity::class.java)
            intent.putExtra("request_uri", save.absolutePath)
            intent.putExtra("request_extension", extension)
            intent.putExtra("request_type", type)
            context.startActivity(intent)
        }
        if (mode == MODE_PUBLIC) {
            var uri_share_file: Uri? = null
            try {
                // If the URI cannot be built, the error is only printed, uri_share_file stays null
                // and nothing is opened.
                uri_share_file = FileHelper.getUriFileProvider(context, save)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (uri_share_file != null) {
                val viewIntent = Intent(android.content.Intent.ACTION_VIEW)
                viewIntent.setDataAndType(uri_share_file, type)
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    context.startActivity(viewIntent)
                } catch (e: ActivityNotFoundException) {
                    // The Toast is posted to the main looper because openFile can run on the
                    // download thread.
                    Handler(Looper.getMainLooper()).post {
                        Toast.makeText(context, context.getString(R.string.no_apps_for_file), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Runs onClickRequestsMessage on the calling thread, then downloads on a new thread. After a
     * successful rename, onLoadedRequestMessage fires and the file is opened from that worker
     * thread. Malformed URLs and I/O failures are only printed, so the loaded callback does not
     * fire for them.
     */
    private fun downloadFile(typeFile: Int, url_file: String) {
        val listener = onMessageListener
        if (listener != null) {
            listener.onClickRequestsMessage()
        }
        val th = Thread {
            try {
                val url = URL(url_file)
                val fileName = FileHelper.getFileNameFromUrlWithFormat(url_file)
                val urlConnection: URLConnection = url.openConnection()
                val ins: InputStream = (urlConnection as HttpURLConnection).getInputStream()
                var formats_private_local: File? = null
                if (typeFile == MODE_PRIVATE) {
                    formats_private_local = File(context.filesDir,
                            "request")
                }
                var formats_public_local: File? = null
                if (typeFile == MODE_PUBLIC) {
                    formats_public_local = File(context.getExternalFilesDir(null),
                            "request")
                }
                val dir: File?
                if (typeFile == MODE_PRIVATE) {
                    dir = formats_private_local
                } else {
                    dir = formats_public_local
                }
                // Creates the "request" directory on first use, so createTempFile has somewhere to
                // write.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs()
                }
                // The download goes to a temp file of its own first and is renamed when complete. This keeps a
                // partial file from sitting under the final name, which the exists() check would
                // take as already downloaded.
                val temp = try {
                    val tmp = File.createTempFile("temp", null, dir)
                    FileOutputStream(tmp).use { fos ->
                        val buff = ByteArray(1024)
                        var len = 0
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        while (ins.read(buff).also({ len = it }) > 0) {
                            fos.write(buff, 0, len)
                        }
                    }
                    tmp
                } finally {
                    // Runs whether the copy finishes or throws, so the stream is closed and the
                    // connection released either way.
                    ins.close()
                    (urlConnection as HttpURLConnection).disconnect()
                }
                val save = File(dir, fileName)
                // Once the file sits under its final name, later taps find it with exists() and
                // open it without downloading again.
                temp.renameTo(save)
                if (listener != null) {
                    listener.onLoadedRequestMessage()
                }
                openFile(typeFile, save)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        th.start()
    }

    companion object {
        /**
         * Choose both the storage directory and the way openFile presents the file.
         */
        private const val MODE_PRIVATE = 0
        private const val MODE_PUBLIC = 1
    }

}
