package com.privilix.privilix.helpers

import android.content.Context

/**
 * Converts between dp and pixels with the display density of the given context. Results are whole
 * pixels (or dp), rounded to the nearest for px and truncated for dp.
 */
object ConverterHelper
{
    // The context is nullable for callers holding a Fragment's context; it must not be null.
    @JvmStatic
    fun getPxFromDp(context: Context?, dp: Int): Int = getPxFromDp(context, dp.toFloat())

    @JvmStatic
    fun getPxFromDp(context: Context?, dp: Float): Int = (dp * context!!.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getDpFromPx(context: Context?, px: Int): Int = (px / context!!.resources.displayMetrics.density).toInt()
}
