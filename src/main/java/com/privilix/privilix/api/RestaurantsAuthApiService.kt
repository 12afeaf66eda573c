package com.privilix.privilix.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The restaurants marketplace. user_id is the profile token; tags is a comma-separated list of tag
 * ids. Null query values are left out.
 */
interface RestaurantsAuthApiService {

    @GET("/api/v1/cities")
    fun getCities(@Query("q") q: String?, @Query("tariff_id") tariff_id: String?): Call<JsonObject>

    @GET("/api/v1/compilations")
    fun getCompilations(@Query("city_id") city_id: String?): Call<JsonObject>

    @GET("/api/v1/compilations/{id}")
    fun getCompilationByID(@Path("id") id: String): Call<JsonObject>

    /**
     * Groups of matches {title, type: restaurants|kitchens|types|compilations, items}.
     */
    @GET("/api/v1/search")
    fun search(@Query("city_id") city_id: String?, @Query("q") q: String?): Call<JsonObject>

    @GET("/api/v1/restaurants")
    fun getRestaurants(@Query("tags") tags: String?, @Query("city_id") city_id: String?, @Query("page") page: Int): Call<JsonObject>

    @GET("/api/v1/restaurants/{id}")
    fun getRestaurantByID(@Path("id") id: String): Call<JsonObject>

    @GET("/api/v1/tags")
    fun getTags(@Query("city_id") city_id: String?, @Query("tariff_id") tariff_id: String?): Call<JsonObject>

    @GET("/api/v1/restaurants/{id}/times")
    fun getTimes(@Path("id") id: String, @Query("adults") adults: Int, @Query("date") date: String?, @Query("user_id") user_id: String): Call<JsonObject>

    @POST("/api/v1/reservations")
    fun createReservation(@Body body: JsonObject): Call<JsonObject>

    /**
     * A wrong code is still a 200 reply, with "error" text instead of "result".
     */
    @POST("/api/v1/reservations/{id}/confirm")
    fun confirmReservation(@Path("id") id: String, @Body body: JsonObject): Call<JsonObject>
}
