package com.privilix.privilix.utils.listener

/**
 * Handler of the destination rows (item_aviasales_destination), bound as "handler". The rows'
 * binding class is not in the sources, so no click method is known yet.
 */
interface AviasalesDestinationClickHandler
