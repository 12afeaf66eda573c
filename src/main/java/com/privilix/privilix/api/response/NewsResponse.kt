/*
 * Wraps the list of NewsV2 items returned as the result.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.news.NewsV2

data class NewsResponse(val result: List<NewsV2>)
