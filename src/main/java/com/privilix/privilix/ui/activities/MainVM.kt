/*
 * Hilt-injected view model that holds a default Realm instance for its whole lifetime and closes
 * it in onCleared. It fetches achievements through the repository in viewModelScope, so the
 * coroutine is cancelled when the model is cleared.
 */
package com.privilix.privilix.ui.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.privilix.privilix.data.repository.AchievementsRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import io.realm.Realm

import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class MainVM @Inject constructor(private val achievementsRepository: AchievementsRepository) : ViewModel() {

    private val realm = Realm.getDefaultInstance()

    override fun onCleared() {
        super.onCleared()
        realm.close()
    }

    fun checkAchievements(){
        viewModelScope.launch {
            achievementsRepository.fetchAchievements()
        }
    }

}
