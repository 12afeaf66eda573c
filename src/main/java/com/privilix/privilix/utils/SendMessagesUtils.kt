/*
 * Gathers the metadata sent with chat messages and device reports, and stores unsent messages.
 * Both the time zone object and the device report read the default zone id at call time, so they
 * follow a zone change. saveMessageWithoutInternet uses the calling thread's default Realm and
 * works inside or outside a transaction the caller holds.
 */
package com.privilix.privilix.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.message.Message
import io.realm.Realm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import java.io.File
import java.net.URLConnection
import java.util.TimeZone

/**
 * What goes out with chat messages and device reports, and the keeping of messages that could not
 * be sent.
 */
object SendMessagesUtils {

    /** The meta of a chat message: the device's time zone. */
    @JvmStatic
    fun getTimeZoneObject(): JSONObject = JSONObject().put(IContract.IMessage.TIMEZONE_NAME, TimeZone.getDefault().id)

    /**
     * Stores a message sent while offline, marked not delivered: the chat shows the mark, and a
     * tap on it sends the message again.
     */
    @JvmStatic
    fun saveMessageWithoutInternet(message: Message, @Suppress("UNUSED_PARAMETER") context: Context) {
        val realm = Realm.getDefaultInstance()
        // When the caller already has a write open on this thread, the save joins it and the
        // caller commits; a second beginTransaction would throw.
        val ownTransaction = !realm.isInTransaction
        if (ownTransaction) realm.beginTransaction()
        // Set after the transaction starts, because a message already managed by Realm can only be
        // changed inside one.
        message.`realmSet$isNotDelivered`(true)
        // A row with the same primary key is overwritten, so saving the same message twice leaves
        // one copy.
        realm.copyToRealmOrUpdate(message)
        if (ownTransaction) realm.commitTransaction()
        realm.close()
    }

    /** Each file as a form part body with its file name. */
    fun getMultipart(paths: List<String>): List<Pair<RequestBody, String>> = paths.map { path ->
        val file = File(path)
        // The type comes from the extension, e.g. photo.jpg gives image/jpeg; an unknown extension
        // gives a body with no content type.
        file.asRequestBody(URLConnection.guessContentTypeFromName(file.name)?.toMediaTypeOrNull()) to file.name
    }

    fun createDeviceInfo(context: Context): JsonObject {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        fun granted(permission: String) = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        val permissions = JsonArray()
        // mapOf keeps insertion order, so the permissions array lists entries in the order written
        // here.
        mapOf(
            IContract.IDevice.PERMISSION_STORAGE to granted(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            IContract.IDevice.PERMISSION_CAMERA to granted(Manifest.permission.CAMERA),
            IContract.IDevice.PERMISSION_LOCATION to granted(Manifest.permission.ACCESS_FINE_LOCATION),
            IContract.IDevice.PERMISSION_AUDIO to granted(Manifest.permission.RECORD_AUDIO),
            IContract.IDevice.PERMISSION_NOTIFICATION to NotificationManagerCompat.from(context).areNotificationsEnabled()
        ).forEach { (name, checked) ->
            permissions.add(JsonObject().apply {
                addProperty(IContract.IDevice.NAME, name)
                addProperty(IContract.IDevice.CHECKED, checked)
            })
        }
        return JsonObject().apply {
            addProperty(IContract.IDevice.APPLICATION_VERSION, packageInfo.versionName)
            // PackageInfoCompat returns the long version code on every API level; below API 28 it
            // is just versionCode.
            addProperty(IContract.IDevice.BUILD, PackageInfoCompat.getLongVersionCode(packageInfo))
            // smallestScreenWidthDp does not change with rotation; e.g. 600 dp or more gives
            // TABLET, 411 dp gives PHONE.
            addProperty(IContract.IDevice.TYPE,
                if (context.resources.configuration.smallestScreenWidthDp >= 600) IContract.IDevice.TABLET else IContract.IDevice.PHONE)
            addProperty(IContract.IDevice.PLATFORM, IContract.IDevice.ANDROID)
            addProperty(IContract.IDevice.VERSION, Build.VERSION.RELEASE)
            addProperty(IContract.IDevice.NAME, Build.MANUFACTURER)
            addProperty(IContract.IDevice.MODEL, Build.MODEL)
            addProperty(IContract.IDevice.DEVICE, Build.DEVICE)
            add(IContract.IDevice.PERMISSIONS, permissions)
            addProperty(IContract.IDevice.TIMEZONE_NAME, TimeZone.getDefault().id)
        }
    }
}
