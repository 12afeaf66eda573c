package com.privilix.privilix.entities.medicine

import com.google.gson.annotations.SerializedName

/**
 * A free time slot of a schedule day; id is what a reservation is made for.
 */
class MedicineSlot {

    var id: Int? = null

    @SerializedName("starts_at")
    var startsAt: String? = null
}
