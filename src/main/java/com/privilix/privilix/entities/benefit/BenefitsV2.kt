package com.privilix.privilix.entities.benefit

import com.privilix.privilix.entities.news.ActionNewsMP
import io.realm.RealmObject

/**
 * A benefit. Its action has the same shape as a news action; rubricID is set locally to the
 * rubric the item was loaded for.
 */
open class BenefitsV2 : RealmObject() {

    var id: String? = null

    var name: String? = null

    var action: ActionNewsMP? = null

    var rubricID: String? = null
}
