/*
 * Hilt module that builds one shared HTTP stack: an interceptor that sets an Authorization header,
 * an OkHttpClient that runs it before a header logger, a Retrofit instance on the API base URL,
 * and the PrivilixApi created from that. Each provider consumes the previous one's output, and
 * Hilt creates each of them once for the application.
 */
package com.privilix.privilix.di

import android.content.Context

import com.privilix.privilix.api.PrivilixApi
import com.privilix.privilix.api.ServerConfig
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.utils.NetworkResultCallAdapterFactory

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * Evaluated once, then used both as Retrofit's base URL and by the interceptor's host check,
     * so the two cannot disagree.
     */
    private val BASE_URL = ServerConfig.url("api", "https://webchat.app.example")

    @Provides
    @Singleton
    fun provideHeaderInterceptor(@ApplicationContext appContext: Context): Interceptor = Interceptor { chain ->
        val original = chain.request()
        // Credentials are read on every request, not held by the interceptor, so a change in
        // stored credentials applies from the next request.
        val appStorage = AppStorage(appContext)
        val credentials: Credentials? = appStorage.getCredentials()
        var header = ""

        // Only requests to the API host get an Authorization value; the scheme is not compared
        val baseUrl = "https://${original.url.host}"
        if (BASE_URL == baseUrl || BASE_URL.toHttpUrl() == original.url.resolve("/")) {
            header = if (credentials != null) {
                "Bearer ${credentials.accessToken}"
            } else {
                // Matches a path segment exactly equal to "countries" anywhere in the path, which
                // is used when no credentials are stored.
                if (original.url.pathSegments.contains("countries")) {
                    BaseAuthHelper.getBaseHeaderForOther()
                } else {
                    BaseAuthHelper.getBaseHeaderForAuth()
                }
            }
        }

        // add appends rather than replaces, so any Authorization header the caller set is kept
        // alongside this one.
        val headers = original.headers.newBuilder().add("Authorization", header).build()

        val request = chain.request().newBuilder().headers(headers).build()
        val response: Response = chain.proceed(request)
        response
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(headerInterceptor: Interceptor): OkHttpClient {
        // Interceptors run in the order they are added, so the logger sees the Authorization
        // header, and redactHeader hides its value in the HEADERS-level log.
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(headerInterceptor)
            .addInterceptor(
                HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
                    .apply { redactHeader("Authorization") }
            )
            .build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit {
        // Relative endpoint paths in PrivilixApi resolve against BASE_URL, and Gson converts
        // request and response bodies.
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(NetworkResultCallAdapterFactory.create())
            .client(client)
            .build()
    }

    @Provides
    @Singleton
    fun providePrivilixApi(retrofit: Retrofit): PrivilixApi = retrofit.create(PrivilixApi::class.java)
}
