package com.privilix.privilix.api.response

import com.privilix.privilix.entities.discussions.Discussion

/**
 * The discussion list as Realm models, ready to be stored.
 */
data class DiscussionsDbResponse(val result: List<Discussion>)
