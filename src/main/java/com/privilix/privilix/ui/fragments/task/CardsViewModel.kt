/*
 * Backs the cards screen with one-shot events for a search URL, a request id and the cancel
 * outcome. It also exposes a LiveData of the first achievement whose progress has reached its
 * threshold. cancelRequest runs in viewModelScope, posts Loading, calls the repository and then
 * posts Success or Error with a user-facing message.
 */
package com.privilix.privilix.ui.fragments.task

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.privilix.privilix.data.repository.AchievementsRepository
import com.privilix.privilix.data.repository.RequestsRepository
import com.privilix.privilix.domain.model.Achievement
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.Result
import com.privilix.privilix.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
open class CardsViewModel @Inject constructor(
    private val requestsRepository: RequestsRepository,
    private val achievementsRepository: AchievementsRepository,
    application: Application
): BaseViewModel(application) {
    val searchUrl = SingleLiveEvent<String>()
    val requestId = SingleLiveEvent<Long>()
    val cancelRequestState = SingleLiveEvent<ScreenStateNew>()

    // Первая ачивка, у которой прогресс достиг порога.
    val availableAchievement: LiveData<Achievement?> =
        achievementsRepository.getAchievements()
            .map { list -> list.firstOrNull { it.progress >= it.threshold } }
            .asLiveData()

    fun cancelRequest(requestId: Long) {
        viewModelScope.launch {
            cancelRequestState.postValue(ScreenStateNew.Loading)
            when (val result = requestsRepository.cancelRequest(requestId)) {
                is Result.Success -> {
                    // A success code of 209 gives Success(null) instead of the cancellation text;
                    // any other code, for example 200 with id 5, gives text that names request #5.
                    val _result = if (result.code != 209) "Запрос #${requestId} отменён" else null
                    cancelRequestState.postValue(ScreenStateNew.Success(_result))
                }
                is Result.Error -> {
                    // Without a throwable, the repository's own message is appended to the generic
                    // prefix.
                    if (result.t == null) cancelRequestState.postValue(ScreenStateNew.Error("Упс… Что-то пошло не так.\n${result.message}"))
                    else {
                        // An UnknownHostException maps to the check-your-connection text; any
                        // other throwable appends its message, or nothing if that is null.
                        val _message = when(result.t) {
                            is UnknownHostException -> "Упс… Что-то пошло не так.\nПроверьте интернет-соединение."
                            else -> "Упс… Что-то пошло не так.\n${result.t.message.orEmpty()}"
                        }
                        cancelRequestState.postValue(ScreenStateNew.Error(_message))
                    }
                }
            }
        }
    }
}
