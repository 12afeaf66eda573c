/*
 * Declares the Retrofit endpoints for children, discussions and schedule reservations, each
 * sending the token as a raw Authorization header. Return styles differ by endpoint: the children
 * calls emit RxJava Observables and closing a discussion suspends and returns a Response. The
 * remaining calls return Call objects, which callers must execute or enqueue themselves. The
 * discussion list and create routes share one URL and differ only by GET or POST.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.request.KidRequest
import com.privilix.privilix.api.response.ChildrenResponse
import com.privilix.privilix.api.response.DiscussionCloseResponse
import com.privilix.privilix.api.response.DiscussionsDbResponse
import com.privilix.privilix.api.response.KidResponse
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DiscussionsAuthApiService {

    @GET("/api/v1/children")
    fun getChildren(
        @Header("Authorization") token: String,
        @Query("client_id") clientId: String
    ): Observable<ChildrenResponse>

    @POST("/api/v1/children")
    fun createKid(@Header("Authorization") token: String, @Body kid: KidRequest): Observable<KidResponse>

    /**
     * Emits the raw ResponseBody, since no model is parsed for a deletion.
     */
    @DELETE("/api/v1/children/{id}")
    fun removeKid(
        @Header("Authorization") token: String,
        @Path("id") id: Long
    ): Observable<ResponseBody>

    @PUT("/api/v1/children/{id}")
    fun updateKid(
        @Header("Authorization") token: String,
        @Path("id") id: Long,
        @Body kid: KidRequest
    ): Observable<KidResponse>

    /**
     * Suspends and returns Response, so the caller reads the status from the result instead of
     * subscribing or enqueueing.
     */
    @POST("/api/v1/discussions/{id}/close")
    suspend fun closeDiscussion(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Query("client_id") clientId: String
    ): Response<DiscussionCloseResponse>

    @POST(ENDPOINT_DISCUSSION_CREATE)
    fun createDiscussion(
        @Header("Authorization") auth: String, @Body request: RequestBody
    ): Call<JsonObject>

    /**
     * Retrofit repeats the parameter once per list element: statusIds [1, 2] sends
     * status_ids[]=1&status_ids[]=2, and an empty list sends none.
     */
    @GET(ENDPOINT_DISCUSSIONS_LIST)
    fun getActiveDiscussions(
        @Header("Authorization") token: String,
        @Query("client_id") clientId: String,
        @Query("status_ids[]") statusIds: List<Int>,
        @Query("page") page: Int
    ): Call<DiscussionsDbResponse>

    /**
     * A null discussionTypeId is left out of the query, so the request then matches
     * getActiveDiscussions.
     */
    @GET(ENDPOINT_DISCUSSIONS_LIST)
    fun getActiveDiscussionsByType(
        @Header("Authorization") token: String,
        @Query("client_id") clientId: String,
        @Query("discussion_type_id") discussionTypeId: Int?,
        @Query("status_ids[]") statusIds: List<Int>,
        @Query("page") page: Int
    ): Call<DiscussionsDbResponse>

    /**
     * Passing null for statusIds omits status_ids[] entirely; the result stays an untyped
     * JsonObject.
     */
    @GET(ENDPOINT_DISCUSSIONS_LIST)
    fun getDiscussions(
        @Header("Authorization") token: String,
        @Query("client_id") clientId: String,
        @Query("discussion_type_id") discussionTypeId: Int?,
        @Query("status_ids[]") statusIds: List<String>?,
        @Query("page") page: Int
    ): Call<JsonObject>

    /**
     * Same POST route as createDiscussion, but it takes a JsonObject to be converted rather than a
     * ready-made RequestBody.
     */
    @POST(ENDPOINT_DISCUSSION_CREATE)
    fun createDiscussions(
        @Header("Authorization") token: String, @Body requestObject: JsonObject
    ): Call<JsonObject>

    @GET(ENDPOINT_DISCUSSIONS_TYPE)
    fun getDiscussionsType(
        @Header("Authorization") token: String
    ): Call<JsonObject>

    @GET("/api/v1/schedule")
    fun getSchedule(
        @Header("Authorization") token: String,
        @Query("discussion_type_ids[]") type: List<Int>
    ): Call<JsonObject>

    /**
     * This list key has no brackets, so types [4, 5] are sent as
     * discussion_type_ids=4&discussion_type_ids=5; a null client_id is omitted.
     */
    @GET("/api/v1/schedule/reserved")
    fun getReservedSchedule(
        @Header("Authorization") token: String,
        @Query("client_id") client_id: String?,
        @Query("discussion_type_ids") type: List<Int>
    ): Call<JsonObject>

    /**
     * Sends the JSON body and also repeats discussion_type_ids in the query for each type, with id
     * filling the path.
     */
    @POST("/api/v1/schedule/{id}/reserve")
    fun createReserve(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body requestObject: JsonObject,
        @Query("discussion_type_ids") type: List<Int>
    ): Call<JsonObject>

    @POST("/api/v1/schedule/{id}/cancel")
    fun cancelReserve(
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Query("client_id") clientId: String?
    ): Call<JsonObject>

    /**
     * VERSION_API is inlined into the three discussion paths, so changing it moves them but not
     * the literal /api/v1 paths written above.
     */
    companion object {
        const val VERSION_API = "v1"
        const val ENDPOINT_DISCUSSIONS_LIST = "/api/$VERSION_API/discussions"
        const val ENDPOINT_DISCUSSION_CREATE = "/api/$VERSION_API/discussions"
        const val ENDPOINT_DISCUSSIONS_TYPE = "/api/$VERSION_API/discussion_types"
    }

}
