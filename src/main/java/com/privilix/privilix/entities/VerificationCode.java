package com.privilix.privilix.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The answer to a request for an SMS code: how many seconds to wait before another code may be
 * asked for.
 */
public class VerificationCode {

    @SerializedName("sms_timeout")
    private float smsTimeout;

    public VerificationCode() {
    }

    public float getSmsTimeout() {
        return smsTimeout;
    }

    public void setSmsTimeout(float smsTimeout) {
        this.smsTimeout = smsTimeout;
    }

    /**
     * Reads an error body such as {"errors":{"verification_code":["timeout: 60"]}}: the last
     * message with "timeout:" gives the timeout. Null when no message has one or the body can't
     * be read.
     */
    public static VerificationCode parseVerificationCodeError(Retrofit retrofit, Response<JsonObject> response) {
        try {
            Converter<ResponseBody, JsonObject> converter = retrofit.responseBodyConverter(JsonObject.class, new Annotation[0]);
            JsonObject body = converter.convert(response.errorBody());
            JsonArray messages = body.getAsJsonObject("errors").getAsJsonArray("verification_code");
            VerificationCode code = null;
            for (JsonElement message : messages) {
                String text = message.getAsString();
                int index = text.indexOf("timeout:");
                if (index >= 0) {
                    code = new VerificationCode();
                    code.setSmsTimeout(Float.parseFloat(text.substring(index + 8).trim()));
                }
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
