/*
 * Keeps achievements in a local store that the UI observes, and refreshes that store from a remote
 * source. getAchievements maps stored entities to domain models on the IO dispatcher.
 * fetchAchievements writes non-empty remote results into the local store and non-empty info into
 * storage. getReward claims a reward remotely and, on success, calls fetchAchievements so that
 * observers of getAchievements receive the updated list.
 */
package com.privilix.privilix.data.repository

import android.content.Context
import com.privilix.privilix.api.request.RewardRequest
import com.privilix.privilix.data.source.local.AchievementsLocalDataSource
import com.privilix.privilix.data.source.remote.AchievementsRemoteDataSource
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.domain.model.Achievement
import com.privilix.privilix.utils.ApiResult
import com.privilix.privilix.utils.Result
import com.privilix.privilix.utils.onSuccess
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class AchievementsRepository @Inject constructor(
    private val achievementsRemoteDataSource: AchievementsRemoteDataSource,
    private val achievementsLocalDataSource: AchievementsLocalDataSource,
    @ApplicationContext appContext: Context
) {

    private val applicationContext: Context = appContext

    /**
     * Emissions follow the local store, and distinctUntilChanged drops a mapped list equal to the
     * previous one, so a refresh that saves identical data does not emit again.
     */
    fun getAchievements(): Flow<List<Achievement>> = achievementsLocalDataSource.getAchievements()
        .map { entities -> entities.map { it.transform() } }
        .distinctUntilChanged()
        .flowOn(Dispatchers.IO)

    suspend fun fetchAchievements() {
        withContext(Dispatchers.IO) {
            achievementsRemoteDataSource.fetchAchievements().onSuccess { response ->
                response.result?.let { if (it.isNotEmpty()) achievementsLocalDataSource.saveAchievements(it.map { achievement -> achievement.transformForDb() }) }
                response.info?.let { if (it.isNotEmpty()) StorageRepositoryImpl(applicationContext).setAchievementsInfo(it) }
            }
        }
    }

    suspend fun getReward(achievementId: Int, rewardKey: String): Result<Any> = withContext(Dispatchers.IO) {
        when (val result = achievementsRemoteDataSource.getReward(achievementId, RewardRequest(rewardKey))) {
            is ApiResult.ApiSuccess -> {
                fetchAchievements()
                // The success carries no data because the refreshed list arrives through
                // getAchievements.
                Result.Success(null, code = result.code)
            }
            is ApiResult.ApiError -> Result.Error(code = result.code, message = result.message)
            is ApiResult.ApiException -> Result.Error(exception = result.e)
        }
    }
}
