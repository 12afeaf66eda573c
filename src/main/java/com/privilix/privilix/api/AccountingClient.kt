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
}
