/*
 * Forwards achievement calls to PrivilixApi: one suspend call fetches the achievements, the other
 * sends a RewardRequest for a card id and returns the raw ResponseBody, each wrapped in ApiResult
 * just as the API gives it.
 */
package com.privilix.privilix.data.source.remote

import com.privilix.privilix.api.PrivilixApi
import com.privilix.privilix.api.request.RewardRequest
import com.privilix.privilix.api.response.achievements.AchievementsResponse
import com.privilix.privilix.utils.ApiResult

import javax.inject.Inject

import okhttp3.ResponseBody

class AchievementsRemoteDataSource @Inject constructor(private val privilixApi: PrivilixApi) {

    suspend fun fetchAchievements(): ApiResult<AchievementsResponse> {
        return privilixApi.getAchievements()
    }

    suspend fun getReward(cardId: Int, requestBody: RewardRequest): ApiResult<ResponseBody> {
        return privilixApi.getReward(cardId, requestBody)
    }
}
