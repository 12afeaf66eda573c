/*
 * Reads the history screen's four arguments out of a Bundle one key at a time, giving each absent
 * key the same default the constructor uses, so a partial bundle still yields a full object.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Navigation arguments for the discussion history screen. A bundle without "discussion" gives 0,
 * and the screen then reads its plain bundle keys instead.
 */
data class DiscussionChatFragmentArgs(
    val discussion: Int = 0,
    val discussionType: Int = 0,
    val discussionKey: String = "",
    val title: String? = null,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DiscussionChatFragmentArgs {
            // The class loader is set before any key is read, so the bundle unparcels with this
            // class's loader.
            bundle.setClassLoader(DiscussionChatFragmentArgs::class.java.classLoader)
            val __discussion : Int
            if (bundle.containsKey("discussion")) {
                __discussion = bundle.getInt("discussion")
            } else {
                __discussion = 0
            }
            val __discussionType : Int
            // Bundle keys are snake case while the properties are camel case, so "discussion_type"
            // fills discussionType.
            if (bundle.containsKey("discussion_type")) {
                __discussionType = bundle.getInt("discussion_type")
            } else {
                __discussionType = 0
            }
            val __discussionKey : String?
            if (bundle.containsKey("discussion_key")) {
                __discussionKey = bundle.getString("discussion_key")
                // A key that is present but holds null fails at once, since discussionKey cannot
                // be null; an absent key takes the default instead.
                if (__discussionKey == null) {
                    throw IllegalArgumentException("Argument \"discussion_key\" is marked as non-null but was passed a null value.")
                }
            } else {
                __discussionKey = ""
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
            } else {
                __title = null
            }
            return DiscussionChatFragmentArgs(
                __discussion,
                __discussionType,
                __discussionKey,
                __title,
            )
        }
    }
}
