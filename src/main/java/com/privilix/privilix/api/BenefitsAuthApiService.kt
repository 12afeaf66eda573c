/*
 * Declares the benefits endpoints as suspend Retrofit calls: one fetches a page of benefits
 * filtered by rubric and tariff, the other the rubrics for a tariff. Both send the token as the
 * raw Authorization header and return Response, so callers check the status code themselves.
 */
package com.privilix.privilix.api

import com.privilix.privilix.api.response.BenefitsResponse
import com.privilix.privilix.api.response.BenefitsRubricsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface BenefitsAuthApiService {

    @GET("/api/client/v1/benefits")
    suspend fun getBenefits(
        @Header("Authorization") token: String,
        @Query("rubric_id") rubricId: String,
        @Query("tariff_id") tariffId: String,
        @Query("page") page: Int
    ): Response<BenefitsResponse>


    @GET("/api/client/v1/rubrics")
    suspend fun getRubrics(
        @Header("Authorization") token: String,
        @Query("tariff_id") tariffId: String
    ): Response<BenefitsRubricsResponse>

    companion object {
        const val VERSION_API = "v1"
    }
}
