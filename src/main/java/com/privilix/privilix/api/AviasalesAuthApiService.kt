package com.privilix.privilix.api

import com.google.gson.JsonObject
import com.privilix.privilix.api.response.AviasalesSearchResponse
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The flights server's service (AviasalesClient): airports, currencies and the ticket search.
 */
interface AviasalesAuthApiService {

    companion object {
        const val VERSION_API = "v1"
    }

    @GET("/api/$VERSION_API/flights/places")
    suspend fun getPlaces(@Query("term") term: String): Response<List<AviasalesAutocomplete>>

    @GET("/api/$VERSION_API/flights/currencies")
    suspend fun getCurrencies(): Response<List<AviasalesCurrency>>

    /**
     * body: segments [{origin, destination, date "yyyy-MM-dd"}], adults, children, infants,
     * trip_class, currency, direct.
     */
    @POST("/api/$VERSION_API/flights/search")
    suspend fun search(@Body body: JsonObject): Response<AviasalesSearchResponse>
}
