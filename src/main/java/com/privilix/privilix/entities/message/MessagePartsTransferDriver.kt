package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * A notice about the driver of a transfer; date is "yyyy-MM-dd" and time "HH:mm:ss".
 */
open class MessagePartsTransferDriver : RealmObject() {

    var content: String? = null

    var driver: String? = null

    var car: String? = null

    var date: String = ""

    var time: String = ""
}
