package com.privilix.privilix.entities.request

/**
 * Not a stored part: the placeholder that ends the cards list, so the adapter always gets one row.
 */
class RequestPartEmpty(val id: String)
