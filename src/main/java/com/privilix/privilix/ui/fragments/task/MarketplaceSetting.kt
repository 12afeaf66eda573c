/*
 * Value holder for a marketplace entry; url, type and color may be null.
 */
package com.privilix.privilix.ui.fragments.task

data class MarketplaceSetting(
    val key: String,
    val name: String,
    val url: String?,
    val type: String?,
    val color: String?
)
