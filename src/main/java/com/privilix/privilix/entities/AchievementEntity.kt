/*
 * Realm-stored achievement whose fields all have defaults, because Realm needs a no-argument
 * constructor. transform turns it into the domain Achievement.
 */
package com.privilix.privilix.entities

import com.privilix.privilix.domain.model.Achievement
import com.privilix.privilix.domain.model.Url

import io.realm.RealmList
import io.realm.RealmObject

open class AchievementEntity(
    var id: Int = 0,
    var name: String? = null,
    var description: String? = null,
    var iconUrl: String? = null,
    var threshold: Int? = null,
    var rewards: RealmList<RewardEntity>? = null,
    var timesClaimed: Int? = null,
    var progress: Int? = null
) : RealmObject() {
    /**
     * Throws if name, threshold, timesClaimed or progress is null. Missing rewards stay null
     * rather than empty, and icon is always wrapped, even with no URL.
     */
    fun transform() = Achievement(
        id = id,
        name = name!!,
        description = description,
        icon = Url(iconUrl),
        threshold = threshold!!,
        rewards = rewards?.map { it.transform() },
        timesClaimed = timesClaimed!!,
        progress = progress!!
    )
}
