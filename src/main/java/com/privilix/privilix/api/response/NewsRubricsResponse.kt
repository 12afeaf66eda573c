/*
 * Wraps the list of NewsRubricV2 rubrics returned as the result.
 */
package com.privilix.privilix.api.response

import com.privilix.privilix.entities.news.NewsRubricV2

data class NewsRubricsResponse(val result: List<NewsRubricV2>)
