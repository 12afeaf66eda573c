package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.request.RequestUrl
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A request sent to the chat: its id, the result text and the files of the result.
 */
open class MessagePartsRequest : RealmObject() {

    @SerializedName("request_id")
    var requestId: Long = 0L

    var text: String? = null

    var urls: RealmList<RequestUrl> = RealmList()
}
