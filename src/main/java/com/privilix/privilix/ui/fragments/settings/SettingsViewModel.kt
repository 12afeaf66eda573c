/*
 * View model for the settings screen. It exposes achievements as LiveData derived from the
 * repository flow, falling back to a stored hint text when the list is empty. It also reports each
 * reward claim as a one-shot screen state.
 */
package com.privilix.privilix.ui.fragments.settings

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.privilix.privilix.data.repository.AchievementsRepository
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.states.ScreenState
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.Result
import com.privilix.privilix.utils.SingleLiveEvent

import dagger.hilt.android.lifecycle.HiltViewModel

import java.net.UnknownHostException

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class SettingsViewModel @Inject constructor(application: Application, private val achievementsRepository: AchievementsRepository) : BaseViewModel(application) {
    val getRewardState = SingleLiveEvent<ScreenState>()
    /**
     * Read once when the view model is built; every later empty list shows this same value.
     */
    val achievementsInfo = StorageRepositoryImpl(application.applicationContext).getAchievementsInfo()
    /**
     * asLiveData collects only while observed, so the repository flow is collected after
     * construction has finished.
     */
    val achievementsState: LiveData<AchievementsState> = AchievementsStateFlow(achievementsRepository.getAchievements(), this).asLiveData()

    fun getReward(achievementId: Int, rewardKey: String) {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared;
        // repeated calls run concurrently and each posts its own result.
        viewModelScope.launch {
            when (val res = achievementsRepository.getReward(achievementId, rewardKey)) {
                is Result.Success -> {
                    getRewardState.postValue(ScreenState.SUCCESS)
                }
                is Result.Error -> {
                    // If there is no throwable, the HTTP code decides the state: 400 gives
                    // ERROR_NULL, and 500 gives ERROR_OTHER. Otherwise UnknownHostException means
                    // no internet, and any other throwable gives ERROR_OTHER.
                    when {
                        res.t == null -> {
                            when (res.code) {
                                400 -> {
                                    getRewardState.postValue(ScreenState.ERROR_NULL)
                                }

                                else -> {
                                    getRewardState.postValue(ScreenState.ERROR_OTHER)
                                }
                            }
                        }
                        res.t is UnknownHostException -> {
                            getRewardState.postValue(ScreenState.ERROR_NO_INTERNET)
                        }
                        else -> {
                            getRewardState.postValue(ScreenState.ERROR_OTHER)
                        }
                    }
                }
            }
        }
    }
}
