package com.privilix.privilix.utils

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageHelper {

    /**
     * A new empty jpg in the app's external Pictures folder, the one FileProvider shares as
     * "camera". Null if that storage is not available.
     */
    fun createFile(context: Context): File? {
        val directory = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        val time = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return runCatching { File.createTempFile("IMG_${time}_", ".jpg", directory) }.getOrNull()
    }

    /**
     * Copies the image behind uri (e.g. a cropper result) into a new file from createFile.
     */
    fun from(context: Context, uri: Uri): File? {
        val file = createFile(context) ?: return null
        return runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
            file
        }.getOrNull()
    }
}
