package com.privilix.privilix.entities.message

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The pictures of an image or video message, for instance the copy kept on this device.
 */
open class MessagePartsImage : RealmObject() {

    var images: RealmList<MessageImage> = RealmList()
}
