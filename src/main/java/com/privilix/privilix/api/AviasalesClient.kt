/*
 * Builds a Retrofit service for the flights backend on every getAuthService call, reusing one
 * shared OkHttp builder. Each call clears that builder's interceptors and adds header logging with
 * Authorization redacted. It also sets 60-second timeouts and adds an interceptor that forwards
 * each request with its URL unchanged.
 */
package com.privilix.privilix.api

import com.google.gson.GsonBuilder
import com.privilix.privilix.contract.IContract
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object AviasalesClient : IContract {

    private var httpClientBaseAuth = OkHttpClient.Builder()

    fun getAuthService(): AviasalesAuthApiService {
        // Without the clear, each call would stack another logging and forwarding interceptor onto
        // the shared builder.
        httpClientBaseAuth.interceptors().clear()
        // The second setLevel overrides the first, so only headers are logged.
        val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
            .setLevel(HttpLoggingInterceptor.Level.HEADERS)
        // Keep the auth token out of the logs
        logging.redactHeader("Authorization")
        httpClientBaseAuth.connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).apply {
                this.interceptors().add(logging)
                this.addInterceptor { chain ->
                    val original = chain.request()
                    val originalHttpUrl = original.url
                    val url = originalHttpUrl.newBuilder().build()
                    val requestBuilder = original.newBuilder().url(url)
                    chain.proceed(requestBuilder.build())
                }
            }
        // Retrofit tries converters in the order added, so scalars handle String and primitive
        // bodies before lenient Gson parses the rest.
        return Retrofit.Builder().baseUrl(ServerConfig.url("aviasales", "https://flights.backend.example"))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .client(httpClientBaseAuth.build()).build()
            .create(AviasalesAuthApiService::class.java)
    }

}
