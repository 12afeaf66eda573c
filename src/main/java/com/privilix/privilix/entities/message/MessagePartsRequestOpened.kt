/*
 * Holds what a message carries when a request is opened, as a Realm object that Gson fills from
 * the JSON keys in the SerializedName annotations.
 */
package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.request.RequestProgress
import com.privilix.privilix.entities.request.RequestType
import io.realm.RealmObject

/**
 * Unlike the closed variant, requestId is nullable and defaults to null. Both cancel flags fall
 * back to false when their keys are absent, and the cancel_in_progress key fills
 * isCancelInProgress. The text property takes its JSON key from its own name.
 */
@Suppress("PropertyName")
open class MessagePartsRequestOpened(@SerializedName("request_id") open var requestId: Long? = null,
                                     @SerializedName("discussion_id") open var discussionId: Int? = null,
                                     @SerializedName("discussion_type_id") open var discussionTypeId: Int? = null,
                                     @SerializedName("request_type") open var requestType: RequestType? = null,
                                     @SerializedName("progress_status") open var progressStatus: RequestProgress? = null,
                                     @SerializedName("is_cancel_available") open var isCancelAvailable: Boolean = false,
                                     @SerializedName("cancel_in_progress") open var isCancelInProgress: Boolean = false,
                                     open var text: String? = null) : RealmObject()
