package com.privilix.privilix.entities.restaurants

/**
 * A row of the restaurant search by type (reply 130): a header String, a Restaurant,
 * RestaurantKitchens, RestaurantTypes or RestaurantCompilation. The search list takes them mixed.
 */
typealias KitchenType = Any
