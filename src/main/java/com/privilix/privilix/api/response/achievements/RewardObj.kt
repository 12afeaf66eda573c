/*
 * Holds one achievement reward read from JSON and copies its name, description and reward key
 * unchanged into either the domain Reward or the storage RewardEntity.
 */
package com.privilix.privilix.api.response.achievements

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.domain.model.Reward
import com.privilix.privilix.entities.RewardEntity

data class RewardObj(@SerializedName("name") val name: String,
                     @SerializedName("description") val description: String?,
                     @SerializedName("reward_key") val rewardKey: String) {


    fun transform(): Reward {
        return Reward(name, description, rewardKey)
    }

    fun transformForDb() : RewardEntity {
        return RewardEntity(name, description, rewardKey)
    }

}
