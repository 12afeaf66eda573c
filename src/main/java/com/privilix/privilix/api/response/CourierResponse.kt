package com.privilix.privilix.api.response

import com.google.gson.JsonElement

/**
 * The courier schedule is passed on as raw JSON; no code reads it yet.
 */
data class CourierResponse(val result: JsonElement?)
