/*
 * Describes one request type with its colour, icon, key and labels, kept as a Realm object.
 */
package com.privilix.privilix.entities.request

import com.privilix.privilix.entities.Image

import io.realm.RealmObject

open class RequestType: RealmObject() {

    var color: String? = null

    var icon: Image? = null

    var id: String? = null

    var key: String? = null

    var name: String? = null

    var title: String? = null
}
