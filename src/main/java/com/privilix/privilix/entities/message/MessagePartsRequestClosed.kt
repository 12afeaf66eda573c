/*
 * Holds what a message carries when a request is closed, as a Realm object that Gson maps from
 * JSON through the SerializedName keys.
 */
package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.request.RequestProgress
import com.privilix.privilix.entities.request.RequestType
import io.realm.RealmObject

/**
 * The JSON id goes into requestClosedId and is separate from requestId. The text property has no
 * annotation, so Gson reads it from the key named after the field, which is text.
 */
@Suppress("PropertyName")
open class MessagePartsRequestClosed(@SerializedName("id") open var requestClosedId: Int = 0,
                                     @SerializedName("request_id") open var requestId: Long = 0L,
                                     @SerializedName("discussion_id") open var discussionId: Int? = null,
                                     @SerializedName("discussion_type_id") open var discussionTypeId: Int? = null,
                                     @SerializedName("request_type") open var requestType: RequestType? = null,
                                     @SerializedName("progress_status") open var progressStatus: RequestProgress? = null,
                                     open var text: String? = null) : RealmObject()
