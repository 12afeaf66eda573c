package com.privilix.privilix.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Login before the user has a token: the caller passes the client's own Authorization header.
 */
interface BaseAuthApiService {

    @GET("/api/v4/countries")
    fun getCountries(
        @Header("Authorization") authHeader: String,
        @Query("lang") lang: String
    ): Call<JsonArray>

    /**
     * Asks for an SMS code; the reply is a VerificationCode.
     */
    @FormUrlEncoded
    @POST("/api/v4/client/verification_code")
    fun sendPhone(
        @Header("Authorization") authHeader: String,
        @Field("phone") phone: String,
        @Field("client_id") clientId: String
    ): Call<JsonObject>

    @FormUrlEncoded
    @POST("/oauth/token")
    fun getAccessToken(
        @Header("Authorization") authHeader: String,
        @Field("phone") phone: String,
        @Field("verification_code") code: String,
        @Field("client_id") clientId: String
    ): Call<JsonObject>

    /**
     * Same path as getAccessToken; grant_type tells them apart.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    fun refreshAccessToken(
        @Header("Authorization") authHeader: String,
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String
    ): Call<JsonObject>
}
