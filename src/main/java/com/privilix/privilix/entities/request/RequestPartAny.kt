/*
 * Holds a general part of a request that Gson reads from JSON and Realm stores, with cancel flags,
 * place, colour and text fields. Fields without SerializedName match JSON keys of their exact
 * name.
 */
package com.privilix.privilix.entities.request

import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class RequestPartAny(): RealmObject() {

    var type: String? = null
    var requestType: String? = null

    var requestID: String? = null

    @SerializedName("is_cancel_available")
    var isCancelAvailable: Boolean = false

    @SerializedName("cancel_in_progress")
    var isCancelInProgress: Boolean = false

    var city: String? = null
    var country: String? = null
    var color: String? = null

    @SerializedName("estimated_date")
    var estimatedDate: String? = null

    var description: String? = null
    var title: String? = null
}
