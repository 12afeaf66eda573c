/*
 * Holds the delivery part of a request, read from JSON by Gson and stored by Realm. Sender and
 * recipient details come in matching sets of fields. Each annotated field takes a snake_case key,
 * and the rest use their own names.
 */
package com.privilix.privilix.entities.request

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class RequestPartDelivery: RealmObject() {

    var type: String? = null

    var requestType: String? = null

    var color: String? = null

    var comment: String? = null

    /**
     * The courier_info key fills a field named courier.
     */
    @SerializedName("courier_info")
    var courier: String? = null

    @SerializedName("delivery_date")
    var deliveryDate: String? = null

    @SerializedName("delivery_time")
    var deliveryTime: String? = null

    @SerializedName("recipient_address")
    var recipientAddress: String? = null

    @SerializedName("recipient_formatted_address")
    var recipientFormattedAddress: String? = null

    /**
     * Latitude and longitude are held as strings, so callers must parse them before using them as
     * numbers.
     */
    @SerializedName("recipient_geo_latitude")
    var recipientGeoLatitude: String? = null

    @SerializedName("recipient_geo_longitude")
    var recipientGeoLongitude: String? = null

    @SerializedName("recipient_name")
    var recipientName: String? = null

    @SerializedName("recipient_phone")
    var recipientPhone: String? = null

    /**
     * Has no SerializedName, so Gson matches the key requestID exactly.
     */
    var requestID: String? = null

    @SerializedName("sender_address")
    var senderAddress: String? = null

    @SerializedName("sender_formatted_address")
    var senderFormattedAddress: String? = null

    @SerializedName("sender_geo_latitude")
    var senderGeoLatitude: String? = null

    @SerializedName("sender_geo_longitude")
    var senderGeoLongitude: String? = null

    @SerializedName("sender_name")
    var senderName: String? = null

    @SerializedName("sender_phone")
    var senderPhone: String? = null

    var title: String? = null

}
