/*
 * Carries four search strings for the hotels main screen through a Bundle. toBundle writes each
 * string under its own key and fromBundle reads them back into a new instance. The key strings in
 * both methods must match. Each property defaults to an empty string when its key is absent.
 */
package com.privilix.privilix.ui.fragments.hotels

import android.os.Bundle
import androidx.navigation.NavArgs

data class HotelsMainFragmentArgs(
    val placeFrom: String = "",
    val placeHotelFrom: String = "",
    val placeFromId: String = "",
    val searchUrl: String = "",
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // Every property is non-null, so after this call the bundle holds all four keys and
        // fromBundle never takes the default branch for them.
        val result = Bundle()
        result.putString("placeFrom", this.placeFrom)
        result.putString("placeHotelFrom", this.placeHotelFrom)
        result.putString("placeFromId", this.placeFromId)
        result.putString("searchUrl", this.searchUrl)
        return result
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): HotelsMainFragmentArgs {
            // The loader is set before reading so any parceled content resolves with the loader
            // that loaded this class.
            bundle.setClassLoader(HotelsMainFragmentArgs::class.java.classLoader)
            val __placeFrom : String?
            if (bundle.containsKey("placeFrom")) {
                __placeFrom = bundle.getString("placeFrom")
                if (__placeFrom == null) {
                    throw IllegalArgumentException("Argument \"placeFrom\" is marked as non-null but was passed a null value.")
                }
            } else {
                __placeFrom = ""
            }
            val __placeHotelFrom : String?
            if (bundle.containsKey("placeHotelFrom")) {
                __placeHotelFrom = bundle.getString("placeHotelFrom")
                if (__placeHotelFrom == null) {
                    throw IllegalArgumentException("Argument \"placeHotelFrom\" is marked as non-null but was passed a null value.")
                }
            } else {
                __placeHotelFrom = ""
            }
            val __placeFromId : String?
            if (bundle.containsKey("placeFromId")) {
                __placeFromId = bundle.getString("placeFromId")
                if (__placeFromId == null) {
                    throw IllegalArgumentException("Argument \"placeFromId\" is marked as non-null but was passed a null value.")
                }
            } else {
                __placeFromId = ""
            }
            val __searchUrl : String?
            if (bundle.containsKey("searchUrl")) {
                __searchUrl = bundle.getString("searchUrl")
                if (__searchUrl == null) {
                    throw IllegalArgumentException("Argument \"searchUrl\" is marked as non-null but was passed a null value.")
                }
            } else {
                __searchUrl = ""
            }
            return HotelsMainFragmentArgs(
                __placeFrom,
                __placeHotelFrom,
                __placeFromId,
                __searchUrl,
            )
        }
    }
}
