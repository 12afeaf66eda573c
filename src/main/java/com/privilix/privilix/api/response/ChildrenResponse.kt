package com.privilix.privilix.api.response

/**
 * Result may be null when the server sends none.
 */
data class ChildrenResponse(val result: List<KidObj>?)
