package com.privilix.privilix.utils

import android.app.PendingIntent
import android.os.Build

/**
 * Android 12 requires the mutability flag on every PendingIntent; FLAG_IMMUTABLE exists from 23.
 */
fun getPendingIntentFlags(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
}
