/*
 * Sealed screen state: loading, success carrying typed data, or error text.
 */
package com.privilix.privilix.states

sealed class ScreenStateNew {

    object Loading : ScreenStateNew()
    class Success<T>(val data: T) : ScreenStateNew()
    class Error(val msg: String) : ScreenStateNew()
}
