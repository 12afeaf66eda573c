/*
 * Layouts of the flight search screens call these methods through data binding, and an implementer
 * overrides only the ones its own layout binds.
 */
package com.privilix.privilix.utils.listener

import android.view.View
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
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

    fun onComplexSearchOpen() {}

    fun onSimpleSearch() {}

    fun onPlaceFromClick() {}

    fun onPlaceToClick() {}

    fun onChangeDirection() {}

    fun onDateFromClick() {}

    fun onDateToClick() {}

    /**
     * Receives the clicked view itself rather than a model object.
     */
    fun onDirectChoose(view: View) {}

    fun onCurrencyOpen() {}

    fun onPassengersClick() {}

    /**
     * Counts arrive in the order adults, children, infants; named arguments at call sites keep
     * them from being swapped.
     */
    fun onPassengersChoose(adults: Int, children: Int, infants: Int) {}

    fun onChooseCurrency(currency: AviasalesCurrency) {}

    fun onAirportChoose(airport: AviasalesAutocomplete) {}

    fun onRecentAirportChoose(airport: AviasalesAirportRealm) {}

    fun onFilterOpen() {}

    fun onFilterApply() {}

    fun onFilterReset() {}

    fun onTicketInfoOpen(ticket: AviasalesTicket) {}

    /**
     * Proposal is the nested type of AviasalesTicket, one of the ticket's proposals.
     */
    fun onGateChoose(proposal: AviasalesTicket.Proposal) {}

    fun onFlightClick(flight: AviasalesFlight) {}
}
