package com.privilix.privilix.entities.benefit

import io.realm.RealmObject

/**
 * A rubric of benefits; only stored so far, nothing reads its fields.
 */
open class BenefitsRubricV2 : RealmObject() {

    var id: String? = null
}
