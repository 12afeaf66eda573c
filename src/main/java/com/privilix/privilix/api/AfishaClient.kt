package com.privilix.privilix.api

import com.privilix.privilix.contract.IContract

/**
 * The "afishaby" marketplace server: OwnUtils.setupMpUrls sets baseUrl from the marketplace settings.
 */
object AfishaClient : IContract {
    @JvmField
    var baseUrl = ServerConfig.url("afishaby", "")
    @JvmField
    var lang = ""
}
