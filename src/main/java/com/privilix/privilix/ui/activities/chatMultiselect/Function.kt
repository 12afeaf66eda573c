package com.privilix.privilix.ui.activities.chatMultiselect

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

/**
 * Helpers of the album screen: dp to pixels by the screen density, and the check for permissions
 * that are not granted yet.
 */
object Function {
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * (context.resources.displayMetrics.densityDpi / 160f)

    fun hasNotPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
}
