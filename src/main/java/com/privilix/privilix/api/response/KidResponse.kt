/*
 * Holds a nullable KidObj result and a nullable error of any shape.
 */
package com.privilix.privilix.api.response

import com.google.gson.annotations.SerializedName

data class KidResponse constructor(
    @SerializedName("result") val result: KidObj?,

    @SerializedName("error") val error: Any?
)
