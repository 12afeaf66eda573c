/*
 * Declares the version 3 endpoints for cities, compilations, events, places, their filters,
 * schedules and reservations. Each takes the Authorization header as its first argument and
 * returns a Call for the caller to execute. Every path starts with a slash, so Retrofit resolves
 * it against the host of the base URL and drops any path the base URL carries. Responses stay raw
 * JsonObject, except for the reservation calls, whose body is discarded.
 */
package com.privilix.privilix.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface KassaAuthApiServiceV3 {

    companion object {
        /**
         * Inlined into every path at compile time, so changing it here moves all endpoints to
         * another version at once.
         */
        const val VERSION_API = "v3"
    }


    /**
     * A null authToken makes Retrofit leave the Authorization header out of the request entirely,
     * and this holds for every method here.
     */
    @GET("/api/$VERSION_API/cities")
    fun getKassaCities(@Header(value = "Authorization") authToken: String?, @Query("q") q: String, @Query("tariff_id") tariff_id: String): Call<JsonObject>

    @GET("/api/$VERSION_API/compilations")
    fun getKassaCompilations(@Header(value = "Authorization") authToken: String?, @Query("city_id") city_id: Int, @Query("tariff_id") tariff_id: String, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    /**
     * compilation_name is URL-encoded before it replaces the path segment, so a name containing a
     * slash stays inside one segment.
     */
    @GET("/api/$VERSION_API/events/compilations/{compilation_name}/filter")
    fun getKassaFiltersForEvents(@Header(value = "Authorization") authToken: String?, @Path("compilation_name") compilation_name: String, @Query("city_id") city_id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    @GET("/api/$VERSION_API/places/compilations/{compilation_name}/filter")
    fun getKassaFiltersForPlaces(@Header(value = "Authorization") authToken: String?, @Path("compilation_name") compilation_name: String, @Query("city_id") city_id: Int): Call<JsonObject>

    /**
     * Each genre becomes its own genres[] parameter, so listOf("a", "b") sends
     * genres[]=a&genres[]=b and an empty list sends none.
     */
    @GET("/api/$VERSION_API/events/compilations/{compilation_name}")
    fun getKassaFilteredEvents(@Header(value = "Authorization") authToken: String?, @Path("compilation_name") compilation_name: String, @Query("city_id") city_id: Int, @Query("order") order: String, @Query("age_restriction") age_restriction: String, @Query("genres[]") genres: List<String>, @Query("date_from") date_from: String, @Query("date_to") date_to: String, @Query("page") page: Int): Call<JsonObject>

    @GET("/api/$VERSION_API/places/compilations/{compilation_name}")
    fun getKassaFilteredPlaces(@Header(value = "Authorization") authToken: String?, @Path("compilation_name") compilation_name: String, @Query("city_id") city_id: Int, @Query("categories[]") categories: List<String>, @Query("page") page: Int): Call<JsonObject>

    @GET("/api/$VERSION_API/events/{id}")
    fun getKassaEventByID(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("city_id") city_id: Int, @Query("user_id") user_id: String, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    @GET("/api/$VERSION_API/places/{id}")
    fun getKassaPlaceByID(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("city_id") city_id: Int, @Query("user_id") user_id: String, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    @GET("/api/$VERSION_API/events")
    fun getKassaSearchEvents(@Header(value = "Authorization") authToken: String?, @Query("city_id") city_id: Int, @Query("limit") limit: Int, @Query("q") q: String, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    /**
     * Overload of the previous call that also narrows the search by compilation_name; Kotlin picks
     * between the two by argument count.
     */
    @GET("/api/$VERSION_API/events")
    fun getKassaSearchEvents(@Header(value = "Authorization") authToken: String?, @Query("city_id") city_id: Int, @Query("limit") limit: Int, @Query("q") q: String, @Query("date_from") date_from: String, @Query("date_to") date_to: String, @Query("compilation_name") compilation_name: String): Call<JsonObject>

    @GET("/api/$VERSION_API/places")
    fun getKassaSearchPlaces(@Header(value = "Authorization") authToken: String?, @Query("city_id") city_id: Int, @Query("limit") limit: Int, @Query("q") q: String): Call<JsonObject>

    /**
     * Uses GET and ignores the response body, so the caller has only the HTTP status and headers
     * to judge the result.
     */
    @GET("/api/$VERSION_API/events/{id}/reservation")
    fun createEventReservation(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("city_id") city_id: Int, @Query("user_id") user_id: String): Call<Void?>

    /**
     * Unlike the event reservation, this call sends no city_id.
     */
    @GET("/api/$VERSION_API/places/{id}/reservation")
    fun createPlaceReservation(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("user_id") user_id: String): Call<Void?>

    /**
     * formats[] is repeated once per list entry, as genres[] is above, and page selects which page
     * of sessions comes back.
     */
    @GET("/api/$VERSION_API/events/{id}/schedule")
    fun getEventSessions(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("city_id") city_id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String, @Query("formats[]") formats: List<String>, @Query("page") page: Int): Call<JsonObject>

    @GET("/api/$VERSION_API/events/{event_id}/schedule/filter")
    fun getEventSessionFormats(@Header(value = "Authorization") authToken: String?, @Path("event_id") event_id: Int, @Query("city_id") city_id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>

    /**
     * Place schedules, unlike event schedules, take no city_id.
     */
    @GET("/api/$VERSION_API/places/{id}/schedule")
    fun getPlaceSessions(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String, @Query("formats[]") formats: List<String>, @Query("page") page: Int): Call<JsonObject>

    @GET("/api/$VERSION_API/places/{id}/schedule/filter")
    fun getPlaceSessionFormats(@Header(value = "Authorization") authToken: String?, @Path("id") id: Int, @Query("date_from") date_from: String, @Query("date_to") date_to: String): Call<JsonObject>
}
