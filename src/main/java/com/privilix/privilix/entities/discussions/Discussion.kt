/*
 * A discussion kept in Realm, with its status and its type each held as an id and a name.
 */
package com.privilix.privilix.entities.discussions

import io.realm.RealmObject

open class Discussion : RealmObject() {
    var id: Int? = 0

    var title: String? = null

    var status_id: Int? = null

    var created_at: String = ""

    var status_name: String? = null

    var type_name: String? = null

    var discussion_type_id: Int = 0
}
