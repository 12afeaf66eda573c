package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "afisha" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object KassaClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("afisha", "")
    @JvmField
    var lang = ""
}
