package com.privilix.privilix.utils

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper

/**
 * Reads the duration of an audio file, from a url or, with isLocalFile, from a path on disk.
 */
class AudioDataRetriever(private val source: String?, private val isLocalFile: Boolean = false) {

    /**
     * The file is read on a background thread; callback gets the duration in milliseconds on the
     * main thread. If the duration can't be read, callback is not called.
     */
    fun getDuration(callback: (Long) -> Unit) {
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                if (isLocalFile) {
                    retriever.setDataSource(source)
                } else {
                    retriever.setDataSource(source, HashMap())
                }
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                if (duration != null) {
                    Handler(Looper.getMainLooper()).post { callback(duration) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
        }.start()
    }
}
