package com.privilix.privilix.helpers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID

object FileHelper
{
    private const val PREVIEW_FOLDER = "previews"

    /**
     * The last path segment of url without its query: "https://h/docs/a.pdf?t=1" gives "a.pdf".
     */
    @JvmStatic
    fun getFileNameFromUrlWithFormat(url: String): String = url.substringBefore('?').substringAfterLast('/')

    /**
     * The extension of the file name in path with its dot, as written (".PDF" stays ".PDF"), or ""
     * when the name has none.
     */
    @JvmStatic
    fun getFileFormat(path: String): String {
        val name = getFileNameFromUrlWithFormat(path)
        val dot = name.lastIndexOf('.')
        return if (dot == -1) "" else name.substring(dot)
    }

    /**
     * The lower-case extension of url without its dot, cut at a query, '%' or '/', or null when
     * there is no dot.
     */
    @JvmStatic
    fun fileExt(url: String): String? {
        val urlStr = url.substringBefore('?')
        if (urlStr.lastIndexOf('.') == -1) return null
        return urlStr.substring(urlStr.lastIndexOf('.') + 1)
            .substringBefore('%')
            .substringBefore('/')
            .lowercase(Locale.getDefault())
    }

    /**
     * A content uri of the app's FileProvider for file, which must lie in a folder listed in
     * xml/file_paths; otherwise FileProvider throws IllegalArgumentException.
     */
    @JvmStatic
    fun getUriFileProvider(context: Context?, file: File?): Uri =
        FileProvider.getUriForFile(context!!, context.packageName + ".provider", file!!)

    @JvmStatic
    fun getUriFileProvider(context: Context?, path: String?): Uri = getUriFileProvider(context, File(path!!))

    /**
     * The cached preview frame of the video at url, or null when none has been saved.
     */
    @JvmStatic
    fun getPreviewFromCacheByUrl(context: Context, url: String?): Bitmap? {
        if (url == null) return null
        val file = getPreviewFile(context, url)
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    @JvmStatic
    fun savePreviewToFile(context: Context, url: String, bitmap: Bitmap) {
        val file = getPreviewFile(context, url)
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    // One file per url in the cache folder, named by a hash of the url.
    private fun getPreviewFile(context: Context, url: String): File =
        File(File(context.cacheDir, PREVIEW_FOLDER), UUID.nameUUIDFromBytes(url.toByteArray()).toString() + ".jpg")
}
