/*
 * Builds a Retrofit service for the discussions API on one shared OkHttp builder, resetting its
 * interceptors and 60-second timeouts each time a service is requested. The builder is the only
 * state shared between calls, so each call starts by removing what the previous call added.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract
import hu.akarnokd.rxjava3.retrofit.RxJava3CallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object DiscussionsClient : IContract {

    @JvmField
    var lang = ""
    private val httpClientBaseAuth = OkHttpClient.Builder()

    @JvmStatic
    fun getDiscussionsClient(): DiscussionsAuthApiService {
        // Without this clear, every call would append another logging and rewrite interceptor to
        // the shared builder, so each request would be logged once per earlier call.
        httpClientBaseAuth.interceptors().clear()
        httpClientBaseAuth.connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)

        val loggingInterceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
        // Overrides the BODY level set one line above, so only request and response headers are
        // logged.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.HEADERS
        httpClientBaseAuth.interceptors().add(loggingInterceptor)


        httpClientBaseAuth.addInterceptor { chain ->
            val original = chain.request()
            val originalHttpUrl = original.url
            val url = originalHttpUrl.newBuilder()
                .build()
            val requestBuilder = original.newBuilder()
                .url(url)
            val request = requestBuilder.build()
            chain.proceed(request)
        }

        return Retrofit.Builder()
            .baseUrl(ServerConfig.url("discussions", "https://discussions.app-service.example"))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClientBaseAuth.build()).build()
            .create(DiscussionsAuthApiService::class.java)
    }

}
