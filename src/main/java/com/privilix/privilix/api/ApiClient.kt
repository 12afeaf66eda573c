package com.privilix.privilix.api

import android.content.Context
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.helpers.AppStorage
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The app's own API server. Login calls carry the client header their callers pass; the other
 * services carry the user's Bearer token, read from storage on each request, and lang.
 */
class ApiClient : IContract {

    fun getBaseAuthApiService(): BaseAuthApiService = getRetrofit().create(BaseAuthApiService::class.java)

    fun getPrivilixApiService(context: Context): PrivilixApiService =
        retrofit(authClient(context)).create(PrivilixApiService::class.java)

    fun getPrivilixApiServiceSuspended(context: Context): PrivilixApiServiceSuspend =
        retrofit(authClient(context)).create(PrivilixApiServiceSuspend::class.java)

    companion object {
        private val BASE_URL = ServerConfig.url("api", "https://webchat.app.example")

        @JvmField
        var lang = ""

        @JvmStatic
        fun getRetrofit(): Retrofit = retrofit(httpClient().build())

        private fun retrofit(client: OkHttpClient): Retrofit = Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client).build()

        private fun httpClient(): OkHttpClient.Builder {
            val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS)
            // Keep the auth token out of the logs
            logging.redactHeader("Authorization")
            return OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logging)
        }

        /** Also used by ApiChatClient: the same user token and lang. */
        internal fun authClient(context: Context): OkHttpClient = httpClient().addInterceptor { chain ->
            val original = chain.request()
            val url = original.url.newBuilder().addQueryParameter("lang", lang).build()
            val builder = original.newBuilder().url(url)
            val credentials = AppStorage(context).credentials
            if (credentials != null) builder.header("Authorization", "Bearer ${credentials.accessToken}")
            chain.proceed(builder.build())
        }.build()
    }
}
