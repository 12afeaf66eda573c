/*
 * Serves achievements from the default Realm as a Flow and saves new lists through DataBaseHelper;
 * the Realm opens and the query is built once, when the class is created.
 */
package com.privilix.privilix.data.source.local

import androidx.lifecycle.map
import androidx.lifecycle.asFlow

import com.privilix.privilix.entities.AchievementEntity
import com.privilix.privilix.utils.database.DataBaseHelper

import io.realm.Realm

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow

class AchievementsLocalDataSource @Inject constructor() {

    private val realm = Realm.getDefaultInstance()

    private val achievements: Flow<List<AchievementEntity>> = DataBaseHelper().findAchievements(realm)
        .map {
            // copyFromRealm detaches each list from the Realm, so collectors get plain objects
            // that stay readable apart from that Realm instance.
            realm.copyFromRealm(it)
        }
        .asFlow()

    fun getAchievements(): Flow<List<AchievementEntity>> = achievements

    suspend fun saveAchievements(achievements: List<AchievementEntity>) {
        DataBaseHelper().saveAchievements(achievements)
    }
}
