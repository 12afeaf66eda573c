package com.privilix.privilix.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * A service on a marketplace server, built as KassaClientV3 builds its own: 60 s timeouts, headers
 * logged with Authorization redacted, and lang (read when each request runs) added to the query.
 * baseUrl must be a valid absolute URL; Retrofit throws on an empty one.
 */
internal fun <T> marketplaceService(baseUrl: String, lang: () -> String, service: Class<T>): T {
    val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
    loggingInterceptor.redactHeader("Authorization")
    val client = OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .addInterceptor {
            val original = it.request()
            val url = original.url.newBuilder().addQueryParameter("lang", lang()).build()
            it.proceed(original.newBuilder().url(url).build())
        }
        .build()
    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()
        .create(service)
}
