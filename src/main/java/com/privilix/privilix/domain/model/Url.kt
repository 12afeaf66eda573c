/*
 * Wraps an address that may be null.
 */
package com.privilix.privilix.domain.model

data class Url(val url: String?)
