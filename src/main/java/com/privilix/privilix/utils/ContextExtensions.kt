/*
 * Gets a file name from a Uri: content Uris ask the content resolver, and other schemes take the
 * last path segment.
 */
package com.privilix.privilix.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

fun Context.getFileName(uri: Uri): String? {
    return when (uri.scheme) {
        "content" -> getContentFileName(uri)
        else -> uri.path?.let { File(it).name }
    }
}

fun Context.getContentFileName(uri: Uri): String? {
    // A null cursor, an empty result or a missing DISPLAY_NAME column all end as null.
    return runCatching {
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
            cursor.getString(columnIndex)
        }
    }.getOrNull()
}
