package com.privilix.privilix.entities.discussions

import io.realm.RealmObject

/**
 * A kind of discussion (legal, medicine, children...). Field names are the JSON keys, since the
 * list is stored with createOrUpdateAllFromJson.
 */
open class DiscussionType : RealmObject() {

    var id: Int = 0

    var key: String? = null

    var is_schedule_enabled: Boolean = false
}
