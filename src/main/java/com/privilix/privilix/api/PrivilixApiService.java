package com.privilix.privilix.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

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
}
