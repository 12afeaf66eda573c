package com.privilix.privilix.dataManager

import android.content.Context
import android.os.Bundle

import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the call that request makes and reports it to listener under endpoint: a successful reply
 * that parse turns into a bundle is a success; no context, no network, a failed call, an error
 * status or a reply that parse cannot read is an error.
 */
internal fun <T> sendAndReport(
    listener: OnDataManagerListener?,
    context: Context?,
    endpoint: Int,
    request: (Context) -> Call<T>,
    parse: (T?) -> Bundle?
) {
    if (context == null || !Utils.isNetworkAvailable(context)) {
        listener?.onDataManagerError(endpoint, null)
        return
    }
    try {
        request(context).enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                var bundle: Bundle? = null
                if (response.isSuccessful) {
                    try {
                        bundle = parse(response.body())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (bundle != null) listener?.onDataManagerSuccess(endpoint, bundle) else listener?.onDataManagerError(endpoint, null)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                listener?.onDataManagerError(endpoint, null)
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
        listener?.onDataManagerError(endpoint, null)
    }
}
