package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * The preview of a link in a message: the host, the page address, its title and image.
 */
open class MessagePartsUrl : RealmObject() {

    var url: String? = null

    var link: String? = null

    var title: String? = null

    var image: String? = null
}
