/*
 * Carries a discussion id and a discussion type between navigation destinations inside a Bundle.
 * toBundle writes both values under fixed keys and fromBundle reads them back, so the two methods
 * must use the same key strings. When a key is missing, the value falls back to 0 or an empty
 * string, but a type that is present and null is rejected.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.os.Bundle
import androidx.navigation.NavArgs

data class DiscussionsReserveFragmentArgs(
    val discussionId: Int = 0,
    val discussionType: String = "",
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        // Round trip example: DiscussionsReserveFragmentArgs(5, "x").toBundle() passed to
        // fromBundle gives back DiscussionsReserveFragmentArgs(5, "x").
        val result = Bundle()
        result.putInt("discussion_id", this.discussionId)
        result.putString("discussion_type", this.discussionType)
        return result
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun fromBundle(bundle: Bundle): DiscussionsReserveFragmentArgs {
            // The class loader is set before any read so the bundle unparcels its contents with
            // the loader of this class.
            bundle.setClassLoader(DiscussionsReserveFragmentArgs::class.java.classLoader)
            val __discussionId : Int
            // getInt alone would also return 0 for a missing key, so containsKey keeps the default
            // explicit and the same as the constructor default.
            if (bundle.containsKey("discussion_id")) {
                __discussionId = bundle.getInt("discussion_id")
            } else {
                __discussionId = 0
            }
            val __discussionType : String?
            if (bundle.containsKey("discussion_type")) {
                __discussionType = bundle.getString("discussion_type")
                if (__discussionType == null) {
                    throw IllegalArgumentException("Argument \"discussion_type\" is marked as non-null but was passed a null value.")
                }
            } else {
                __discussionType = ""
            }
            return DiscussionsReserveFragmentArgs(
                __discussionId,
                __discussionType,
            )
        }
    }
}
