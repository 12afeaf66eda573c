/*
 * Holds the two navigation arguments of the cards screen and converts them to and from a Bundle
 * under the keys request_id and search_url. When a key is absent, -1 and the empty string take its
 * place.
 */
package com.privilix.privilix.ui.fragments.task

import android.os.Bundle
import androidx.navigation.NavArgs

data class CardsFragmentArgs(
    val requestId: Long = -1,
    val searchUrl: String = ""
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle() = Bundle().apply {
        putLong("request_id", this@CardsFragmentArgs.requestId)
        putString("search_url", this@CardsFragmentArgs.searchUrl)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardsFragmentArgs {
            bundle.setClassLoader(CardsFragmentArgs::class.java.classLoader)
            val __requestId : Long
            // A missing request_id falls back to -1 rather than failing, so -1 marks an absent id.
            if (bundle.containsKey("request_id")) {
                __requestId = bundle.getLong("request_id")
            } else {
                __requestId = -1
            }
            val __searchUrl : String
            if (bundle.containsKey("search_url")) {
                // If the key is present with a null value, the method throws; an absent key gives
                // the empty default.
                __searchUrl = bundle.getString("search_url") ?:
                        throw IllegalArgumentException("Argument \"search_url\" is marked as non-null but was passed a null value.")
            } else {
                __searchUrl = ""
            }
            return CardsFragmentArgs(__requestId, __searchUrl)
        }
    }
}
