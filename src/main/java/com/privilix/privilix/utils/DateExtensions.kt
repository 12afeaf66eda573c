package com.privilix.privilix.utils

import java.util.Locale

/**
 * "2020-03-05" (with or without a time after it) becomes "05.03.2020". Text that is not such a
 * date is returned unchanged, null gives "".
 */
fun formatDateToRussianFormat(date: String?): String {
    if (date == null) return ""
    return date.convertDate("yyyy-MM-dd", "dd.MM.yyyy").ifEmpty { date }
}

/**
 * Seconds as hours and minutes, e.g. 9000 gives "02:30". Hours are not wrapped at 24.
 */
fun Long.formatToDigitalClock(): String {
    val hours = this / 3600
    val minutes = this % 3600 / 60
    return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes)
}
