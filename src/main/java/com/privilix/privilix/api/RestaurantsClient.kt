package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "restaurants" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object RestaurantsClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("restaurants", "")
    @JvmField
    var lang = ""
    @JvmStatic
    fun getRestaurantsAuthApiService(): RestaurantsAuthApiService = marketplaceService(baseUrl, { lang }, RestaurantsAuthApiService::class.java)
}
