/*
 * Shows a preview frame of a video in an ImageView without blocking the UI thread. A background
 * task first looks the frame up in FileHelper's preview cache. On a miss it extracts a frame with
 * MediaMetadataRetriever and saves it to the cache. The UI thread then sets the image, hides the
 * progress bar and shows or hides the video marker depending on success.
 */
package com.privilix.privilix.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import com.privilix.privilix.helpers.FileHelper
import java.io.IOException
import java.lang.ref.WeakReference

object PreviewVideoLoader {

    @JvmStatic
    fun loadFrameFromVideo(
        videoPath: String, imageView: ImageView, progressBar: ProgressBar?,
        videoImageView: ImageView?, isAvatar: Boolean, vector: Int?
    ) {
        // Weak references keep the task from holding the views and the context after the screen is
        // gone. If the image view has been collected, the result is simply dropped.
        val imageViewReference = WeakReference(imageView)
        val videoImageViewReference = WeakReference(videoImageView)
        val progressBarReference = WeakReference(progressBar)
        val context: Context = imageView.context
        val contextWeakReference = WeakReference(context)
        val retrieveFrameTask: AsyncTask<String?, Void?, Bitmap?> =
            object : AsyncTask<String?, Void?, Bitmap?>() {
                override fun doInBackground(vararg params: String?): Bitmap? {
                    try {
                        // Any failure, including a missing context or a frame that could not be
                        // extracted, is logged and becomes null, so onPostExecute shows the
                        // fallback look.
                        val context = contextWeakReference.get() ?: return null
                        var result = FileHelper.getPreviewFromCacheByUrl(context, params[0])
                        if (result == null) {
                            result = getFrame(params[0]!!)
                            FileHelper.savePreviewToFile(context, params[0]!!, result)
                        }
                        return result
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(bitmap: Bitmap?) {
                    super.onPostExecute(bitmap)
                    val imageView = imageViewReference.get()
                    val progressBar = progressBarReference.get()
                    val videoView = videoImageViewReference.get()
                    if (imageView == null) {
                        return
                    }
                    imageView.setImageBitmap(bitmap)
                    progressBar?.visibility = View.GONE
                    // On failure an avatar's background is cleared, while any other view uses
                    // vector as its background resource, so vector must be non-null when isAvatar
                    // is false.
                    if (bitmap == null) {
                        if (isAvatar) imageView.background = null else imageView.setBackgroundResource(
                            vector!!
                        )
                        videoView?.visibility = View.GONE
                    } else {
                        imageView.background = null
                        videoView?.visibility = View.VISIBLE
                    }
                }
            }
        // Uses the thread pool executor so several previews can load in parallel rather than one
        // after another on the default serial executor.
        retrieveFrameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoPath)
    }

    @Throws(IllegalArgumentException::class, IOException::class)
    private fun getFrame(uri: String): Bitmap {
        var bitmap: Bitmap? = null
        var m_Retriever: MediaMetadataRetriever? = null
        try {
            m_Retriever = MediaMetadataRetriever()
            // The empty header map is passed as it stands. frameAtTime with no time argument
            // returns whatever frame the retriever picks as representative.
            m_Retriever.setDataSource(uri, HashMap())
            bitmap = m_Retriever.frameAtTime
        } catch (ex: IllegalArgumentException) {
            // Assume this is a corrupt video file
            ex.printStackTrace()
            // A bad source is rethrown as a new IllegalArgumentException. The retriever is
            // released in finally on every path, and a null frame fails at the non-null assertion.
            throw IllegalArgumentException("Bad argument" + ex.message)
        } finally {
            m_Retriever?.release()
        }
        return bitmap!!
    }
}
