package com.privilix.privilix.entities

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A service of the app and its server: key names it (e.g. "hotels"), url is its base address.
 * Rows of type "intent" are the chat bot's buttons, shown when UIVisible.
 */
open class MarketplaceSettings : RealmObject() {

    var key: String = ""

    var name: String = ""

    var url: String? = null

    var type: String? = null

    var color: String? = null

    @SerializedName("sort_weight")
    var sortWeight: Int = 0

    @SerializedName("ui_visible")
    var UIVisible: Boolean = false
}
