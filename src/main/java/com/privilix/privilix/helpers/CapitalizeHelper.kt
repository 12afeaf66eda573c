package com.privilix.privilix.helpers

import java.util.Locale

object CapitalizeHelper
{
    /**
     * The first character upper case and the rest lower case: "cAR" gives "Car". "" stays "".
     */
    @JvmStatic
    fun capitalize(text: String): String {
        if (text.isEmpty()) return text
        return text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1).lowercase(Locale.getDefault())
    }
}
