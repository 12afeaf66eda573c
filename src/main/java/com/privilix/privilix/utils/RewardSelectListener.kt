/*
 * Is told which reward of which achievement was chosen.
 */
package com.privilix.privilix.utils

interface RewardSelectListener {
    fun onSelectReward(achievementId: Int, rewardKey: String)
}
