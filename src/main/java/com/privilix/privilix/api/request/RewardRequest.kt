/*
 * Request body naming one reward, serialized by Gson under "reward_key".
 */
package com.privilix.privilix.api.request

import com.google.gson.annotations.SerializedName

data class RewardRequest(@SerializedName("reward_key") val rewardKey: String)
