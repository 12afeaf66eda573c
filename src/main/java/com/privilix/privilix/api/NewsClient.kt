/*
 * Builds the news service on a shared OkHttp builder, taking its base URL from ServerConfig with a
 * fixed fallback address. Requests carry a lang parameter whose value comes from
 * KassaClientV3.lang, read per request. That field must therefore be set for news requests to
 * carry a language.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NewsClient : IContract {
    @JvmField
    var lang = ""
    private val httpClientBaseAuth = OkHttpClient.Builder()
    @JvmStatic
    fun getNewsAuthService(): NewsAuthApiService {
        // Clearing first keeps repeated calls from stacking duplicate interceptors on the builder
        // that every call shares.
        httpClientBaseAuth.interceptors().clear()
        httpClientBaseAuth.connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Keep auth tokens out of the log
        loggingInterceptor.redactHeader("Authorization")
        httpClientBaseAuth.interceptors().add(loggingInterceptor)
        // Runs after the logging interceptor, so logged URLs lack lang; if KassaClientV3.lang is
        // empty the request still gets lang= with no value.
        httpClientBaseAuth.addInterceptor {
            val original = it.request()
            val originalHttpUrl = original.url
            val url = originalHttpUrl.newBuilder()
                .addQueryParameter("lang", KassaClientV3.lang)
                .build()
            val requestBuilder = original.newBuilder()
                .url(url)
            val request = requestBuilder.build()
            it.proceed(request)
        }
        return Retrofit.Builder()
            .baseUrl(ServerConfig.url("news", "https://news.app-service.example"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClientBaseAuth.build())
            .build()
            .create(NewsAuthApiService::class.java)
    }
}
