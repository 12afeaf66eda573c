package com.privilix.privilix.entities.request

import io.realm.RealmObject

/**
 * Open for Realm's generated subclass. An element of RequestEvents.data, the event's untyped part
 * list; the typed parts live in the per-type lists.
 */
open class RequestPart: RealmObject()
