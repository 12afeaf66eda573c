package com.privilix.privilix.ui.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.privilix.privilix.data.repository.AchievementsRepository

import io.realm.Realm

import kotlinx.coroutines.launch

class MainVM(private val achievementsRepository: AchievementsRepository) : ViewModel() {

    /**
     * This Realm is opened with the ViewModel and closed in onCleared.
     */
    private val realm = Realm.getDefaultInstance()

    override fun onCleared() {
        super.onCleared()
        realm.close()
    }

    fun checkAchievements(){
        // The fetch is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            achievementsRepository.fetchAchievements()
        }
    }

}
