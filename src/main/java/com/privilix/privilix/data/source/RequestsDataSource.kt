package com.privilix.privilix.data.source

import com.google.gson.JsonObject
import com.privilix.privilix.api.PrivilixApi
import com.privilix.privilix.utils.ApiResult

/**
 * Passes the id straight to the API and returns its ApiResult unchanged.
 */
class RequestsDataSource(
    private val privilixApi: PrivilixApi
) {

    suspend fun cancelRequest(
        requestId: Long
    ): ApiResult<JsonObject> {
        return privilixApi.cancelRequest(requestId)
    }
}
