package com.privilix.privilix.api

/**
 * The flights server's service (AviasalesClient). No code in the tree calls it yet, so it
 * declares no calls.
 */
interface AviasalesAuthApiService
