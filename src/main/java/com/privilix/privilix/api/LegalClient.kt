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
}
