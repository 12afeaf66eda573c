package com.privilix.privilix.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

object FileUtils {

    /**
     * The file behind a file uri, or the path a content provider reports in its data column.
     * Null when the uri names no path on disk; the file may still be missing, so callers check
     * exists().
     */
    fun getFile(context: Context, uri: Uri): File? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path?.let { File(it) }
        }
        val path = runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) else null
            }
        }.getOrNull()
        return path?.let { File(it) }
    }
}

/**
 * Copies the uri's content into directory under its display name. Null if the content can't be
 * read or written.
 */
fun getFileFromUri(context: Context, contentResolver: ContentResolver, uri: Uri, directory: File): File? {
    val name = context.getFileName(uri) ?: uri.lastPathSegment ?: return null
    val file = File(directory, File(name).name)
    return runCatching {
        contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file
    }.getOrNull()
}
