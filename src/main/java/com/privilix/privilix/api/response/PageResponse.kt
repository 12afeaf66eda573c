/*
 * Carries only the total page count, held in total_pages.
 */
package com.privilix.privilix.api.response

data class PageResponse(val total_pages: Int)
