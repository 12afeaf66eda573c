package com.privilix.privilix.entities.message

import io.realm.RealmObject

/**
 * One picture of an image part. type "local_content" means content is the copy on this device,
 * written as "file://" followed by the path.
 */
open class MessageImage : RealmObject() {

    var type: String? = null

    var content: String = ""
}
