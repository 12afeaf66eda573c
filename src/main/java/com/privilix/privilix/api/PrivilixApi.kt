/*
 * Declares version 4 client endpoints for achievements, reward claims and request cancellation.
 * They are suspend functions whose results come wrapped in ApiResult instead of raw responses.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.request.RewardRequest
import com.privilix.privilix.api.response.achievements.AchievementsResponse
import com.privilix.privilix.utils.ApiResult
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PrivilixApi {

    @GET("/api/v4/client/achievements")
    suspend fun getAchievements(): ApiResult<AchievementsResponse>

    /**
     * POSTs the RewardRequest, serialized by the service's converter, to the claim path of
     * achievement id.
     */
    @POST("/api/v4/client/achievements/{id}/claim")
    suspend fun getReward(
        @Path("id") id: Int,
        @Body body: RewardRequest
    ): ApiResult<ResponseBody>

    @POST("/api/v4/client/requests/{request_id}/cancel")
    suspend fun cancelRequest(
        @Path("request_id") id: Long,
    ): ApiResult<JsonObject>
}
