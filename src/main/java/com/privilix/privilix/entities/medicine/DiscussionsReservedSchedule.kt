package com.privilix.privilix.entities.medicine

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A slot the user has reserved; its id cancels the reservation.
 */
open class DiscussionsReservedSchedule : RealmObject() {

    var id: Long? = null

    @SerializedName("starts_at")
    var startsAt: String? = null
}
