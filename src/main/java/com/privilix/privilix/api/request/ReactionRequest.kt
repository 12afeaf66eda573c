package com.privilix.privilix.api.request

import com.google.gson.annotations.SerializedName

/**
 * A null reaction clears the reaction; Gson then leaves the key out.
 */
data class ReactionRequest(
    @SerializedName("message_id") val messageId: String,
    @SerializedName("reaction") val reaction: String?
)
