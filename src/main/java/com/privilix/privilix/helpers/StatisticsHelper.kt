package com.privilix.privilix.helpers

import android.content.Context
import android.util.Log

/**
 * Analytics events. No analytics library is part of the build, so each event is only written to
 * the log.
 */
object StatisticsHelper
{
    private const val TAG = "StatisticsHelper"

    @JvmStatic
    fun logLoginEvent(phone: String, context: Context?) {
        // The phone number is personal data and stays out of the log.
        Log.d(TAG, "login")
    }

    @JvmStatic
    fun logEventOpenSectionFirebase(context: Context?, section: String) {
        Log.d(TAG, "open_section section=$section")
    }

    @JvmStatic
    fun logEventSearchFirebase(query: String, count: Int, context: Context?, section: String, event: String) {
        Log.d(TAG, "$event section=$section query=$query count=$count")
    }
}
