package com.privilix.privilix.entities.atm

import io.realm.RealmList
import io.realm.RealmObject

/**
 * The ATM part of a chat message ("places" / "places_balloon").
 */
open class MessagePartsAtm : RealmObject() {

    var atmItems: RealmList<AtmItem> = RealmList()
}
