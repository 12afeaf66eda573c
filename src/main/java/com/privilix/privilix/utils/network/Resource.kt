/*
 * Pairs a status with optional data, message and Code; each factory fills only the fields its
 * status uses, and Code sorts HTTP statuses and exceptions into a few classes the UI can branch
 * on.
 */
package com.privilix.privilix.utils.network

import java.io.IOException

/**
 * One state of a request for the UI: loading, success with data, error, and complete after
 * either of the last two.
 */
class Resource<T>(val status: Status, val data: T?, val message: String?, val code: Code?) {

    enum class Status { LOADING, SUCCESS, ERROR, COMPLETE }

    enum class Code {
        HTTP_UNAUTHORIZED,
        HTTP_FORBIDDEN,
        HTTP_NOT_FOUND,
        HTTP_SERVER_ERROR,
        NO_CONNECTION,
        HTTP_UNKNOWN;

        companion object {
            /**
             * For example, 503 gives HTTP_SERVER_ERROR; any code not listed, such as 400 or 409,
             * gives HTTP_UNKNOWN.
             */
            fun fromHttpCode(httpCode: Int): Code = when (httpCode) {
                401 -> HTTP_UNAUTHORIZED
                403 -> HTTP_FORBIDDEN
                404 -> HTTP_NOT_FOUND
                in 500..599 -> HTTP_SERVER_ERROR
                else -> HTTP_UNKNOWN
            }

            /**
             * Every IOException counts, including timeouts and unknown hosts.
             */
            fun fromException(e: Throwable): Code = if (e is IOException) NO_CONNECTION else HTTP_UNKNOWN
        }
    }

    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null, null)

        fun <T> success(data: T): Resource<T> = Resource(Status.SUCCESS, data, null, null)

        fun <T> error(message: String, data: T?, code: Code?): Resource<T> = Resource(Status.ERROR, data, message, code)

        fun <T> complete(): Resource<T> = Resource(Status.COMPLETE, null, null, null)
    }
}
