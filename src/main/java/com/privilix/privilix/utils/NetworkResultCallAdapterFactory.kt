/*
 * Retrofit asks get for an adapter per service method; a Call<ApiResult<T>> return type gets
 * ApiResultCallAdapter, which has bodies converted to T and wraps each Call<T> in ApiResultCall.
 * That wrapper runs the real call and turns every outcome into an ApiResult, handed back inside a
 * successful Response. Cancel, clone and request queries pass through to the wrapped call.
 */
package com.privilix.privilix.utils

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Lets Retrofit services return ApiResult<T>: a successful response with a body becomes
 * ApiSuccess, any other response ApiError with the error body (or the status message), and a
 * failure to call ApiException. The call itself never fails.
 */
class NetworkResultCallAdapterFactory private constructor() : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Suspend functions are adapted as Call<ApiResult<T>>.
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        // Example: Call<ApiResult<User>> gives callType ApiResult<User> and resultType User; other
        // return types yield null, so Retrofit tries its other factories.
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != ApiResult::class.java || callType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, callType)
        return ApiResultCallAdapter<Any>(resultType)
    }

    private class ApiResultCallAdapter<T : Any>(private val resultType: Type) : CallAdapter<T, Call<ApiResult<T>>> {
        /**
         * Converters parse the body as this inner type, not as ApiResult.
         */
        override fun responseType(): Type = resultType

        override fun adapt(call: Call<T>): Call<ApiResult<T>> = ApiResultCall(call)
    }

    private class ApiResultCall<T : Any>(private val delegate: Call<T>) : Call<ApiResult<T>> {

        override fun enqueue(callback: Callback<ApiResult<T>>) {
            delegate.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    // Error codes also reach onResponse, as a success wrapping ApiError.
                    callback.onResponse(this@ApiResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    callback.onResponse(this@ApiResultCall, Response.success(ApiResult.ApiException(t)))
                }
            })
        }

        override fun execute(): Response<ApiResult<T>> {
            val result = try {
                // Network or conversion exceptions become ApiException instead of being thrown.
                toResult(delegate.execute())
            } catch (e: Exception) {
                ApiResult.ApiException(e)
            }
            return Response.success(result)
        }

        private fun toResult(response: Response<T>): ApiResult<T> {
            val body = response.body()
            return if (response.isSuccessful && body != null) {
                ApiResult.ApiSuccess(response.code(), body)
            } else {
                // A missing or empty error body falls back to the status message; string() reads
                // the body once.
                val message = response.errorBody()?.string()?.ifEmpty { null } ?: response.message()
                ApiResult.ApiError(response.code(), message)
            }
        }

        /**
         * The clone wraps a clone of the delegate, so it can run again.
         */
        override fun clone(): Call<ApiResult<T>> = ApiResultCall(delegate.clone())

        override fun isExecuted() = delegate.isExecuted

        override fun cancel() = delegate.cancel()

        override fun isCanceled() = delegate.isCanceled

        override fun request(): Request = delegate.request()

        override fun timeout(): Timeout = delegate.timeout()
    }

    companion object {
        fun create() = NetworkResultCallAdapterFactory()
    }
}
