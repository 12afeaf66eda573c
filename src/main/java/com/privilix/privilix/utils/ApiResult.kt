/*
 * An API call ends as success with data, an error code and message, or a thrown exception.
 */
package com.privilix.privilix.utils

sealed class ApiResult<T> {
    class ApiSuccess<T: Any>(val code: Int, val data: T) : ApiResult<T>()
    class ApiError<T>(val code: Int, val message: String) : ApiResult<T>()
    class ApiException<T>(val e: Throwable) : ApiResult<T>()
}
