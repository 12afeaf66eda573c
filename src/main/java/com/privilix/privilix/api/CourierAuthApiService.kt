/*
 * Declares one suspend endpoint that fetches the courier schedule for a date string, sending the
 * token as the raw Authorization header and returning a Response for status checks.
 */
package com.privilix.privilix.api

import com.privilix.privilix.api.response.CourierResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CourierAuthApiService {
    @GET("/api/v1/courier_schedule")
    suspend fun getCourierSchedule(
        @Header("Authorization") token: String,
        @Query("date") date: String
    ): Response<CourierResponse>
}
