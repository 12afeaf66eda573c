/*
 * Holds one child record that Gson fills from the JSON keys named in each annotation, and converts
 * it into a Kid entity.
 */
package com.privilix.privilix.api.response

import com.google.gson.annotations.SerializedName
import com.privilix.privilix.entities.discussions.Kid

data class KidObj(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("birthday") val birthday: String?,
    @SerializedName("diseases") val diseases: String?,
    @SerializedName("gender") val gender: String,
    @SerializedName("disabled") val disabled: Boolean
) {

    /**
     * Passes the six fields by position, so their order must match Kid's constructor parameters.
     */
    fun transform(): Kid {
        return Kid(id, name, birthday, diseases, gender, disabled)
    }
}
