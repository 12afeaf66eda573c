package com.privilix.privilix.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface HotelsSearchApiService {

    /**
     * Hotels and regions matching q: {"result": {"hotels": [Hotel], "regions": [HotelSearchRegion]}}.
     * country is the device language (e.g. "ru").
     */
    @GET("/api/v1/search")
    fun searchHotels(@Query("q") q: String, @Query("country") country: String): Call<JsonObject>
}
