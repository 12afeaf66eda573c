/*
 * Realm-stored reward that transform converts into the domain Reward.
 */
package com.privilix.privilix.entities

import com.privilix.privilix.domain.model.Reward

import io.realm.RealmObject

open class RewardEntity(
    var name: String? = null,
    var description: String? = null,
    var rewardKey: String? = null
) : RealmObject() {
    /**
     * The !! operators throw if name or rewardKey is unset; description may stay null.
     */
    fun transform() = Reward(
        name = name!!,
        description = description,
        rewardKey = rewardKey!!
    )
}
