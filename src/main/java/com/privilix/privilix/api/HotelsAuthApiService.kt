package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.response.HotelCancelOrderResponse
import com.privilix.privilix.api.response.HotelCurrenciesResponse
import com.privilix.privilix.api.response.HotelOrderResponse
import com.privilix.privilix.api.response.HotelPageResponse
import com.privilix.privilix.api.response.HotelResidenceResponse
import com.privilix.privilix.api.response.HotelRoomResponse
import com.privilix.privilix.api.response.HotelSessionResponse
import com.privilix.privilix.api.response.HotelSessionStatusResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Hotel booking on the "hotels" server (HotelViewModel). Replies carrying an "error" text report a
 * failure in it; user_id is the profile token that owns the orders.
 */
interface HotelsAuthApiService {

    @GET("/api/v1/currencies")
    suspend fun getCurrencies(): Response<HotelCurrenciesResponse>

    @GET("/api/v1/residences")
    suspend fun getResidences(@Query("q") q: String): Response<HotelResidenceResponse>

    /**
     * Starts a search of a region; children holds the ages, comma separated ("10,10" or "").
     */
    @FormUrlEncoded
    @POST("/api/v1/sessions")
    suspend fun createSession(
        @Field("region_id") regionId: Int, @Field("checkin") checkin: String, @Field("checkout") checkout: String,
        @Field("adults") adults: Int, @Field("children") children: String, @Field("currency") currency: String,
        @Field("residency") residency: String?
    ): Response<HotelSessionResponse>

    /**
     * result is true once the session's hotels can be read.
     */
    @GET("/api/v1/sessions/{session_id}/status")
    suspend fun getSessionStatus(@Path("session_id") sessionId: String): Response<HotelSessionStatusResponse>

    /**
     * One-based pages; an empty page follows the last one.
     */
    @GET("/api/v1/sessions/{session_id}/hotels")
    suspend fun getSessionHotels(@Path("session_id") sessionId: String, @Query("page") page: Int): Response<HotelPageResponse>

    @GET("/api/v1/hotels/{hotel_id}/rooms")
    suspend fun getHotelRooms(
        @Path("hotel_id") hotelId: String, @Query("checkin") checkin: String, @Query("checkout") checkout: String,
        @Query("adults") adults: Int, @Query("children") children: String, @Query("currency") currency: String,
        @Query("residency") residency: String?
    ): Response<HotelRoomResponse>

    /**
     * Books a rate; the reply's result is the payment page URL, which returns to return_path.
     */
    @FormUrlEncoded
    @POST("/api/v1/orders")
    suspend fun createOrder(
        @Field("user_id") userId: String, @Field("search_rooms_id") searchId: String,
        @Field("book_hash") bookHash: String, @Field("return_path") returnPath: String
    ): Response<JsonObject>

    @GET("/api/v1/orders")
    suspend fun getOrders(@Query("user_id") userId: String, @Query("page") page: Int, @Query("per_page") perPage: Int): Response<HotelOrderResponse>

    /**
     * Cancels the payment of an order; the refund follows its cancellation policy.
     */
    @POST("/api/v1/orders/{digest}/cancel")
    suspend fun cancelOrder(@Path("digest") digest: String, @Query("user_id") userId: String): Response<HotelCancelOrderResponse>

    /**
     * Cancels the booking itself.
     */
    @DELETE("/api/v1/orders/{digest}")
    suspend fun deleteOrder(@Path("digest") digest: String, @Query("user_id") userId: String): Response<HotelCancelOrderResponse>

    /**
     * The voucher as a PDF, in language "ru" or "en".
     */
    @GET("/api/v1/orders/{digest}/voucher/{language}")
    suspend fun getVoucher(@Path("digest") digest: String, @Path("language") language: String, @Query("user_id") userId: String): Response<ResponseBody>
}
