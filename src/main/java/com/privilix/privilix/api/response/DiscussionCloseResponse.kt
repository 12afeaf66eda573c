package com.privilix.privilix.api.response

/**
 * Result is the closed discussion, or null with an error.
 */
data class DiscussionCloseResponse(val result: DiscussionObj?, val error: Any?)
