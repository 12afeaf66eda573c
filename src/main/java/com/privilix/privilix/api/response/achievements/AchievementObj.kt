/*
 * Holds one achievement as parsed from JSON and converts it into either the domain Achievement or
 * the Realm AchievementEntity used for storage. Each path converts the nested rewards through the
 * matching RewardObj method, so the two outputs carry the same fields.
 */
package com.privilix.privilix.api.response.achievements

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.api.response.UrlObj
import com.privilix.privilix.domain.model.Achievement
import com.privilix.privilix.domain.model.Url
import com.privilix.privilix.entities.AchievementEntity
import com.privilix.privilix.entities.RewardEntity
import io.realm.RealmList

data class AchievementObj(@SerializedName("id") val id: Int,
                          @SerializedName("name") val name: String,
                          @SerializedName("description") val description: String?,
                          @SerializedName("icon") val icon: UrlObj?,
                          @SerializedName("threshold") val threshold: Int,
                          @SerializedName("rewards") val rewards: List<RewardObj>?,
                          @SerializedName("times_claimed") val timesClaimed: Int,
                          @SerializedName("progress") val progress: Int) {


    fun transform(): Achievement {
        // A missing icon still yields a Url object, but with a null url; missing rewards stay null
        // instead of becoming an empty list.
        return Achievement(id, name, description, Url(icon?.url), threshold,
                rewards?.map { it.transform() }?.let { ArrayList(it) }, timesClaimed, progress)
    }

    fun transformForDb(): AchievementEntity {
        // mapTo fills a fresh RealmList with each converted reward; when rewards is null the safe
        // call passes null, not an empty RealmList.
        return AchievementEntity(id, name, description, icon?.url, threshold,
                rewards?.mapTo(RealmList<RewardEntity>()) { it.transformForDb() },
                timesClaimed, progress)
    }

}
