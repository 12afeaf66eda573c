/*
 * Declares the news and events rubric endpoints. The news calls are suspend functions returning
 * typed Response objects, while the events calls return Call<JsonObject> for the caller to
 * execute.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.response.NewsResponse
import com.privilix.privilix.api.response.NewsRubricsResponse
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface NewsAuthApiService {

    companion object {
        const val VERSION_API = "v1"
    }

    /**
     * A non-2xx reply does not throw here; the caller checks isSuccessful, while network failures
     * surface as exceptions.
     */
    @GET("/api/client/$VERSION_API/news_rubrics")
    suspend fun getRubrics(
        @Header(value = "Authorization") authHeader: String?,
        @Query("tariff_id") tariff_id: String,
        @Query("datetime_from") datetime_from: String
    ): Response<NewsRubricsResponse>

    /**
     * The rubric_id argument is sent as the tariff_id query parameter.
     */
    @GET("/api/client/$VERSION_API/events_rubrics")
    fun getRsvpRubrics(
        @Header(value = "Authorization") authHeader: String?,
        @Query("tariff_id") rubric_id: String
    ): Call<JsonObject>

    @GET("/api/client/$VERSION_API/news")
    suspend fun getNews(
        @Header(value = "Authorization") authHeader: String?,
        @Query("rubric_id") rubric_id: String,
        @Query("tariff_id") tariff_id: String,
        @Query("page") page: Int
    ): Response<NewsResponse>

    /**
     * Pages through the events of one rubric, mirroring getNews but left untyped.
     */
    @GET("/api/client/$VERSION_API/events")
    fun getRsvp(
        @Header(value = "Authorization") authHeader: String?,
        @Query("rubric_id") rubric_id: String,
        @Query("tariff_id") tariff_id: String,
        @Query("page") page: Int
    ): Call<JsonObject>
}
