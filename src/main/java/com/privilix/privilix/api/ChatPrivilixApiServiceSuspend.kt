package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.request.ReactionRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ChatPrivilixApiServiceSuspend {

    /**
     * Sets the user's reaction on a message; a request without a reaction clears it.
     */
    @POST("/api/v1/reactions")
    suspend fun setReactionOnMessage(@Body reaction: ReactionRequest): Response<JsonObject>
}
