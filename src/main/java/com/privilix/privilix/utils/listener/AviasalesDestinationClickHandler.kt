package com.privilix.privilix.utils.listener

/**
 * Handler of the leg rows of the complex flight search (item_aviasales_destination), bound as
 * "handler"; each click carries the row's position.
 */
interface AviasalesDestinationClickHandler {
    fun onDestinationFromClick(position: Int)

    fun onDestinationToClick(position: Int)

    fun onDestinationDateClick(position: Int)

    fun onDestinationDelete(position: Int)
}
