/*
 * Receives an operation's result, or else a failure message.
 */
package com.privilix.privilix.utils

interface ResponseCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(message: String)
}
