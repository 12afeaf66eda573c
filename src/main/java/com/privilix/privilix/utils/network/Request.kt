/*
 * Listeners sit in plain lists and run in the coroutine that execute launches, on the scope's
 * dispatcher, so add them all before calling execute.
 */
package com.privilix.privilix.utils.network

import com.privilix.privilix.utils.network.Resource.Code
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * A server call run by execute: a successful response with a body goes to the success
 * listeners, anything else to the error listeners as an error Resource; the completed listeners
 * run after either.
 */
class Request<T : Any>(private val request: suspend () -> Response<T>?) {

    private val onSuccess = mutableListOf<(T) -> Unit>()
    private val onError = mutableListOf<(Resource<T>) -> Unit>()
    private val onCompleted = mutableListOf<() -> Unit>()

    fun addOnSuccess(listener: (T) -> Unit) {
        onSuccess.add(listener)
    }

    fun addOnError(listener: (Resource<T>) -> Unit) {
        onError.add(listener)
    }

    fun addOnCompletedList(listener: () -> Unit) {
        onCompleted.add(listener)
    }

    fun execute(scope: CoroutineScope) {
        scope.launch {
            try {
                val response = request()
                val body = response?.body()
                if (response != null && response.isSuccessful && body != null) {
                    onSuccess.forEach { it(body) }
                } else {
                    // Preference is a non-empty error body, then the HTTP reason phrase, then an
                    // empty string; e.g. a 404 with an empty error body and reason "Not Found"
                    // gives "Not Found". A null response gives HTTP_UNKNOWN.
                    val message = response?.errorBody()?.string()?.ifEmpty { null } ?: response?.message() ?: ""
                    val code = response?.let { Code.fromHttpCode(it.code()) } ?: Code.HTTP_UNKNOWN
                    onError.forEach { it(Resource.error(message, null, code)) }
                }
            } catch (e: CancellationException) {
                // Rethrown so the coroutine ends as cancelled; the completed listeners then do not
                // run.
                throw e
            } catch (e: Exception) {
                // Also reached when a success listener throws, after some success listeners may
                // have run.
                onError.forEach { it(Resource.error(e.message ?: "", null, Code.fromException(e))) }
            }
            onCompleted.forEach { it() }
        }
    }
}
