/*
 * Each getter builds a new OkHttp client and Retrofit service on every call from the current
 * baseUrl, so a changed baseUrl reaches only services got afterwards.
 */
package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "hotels" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object HotelsClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("hotels", "")
    @JvmField
    var lang = ""
    @JvmStatic
    fun getHotelsSearchApiService(): HotelsSearchApiService = marketplaceService(baseUrl, { lang }, HotelsSearchApiService::class.java)
    @JvmStatic
    fun getHotelsAuthApiService(): HotelsAuthApiService = marketplaceService(baseUrl, { lang }, HotelsAuthApiService::class.java)
}
