package com.privilix.privilix.api.request

import com.google.gson.annotations.SerializedName

/**
 * Body for creating or updating a child; token is the user's id (client_id) on the server.
 */
data class KidRequest(
    @SerializedName("client_id") val token: String,
    @SerializedName("gender") val gender: String,
    @SerializedName("name") val name: String,
    @SerializedName("birthday") val birthDate: String,
    @SerializedName("diseases") val diseases: String
)
