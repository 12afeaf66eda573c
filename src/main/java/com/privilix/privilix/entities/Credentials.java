package com.privilix.privilix.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth tokens of the signed-in user, as the token endpoint returns them. created_at is the
 * issue time and expires_in the lifetime, both in seconds; a token without them counts as
 * expired, so it is refreshed.
 */
public class Credentials {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expiresIn;
    @SerializedName("created_at")
    private long createdAt;

    public Credentials() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * True while the access token has not expired.
     */
    public boolean isValidate() {
        return System.currentTimeMillis() / 1000 < createdAt + expiresIn;
    }

    public boolean isNotValidate() {
        return !isValidate();
    }
}
