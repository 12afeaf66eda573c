package com.privilix.privilix.api.response

import com.google.gson.annotations.SerializedName

/**
 * A discussion as handed to callers: id, status and both names are always present.
 */
data class DiscussionObj(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String?,
    @SerializedName("status_id") val status_id: Int,
    @SerializedName("created_at") val created_at: String,
    @SerializedName("status_name") val status_name: String,
    @SerializedName("type_name") val type_name: String,
    @SerializedName("discussion_type_id") val discussion_type_id: Int
)
