/*
 * Holds the feedback part of a message as a Realm object, which Gson fills from the snake_case
 * JSON keys named in the SerializedName annotations.
 */
package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Every parameter has a default, so Kotlin adds the no-argument constructor Realm needs, and a key
 * missing from the JSON keeps its default.
 */
@Suppress("PropertyName")
open class MessagePartsFeedback(@SerializedName("request_id") open var requestId: Long? = 0L,
                                @SerializedName("feedback_type") open var feedbackType: String = "",
                                @SerializedName("selected_answer") open var selectedAnswer: String? = null,
                                @SerializedName("comment") open var comment: String? = null,
                                @SerializedName("answers") open var answers: RealmList<String>? = null) : RealmObject()
