package com.privilix.privilix.entities.atm

import io.realm.RealmObject

/**
 * Link from a chat message to ATM info; no code reads its contents yet.
 */
open class AtmInfoForChat : RealmObject()
