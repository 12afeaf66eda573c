/*
 * Builds the version 3 Kassa service on a shared OkHttp builder from the baseUrl and lang fields,
 * which callers must set first. The interceptor reads lang each time a request runs, so a later
 * change reaches requests from services that were already built.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object KassaClientV3 : IContract {
    @JvmField
    var baseUrl = ""
    @JvmField
    var lang = ""
    private val httpClientBaseAuth = OkHttpClient.Builder()
    @JvmStatic
    fun getKassaAuthApiService(): KassaAuthApiServiceV3 {
        httpClientBaseAuth.interceptors().clear()
        httpClientBaseAuth.connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        // Keep auth tokens out of the log
        loggingInterceptor.redactHeader("Authorization")
        httpClientBaseAuth.interceptors().add(loggingInterceptor)
        // Added after the logging interceptor, so the log shows each URL before lang is appended;
        // an empty lang still adds lang= to the query.
        httpClientBaseAuth.addInterceptor {
            val original = it.request()
            val originalHttpUrl = original.url
            val url = originalHttpUrl.newBuilder()
                .addQueryParameter("lang", lang)
                .build()
            val requestBuilder = original.newBuilder()
                .url(url)
            val request = requestBuilder.build()
            it.proceed(request)
        }
        // Retrofit rejects a base URL that is empty or lacks a trailing slash, so calling this
        // before baseUrl is set throws.
        return Retrofit.Builder()
            .baseUrl(this.baseUrl)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClientBaseAuth.build())
            .build()
            .create(KassaAuthApiServiceV3::class.java)
    }
}
