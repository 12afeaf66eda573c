/*
 * Fetches the flight server's currency list as raw JSON for the caller to parse.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET

interface AWADAuthApiService {

    /** {"result": [{"code": "UAH"}, …]} */
    @GET("/api/v1/currencies")
    fun getCurrencies(): Call<JsonObject>
}
