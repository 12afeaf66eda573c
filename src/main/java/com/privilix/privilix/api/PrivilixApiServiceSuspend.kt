/*
 * Sends the user's mailing choice as a form field, false as the text "false", and parses the reply
 * into a Profile.
 */
package com.privilix.privilix.api

import com.privilix.privilix.entities.Profile
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.PATCH

interface PrivilixApiServiceSuspend {

    /**
     * The reply is the updated profile.
     */
    @FormUrlEncoded
    @PATCH("/api/v4/client/profile")
    suspend fun updateProfile(@Field("is_mailing_disabled") isMailingDisabled: Boolean): Response<Profile>
}
