package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A notice about a legal, accounting or medicine discussion, with the discussion's id.
 */
open class MessagePartsLegal : RealmObject() {

    var title: String? = null

    var content: String? = null

    @SerializedName("discussion_id")
    var discussionID: String = ""
}
