/*
 * Each instance builds its own call-back service when it is constructed, on an OkHttp client with
 * 60-second timeouts and header logging. Because the logger runs before the lang interceptor,
 * logged URLs lack the lang parameter.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The "call me back" server. lang is read when each request runs, so it may be set after the
 * client is made.
 */
class ApiRingClient : IContract {

    val service: RingApiService = Retrofit.Builder().baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .addInterceptor {
                    val original = it.request()
                    // addQueryParameter appends rather than replaces, so a request that already
                    // has lang gets a second one, and an empty lang still adds "lang=".
                    val url = original.url.newBuilder().addQueryParameter("lang", lang).build()
                    it.proceed(original.newBuilder().url(url).build())
                }.build()
        ).build().create(RingApiService::class.java)

    companion object {
        // Read once, when the companion first loads, so ServerConfig's system property must be set
        // before the first ApiRingClient is made.
        private val BASE_URL = ServerConfig.url("ring", "https://callback.app.example")

        @JvmField
        var lang = ""
    }
}
