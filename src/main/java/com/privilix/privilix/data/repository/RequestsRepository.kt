/*
 * Cancels a request remotely and, on success, writes the returned JSON into the local database
 * through DatabaseUtils, turning the remote outcome into a Result with no payload.
 */
package com.privilix.privilix.data.repository

import com.google.gson.JsonObject
import com.privilix.privilix.data.source.RequestsDataSource
import com.privilix.privilix.utils.ApiResult
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class RequestsRepository @Inject constructor(
    private val requestsDataSource: RequestsDataSource
) {

    suspend fun cancelRequest(requestId: Long): Result<Any> = withContext(Dispatchers.IO) {
        when (val result = requestsDataSource.cancelRequest(requestId)) {
            is ApiResult.ApiSuccess -> {
                // The local record is updated only after the server confirms, so a failed cancel
                // leaves the stored request unchanged.
                DatabaseUtils.updateRequest(result.data as JsonObject)
                Result.Success(null, code = result.code)
            }
            is ApiResult.ApiError -> Result.Error(code = result.code, message = result.message, exception = null)
            is ApiResult.ApiException -> Result.Error(code = null, message = null, exception = result.e)
        }
    }
}
