/*
 * Holds one news rubric as Gson reads it from JSON and Realm stores it; each annotated field takes
 * its value from a snake_case key.
 */
package com.privilix.privilix.entities.news

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.Image

import io.realm.RealmObject

open class NewsRubricV2: RealmObject() {

    var icon: Image? = null

    var id: String? = null

    @SerializedName("is_all")
    var isAll: Boolean = false

    var lang: String? = null

    var name: String? = null

    /**
     * Read from the count_of_new key, kept apart from newsAmount.
     */
    @SerializedName("count_of_new")
    var newCount: Int = 0

    @SerializedName("news_amount")
    var newsAmount: Int = 0

    @SerializedName("sort_weight")
    var sortWeight: Int = 0
}
