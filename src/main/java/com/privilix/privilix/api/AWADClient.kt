package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "flight" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object AWADClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("flight", "")
    @JvmField
    var lang = ""
    @JvmStatic
    fun getAWADAuthApiService(): AWADAuthApiService = marketplaceService(baseUrl, { lang }, AWADAuthApiService::class.java)
}
