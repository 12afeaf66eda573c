package com.privilix.privilix.api;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The signed-in user's calls to the app's own server (Bearer token from ApiClient). Java, so
 * Kotlin callers may read getProfile() as the property "profile".
 */
public interface PrivilixApiService {

    /** The profile JSON, with optional "tariff" and "service" objects. */
    @GET("/api/v4/client/profile")
    Call<JsonObject> getProfile();

    @POST("/api/v4/client/devices")
    Call<JsonObject> sendDeviceInfo(@Body JsonObject deviceInfo);

    /** Plain text. */
    @GET("/api/v4/client/privacy_policy")
    Call<String> getPrivacyPolicy();

    @POST("/api/v4/client/requests/{request_id}/like")
    Call<JsonObject> like(@Path("request_id") long requestId);

    @POST("/api/v4/client/requests/{request_id}/dislike")
    Call<JsonObject> dislike(@Path("request_id") long requestId);

    /** {"result": [MarketplaceSettings]} */
    @GET("/api/v4/client/marketplace_settings")
    Call<JsonObject> getMarketplaceSettings();

    /** {"result": the server's current time, ISO-8601} */
    @GET("/api/v4/server_time")
    Call<JsonObject> getServerTime();

    /** {"result": [Sticker]} */
    @GET("/api/v4/stickers")
    Call<JsonObject> getStickers();

    /** {"result": Sticker} */
    @GET("/api/v4/stickers/{key}")
    Call<JsonObject> getSticker(@Path("key") String key);

    /** {"result": [Request]}, newest first; types (request type keys) may be null. */
    @GET("/api/v4/client/requests")
    Call<JsonObject> getRequests(@Query("page") int page, @Query("types[]") List<String> types);

    /**
     * {"result": [{event_id, request_id, request_type (the part type), event_date, type (RequestType),
     * is_cancel_available, cancel_in_progress, data: [parts]}]}
     */
    @GET("/api/v4/client/request_events")
    Call<JsonObject> getRequestEvents();
}
