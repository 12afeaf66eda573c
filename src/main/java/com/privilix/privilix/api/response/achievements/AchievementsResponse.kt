/*
 * Top-level achievements JSON body: a nullable achievement list plus a nullable info string.
 */
package com.privilix.privilix.api.response.achievements

import com.google.gson.annotations.SerializedName

data class AchievementsResponse(@SerializedName("result") val result: List<AchievementObj>?,
                                @SerializedName("info") val info: String?)
