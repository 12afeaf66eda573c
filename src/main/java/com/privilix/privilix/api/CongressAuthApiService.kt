package com.privilix.privilix.api

/**
 * The events server's service (CongressClient). No code in the tree calls it yet, so it declares
 * no calls.
 */
interface CongressAuthApiService
