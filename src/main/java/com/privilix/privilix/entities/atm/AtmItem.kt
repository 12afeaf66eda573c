package com.privilix.privilix.entities.atm

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.Image
import io.realm.RealmList
import io.realm.RealmObject

/**
 * An ATM or branch sent in a chat message; the info and map screens read it back by id.
 */
open class AtmItem : RealmObject() {

    var id: String = ""

    var name: String? = null

    var address: String? = null

    var description: String? = null

    @SerializedName("working_hours")
    var workingHours: String? = null

    var lat: Double = 0.0

    var lng: Double = 0.0

    @SerializedName("active_tags")
    var activeTags: RealmList<AtmTag>? = null

    /**
     * A service of the ATM, shown as its icon.
     */
    open class AtmTag : RealmObject() {
        var icon: Image? = null
    }
}
