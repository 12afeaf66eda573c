package com.privilix.privilix.utils.listener

import android.view.View
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.entities.aviasales.AviasalesFlight
import com.privilix.privilix.entities.aviasales.AviasalesTicket

/**
 * Clicks of the flight search screens, bound as "handler" in their layouts. Each screen handles
 * only its own clicks, so every method does nothing unless overridden.
 */
interface AviasalesClickHandler {
    fun onDateToChoose() {}

    fun onChooseDates() {}

    fun onComplexSearch() {}

    fun onSimpleSearchOpen() {}

    fun onDirectChoose(view: View) {}

    fun onCurrencyOpen() {}

    fun onPassengersClick() {}

    fun onChooseCurrency(currency: AviasalesCurrency) {}

    fun onTicketInfoOpen(ticket: AviasalesTicket) {}

    fun onFlightClick(flight: AviasalesFlight) {}
}
