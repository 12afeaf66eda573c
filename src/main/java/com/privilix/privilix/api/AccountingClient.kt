package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "accounting" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object AccountingClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("accounting", "")
    @JvmField
    var lang = ""
    /** The same discussions and messages service as the medicine server's. */
    @JvmStatic
    fun getAccountingAuthService(): MedicineAuthApiService = marketplaceService(baseUrl, { lang }, MedicineAuthApiService::class.java)
}
