/*
 * Each handler runs its action only for the matching ApiResult subclass and returns the same
 * result, so onSuccess, onError and onException can be chained in any order.
 */
package com.privilix.privilix.utils

suspend fun <T : Any> ApiResult<T>.onSuccess(action: suspend (T) -> Unit): ApiResult<T> {
    if (this is ApiResult.ApiSuccess) {
        action(this.data)
    }
    return this
}

suspend fun <T> ApiResult<T>.onError(action: suspend (code: Int, message: String) -> Unit): ApiResult<T> {
    if (this is ApiResult.ApiError) {
        action(this.code, this.message)
    }
    return this
}

suspend fun <T> ApiResult<T>.onException(action: suspend (e: Throwable) -> Unit): ApiResult<T> {
    if (this is ApiResult.ApiException) {
        action(this.e)
    }
    return this
}
