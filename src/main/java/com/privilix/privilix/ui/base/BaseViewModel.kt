/*
 * Wraps a suspend Retrofit call in a Request and reports its progress as Resource values to a
 * single callback. The callback receives loading at once, before the Request is even returned.
 * After that, the Request's hooks deliver success, complete or error. Errors also post their code
 * to errorStatus, so observers can handle failures in one place apart from the callback.
 */
package com.privilix.privilix.ui.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.privilix.privilix.utils.SingleLiveEvent
import com.privilix.privilix.utils.network.Request
import com.privilix.privilix.utils.network.Resource
import com.privilix.privilix.utils.network.Resource.Code

import retrofit2.Response

/*
* Base View Model
*/
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    var errorStatus: SingleLiveEvent<Code> = SingleLiveEvent()

    protected fun <T : Any> createRequestWithCallback(
        request: suspend () -> Response<T>?,
        response: ((Resource<T>) -> Unit)
    ): Request<T> {
        response.invoke(Resource.loading())
        return Request<T>(request = request).apply {
            addOnSuccess {
                // If the callback throws while handling the success data, the exception is caught
                // here and reported as HTTP_UNKNOWN rather than escaping the Request.
                try {
                    response.invoke(Resource.success(it))
                } catch (e: Exception) {
                    errorStatus.postValue(Code.HTTP_UNKNOWN)
                }
            }
            addOnCompletedList {
                response.invoke(Resource.complete())
            }
            addOnError {
                errorStatus.postValue(it.code)
                response.invoke(
                    Resource.error<T>(
                        it.message ?: "",
                        it.data,
                        it.code
                    )
                )
            }
        }
    }
}
