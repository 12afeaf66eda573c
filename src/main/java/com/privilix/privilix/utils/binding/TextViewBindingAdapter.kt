package com.privilix.privilix.utils.binding

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.privilix.privilix.entities.aviasales.AviasalesFlight
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.convertDate
import com.privilix.privilix.utils.formatToDigitalClock
import java.util.Locale

/*
 * Flight texts of the flight search screens. Airport and airline names come from the search
 * result's dictionaries, keyed by airport code and carrier code.
 */

@BindingAdapter("result", "flightDepart")
fun TextView.setFlightDepart(result: AviasalesSearchResult?, flight: AviasalesFlight?) {
    text = airportText(result, flight?.departure)
}

@BindingAdapter("result", "flightArrival")
fun TextView.setFlightArrival(result: AviasalesSearchResult?, flight: AviasalesFlight?) {
    text = airportText(result, flight?.arrival)
}

/** "Moscow — Sochi" */
@BindingAdapter("result", "flightCities")
fun TextView.setFlightCities(result: AviasalesSearchResult?, flight: AviasalesFlight?) {
    val from = result?.airports?.get(flight?.departure)?.city ?: flight?.departure ?: ""
    val to = result?.airports?.get(flight?.arrival)?.city ?: flight?.arrival ?: ""
    text = "$from — $to"
}

/** Airline and aircraft, e.g. "Aeroflot, Airbus A320". */
@BindingAdapter("result", "flightPlane")
fun TextView.setFlightPlane(result: AviasalesSearchResult?, flight: AviasalesFlight?) {
    text = listOfNotNull(airlineName(result, flight), flight?.aircraft).joinToString(", ")
}

@BindingAdapter("flightPlaneName")
fun TextView.setFlightPlaneName(flight: AviasalesFlight?) {
    text = flight?.aircraft ?: ""
}

/** Airline and flight time, e.g. "Aeroflot, 02:30". */
@BindingAdapter("result", "flightPlaneDuration")
fun TextView.setFlightPlaneDuration(result: AviasalesSearchResult?, flight: AviasalesFlight?) {
    text = listOfNotNull(airlineName(result, flight), flight?.let { durationText(it) }).joinToString(", ")
}

/** One decimal, e.g. "4.5"; empty without a rating. */
@BindingAdapter("flightRating")
fun TextView.setFlightRating(flight: AviasalesFlight?) {
    text = flight?.rating?.let { String.format(Locale.getDefault(), "%.1f", it) } ?: ""
}

/** "2020-03-05" → "5 March" in the current language. */
@BindingAdapter("flightDate")
fun TextView.setFlightDate(date: String?) {
    text = date?.convertDate("yyyy-MM-dd", "d MMMM") ?: ""
}

/** "2020-03-05" → "5 March, Thu" in the current language. */
@BindingAdapter("flightDateWithDay")
fun TextView.setFlightDateWithDay(date: String?) {
    text = date?.convertDate("yyyy-MM-dd", "d MMMM, EE") ?: ""
}

@BindingAdapter("flightDurationTimestamp")
fun TextView.setFlightDurationTimestamp(flight: AviasalesFlight?) {
    text = flight?.let { durationText(it) } ?: ""
}

/** The lowest price among the ticket's proposals, in roubles. */
@BindingAdapter("ticketPrice")
fun TextView.setTicketPrice(ticket: AviasalesTicket?) {
    val price = ticket?.proposals?.mapNotNull { it.price }?.minOrNull()
    text = price?.let { "${StringFormat.getCost(it.toDouble())} \u20BD" } ?: ""
}

// "Sheremetyevo, SVO"; only the code if the result has no such airport.
private fun airportText(result: AviasalesSearchResult?, code: String?): String {
    if (code == null) return ""
    val name = result?.airports?.get(code)?.name ?: return code
    return "$name, $code"
}

private fun airlineName(result: AviasalesSearchResult?, flight: AviasalesFlight?): String? {
    val carrier = flight?.operating_carrier ?: return null
    return result?.airlines?.get(carrier)?.name ?: carrier
}

// duration is in minutes, as in the chat's flight cards.
private fun durationText(flight: AviasalesFlight): String =
    ((flight.duration ?: 0).toLong() * 60).formatToDigitalClock()
