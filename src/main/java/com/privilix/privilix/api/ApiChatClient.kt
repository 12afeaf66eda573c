package com.privilix.privilix.api

import android.content.Context
import com.privilix.privilix.contract.IContract
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The chat server's HTTP side, with the same user token and lang as ApiClient.
 */
class ApiChatClient : IContract {

    fun getChatApiServiceSuspend(context: Context): ChatPrivilixApiServiceSuspend =
        Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(ApiClient.authClient(context)).build()
            .create(ChatPrivilixApiServiceSuspend::class.java)

    companion object {
        private val BASE_URL = ServerConfig.url("chatapi", "https://chat.example")
    }
}
