/*
 * Outcome of a screen load: success, or one of three error kinds.
 */
package com.privilix.privilix.states

enum class ScreenState {
    SUCCESS,
    ERROR_NULL,
    ERROR_OTHER,
    ERROR_NO_INTERNET
}
