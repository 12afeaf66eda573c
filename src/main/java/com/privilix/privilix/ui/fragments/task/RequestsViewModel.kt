/*
 * Cancels a request through the repository on the view model's coroutine scope and reports
 * progress as one-shot screen states. Observers of cancelRequestState get Loading first, then a
 * Success or an Error built from the repository result.
 */
package com.privilix.privilix.ui.fragments.task

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privilix.privilix.data.repository.RequestsRepository
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.utils.Result
import com.privilix.privilix.utils.SingleLiveEvent
import dagger.hilt.android.lifecycle.HiltViewModel
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RequestsViewModel @Inject constructor(private val requestsRepository: RequestsRepository) :
	ViewModel() {

	val cancelRequestState = SingleLiveEvent<ScreenStateNew>()

	fun cancelRequest(requestId: Long) {
		viewModelScope.launch {
			cancelRequestState.postValue(ScreenStateNew.Loading)
			// A result that is neither Success nor Error leaves Loading as the last posted state.
			val result = requestsRepository.cancelRequest(requestId)
			if (result is Result.Success) {
				cancelRequestState.postValue(
					ScreenStateNew.Success(
						// Code 209 means no message is shown
						if (result.code == 209) null
						else "Запрос #${requestId} отменён"
					)
				)
			}
			(result as? Result.Error)?.let {
				// A throwable takes priority: UnknownHostException gets a connectivity hint, and
				// other throwables add their message or nothing; without a throwable, the error's
				// own message is added.
				if (it.t != null)
					cancelRequestState.postValue(
						ScreenStateNew.Error(
							when (it.t) {
								is UnknownHostException -> "Упс… Что-то пошло не так.\nПроверьте интернет-соединение."
								else -> "Упс… Что-то пошло не так.\n${it.t.message ?: ""}"
							}
						)
					)
				else
					cancelRequestState.postValue(
						ScreenStateNew.Error("Упс… Что-то пошло не так.\n${it.message}")
					)
			}
		}
	}
}
