package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * A notice about the courier of a delivery; time is "HH:mm:ss".
 */
open class MessagePartsDeliveryCourier : RealmObject() {

    var content: String? = null

    var courier: String? = null

    var date: String? = null

    var time: String = ""
}
