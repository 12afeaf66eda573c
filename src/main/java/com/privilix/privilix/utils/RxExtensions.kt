package com.privilix.privilix.utils

import android.os.Handler
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

private val mainThread: Scheduler by lazy {
    val handler = Handler(Looper.getMainLooper())
    Schedulers.from { command -> handler.post(command) }
}

/**
 * The request runs on the io scheduler; results and errors reach the subscriber on the main
 * thread, so it may touch views.
 */
fun <T : Any> Observable<T>.sendRequestInBackground(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(mainThread)
