package com.privilix.privilix.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RingApiService {

    /**
     * Asks for a call back: fields src (the user's phone) and country.
     */
    @FormUrlEncoded
    @POST("/api/v1/ring")
    fun postRing(@FieldMap fields: Map<String, String>): Call<JsonObject>
}
