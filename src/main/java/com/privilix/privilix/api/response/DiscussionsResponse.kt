/*
 * Wraps a list of DiscussionObj items as the response result.
 */
package com.privilix.privilix.api.response

data class DiscussionsResponse(val result: List<DiscussionObj>)
