/*
 * Supplies CourierAuthApiService through the client property, which rebuilds the service on every
 * read from one shared OkHttp builder. Each read clears the builder's interceptors, then adds
 * header logging with Authorization redacted, 60-second timeouts, and a forwarding interceptor.
 * The service is then created from a new Retrofit instance with scalars and Gson converters.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object CourierClient : IContract {

    private var httpClientBaseAuth = OkHttpClient.Builder()

    @JvmField
    var lang: String = ""

    @JvmStatic
    val client: CourierAuthApiService
        get() {
            // Needed because the builder is shared across reads; otherwise interceptors would
            // accumulate.
            httpClientBaseAuth.interceptors().clear()
            val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                .setLevel(HttpLoggingInterceptor.Level.HEADERS)
            // Keep the auth token out of the logs
            logging.redactHeader("Authorization")
            httpClientBaseAuth.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).apply {
                    this.interceptors().add(logging)
                    // The URL is rebuilt without changes, so requests go out exactly as Retrofit
                    // formed them, with no lang parameter added.
                    this.addInterceptor(object : Interceptor {
                        @Throws(IOException::class)
                        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                            val original =
                                chain.request()
                            val originalHttpUrl = original.url
                            val url = originalHttpUrl.newBuilder()
                                .build()
                            val requestBuilder =
                                original.newBuilder().url(url)
                            return chain.proceed(requestBuilder.build())
                        }
                    })
                }
            // Because scalars precede Gson, a String return type gets the raw body while
            // CourierResponse is parsed as JSON.
            val retrofit = Retrofit.Builder().baseUrl(ServerConfig.url("courier", "https://delivery.backend.example"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBaseAuth.build()).build()
            return retrofit.create(CourierAuthApiService::class.java)
        }

}
