package com.privilix.privilix.loaders

import android.content.Context
import android.os.Bundle
import androidx.loader.content.AsyncTaskLoader
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.message.Message
import io.realm.Realm
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the file of a chat message and gives its local path, or null when the download fails.
 * The message is then marked as loaded, so the next click opens the local copy.
 */
class FileLoader(context: Context, private val args: Bundle?) : AsyncTaskLoader<String>(context) {

    override fun loadInBackground(): String? {
        val url = args?.getString(FILE_URL_KEY) ?: return null
        val messageId = args.getString(MESSAGE_ID_KEY) ?: return null
        // "1": the file opens inside the app, so it stays in internal storage; "2": it is handed
        // to another app, so it goes to the app's external storage.
        val dir = if (args.getString(STORAGE_KEY) == "2")
            File(context.getExternalFilesDir(null), DIR_NAME)
        else
            File(context.filesDir, DIR_NAME)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, messageId + (args.getString(FILE_FORMAT_KEY) ?: ""))
        // Written to a temporary file first, so a broken download never leaves a partial file
        // under the real name.
        val tempFile = File(dir, "$messageId.temp")

        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { input ->
                    FileOutputStream(tempFile).use { output -> input.copyTo(output) }
                }
            } finally {
                connection.disconnect()
            }
            if (!tempFile.renameTo(file)) {
                return null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            tempFile.delete()
            return null
        }

        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.where(Message::class.java).equalTo("_id", messageId).findFirst()?.let { message ->
                message.fileState = IContract.IMessage.IFileState.LOAD
                message.filePath = file.absolutePath
            }
        }
        realm.close()
        return file.absolutePath
    }

    companion object {
        private const val FILE_URL_KEY = "file_url_key"
        private const val FILE_FORMAT_KEY = "file_format_key"
        private const val MESSAGE_ID_KEY = "message_id"
        private const val STORAGE_KEY = "storage"
        private const val DIR_NAME = "chat"
    }
}
