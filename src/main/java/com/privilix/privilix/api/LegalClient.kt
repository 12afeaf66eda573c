package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "law" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object LegalClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("law", "")
    @JvmField
    var lang = ""
    /** The same discussions and messages service as the medicine server's. */
    @JvmStatic
    fun getLegalAuthService(): MedicineAuthApiService = marketplaceService(baseUrl, { lang }, MedicineAuthApiService::class.java)
}
