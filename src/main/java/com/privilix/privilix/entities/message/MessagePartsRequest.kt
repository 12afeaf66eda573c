package com.privilix.privilix.entities.message

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.request.RequestProgress
import com.privilix.privilix.entities.request.RequestType
import com.privilix.privilix.entities.request.RequestUrl
import io.realm.RealmList
import io.realm.RealmObject

/**
 * A request sent to the chat: its id, type and progress, the result text and the files of the result.
 */
open class MessagePartsRequest : RealmObject() {

    @SerializedName("request_id")
    var requestId: Long = 0L

    @SerializedName("request_type")
    var requestType: RequestType? = null

    @SerializedName("progress_status")
    var progressStatus: RequestProgress? = null

    var text: String? = null

    var urls: RealmList<RequestUrl> = RealmList()
}
