/*
 * Exposes a single suspend call that cancels a request by its id, passing the id straight to
 * PrivilixApi and returning its ApiResult unchanged.
 */
package com.privilix.privilix.data.source

import com.google.gson.JsonObject
import com.privilix.privilix.api.PrivilixApi
import com.privilix.privilix.utils.ApiResult
import javax.inject.Inject

class RequestsDataSource @Inject constructor(
    private val privilixApi: PrivilixApi
) {

    suspend fun cancelRequest(
        requestId: Long
    ): ApiResult<JsonObject> {
        return privilixApi.cancelRequest(requestId)
    }
}
