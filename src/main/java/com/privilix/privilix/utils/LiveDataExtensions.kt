package com.privilix.privilix.utils

import androidx.lifecycle.MutableLiveData

/**
 * Sets the first value at once, so readers see it before anything is posted. Main thread only.
 */
fun <T> MutableLiveData<T>.default(initialValue: T?) = apply { setValue(initialValue) }
