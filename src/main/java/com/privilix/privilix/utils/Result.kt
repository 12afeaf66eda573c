/*
 * Sealed outcome of an operation: Success with optional data and code, or Error with code, message
 * and cause in t.
 */
package com.privilix.privilix.utils

sealed class Result<T> {

    class Success<T>(val data: T?, val code: Int? = null) : Result<T>()

    class Error<T>(val code: Int? = null, val message: String? = null, exception: Throwable? = null) : Result<T>() { val t: Throwable? = exception }
}
