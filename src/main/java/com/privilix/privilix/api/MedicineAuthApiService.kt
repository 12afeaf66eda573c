/*
 * Declares version 1 endpoints for profiles, discussions and their messages. Each takes an
 * Authorization header and passes the client identity as query parameters. Listing calls page
 * through results with page_id, while reading a discussion and posting messages change server
 * state. Creating a discussion or a message with files uses multipart parts that the caller
 * builds.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MedicineAuthApiService {

    /**
     * Returns the full profile JsonObject for client_id.
     */
    @GET("/api/v1/profiles/{client_id}")
    fun getUnreadMessageCount(
        @Header(value = "Authorization") authToken: String?,
        @Path("client_id") client_id: String
    ): Call<JsonObject>

    /**
     * Each entry of status_ids becomes its own status_ids[] parameter, so an empty list sends no
     * status filter.
     */
    @GET("/api/v1/discussions")
    fun getDiscussions(
        @Header(value = "Authorization") authToken: String?,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String,
        @Query("status_ids[]") status_ids: List<String>,
        @Query("page_id") page_id: Int,
    ): Call<JsonObject>

    @GET("/api/v1/discussions/{id}")
    fun getDiscussionByID(
        @Header(value = "Authorization") authToken: String?,
        @Path("id") discussion_id: Int,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String
    ): Call<JsonObject>

    /**
     * PUT with no request body; all identifying data travels in the path and query.
     */
    @PUT("/api/v1/discussions/{id}/read")
    fun readDiscussionMessages(
        @Header(value = "Authorization") authToken: String?,
        @Path("id") discussion_id: Int,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String
    ): Call<JsonObject>

    @GET("/api/v1/messages")
    fun getMessages(
        @Header(value = "Authorization") authToken: String?,
        @Query("discussion_id") discussion_id: Int,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String,
        @Query("page_id") page_id: Int
    ): Call<JsonObject>

    @Multipart
    @POST("/api/v1/discussions")
    fun createDiscussions(
        @Header(value = "Authorization") authToken: String?,
        @Part("body") body: JsonObject,
        @Part attachments: List<MultipartBody.Part?>?
    ): Call<JsonObject>

    @POST("/api/v1/messages")
    fun createTextMessage(
        @Header(value = "Authorization") authToken: String?,
        @Query("discussion_id") discussion_id: Int,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String,
        @Query("client_name") client_name: String,
        @Query("client_account") client_account: String,
        @Query("content") content: String,
        @Query("attachments") attachments: List<MultipartBody.Part?>?
    ): Call<JsonObject>

    /**
     * Takes the same query fields as createTextMessage but is sent as a multipart request, so the
     * attachment parts travel in the body.
     */
    @Multipart
    @POST("/api/v1/messages")
    fun createMessage(
        @Header(value = "Authorization") authToken: String?,
        @Query("discussion_id") discussion_id: Int,
        @Query("client_type") client_type: String,
        @Query("client_id") client_id: String,
        @Query("client_name") client_name: String,
        @Query("client_account") client_account: String,
        @Query("content") content: String,
        @Part attachments: List<MultipartBody.Part?>?
    ): Call<JsonObject>
}
