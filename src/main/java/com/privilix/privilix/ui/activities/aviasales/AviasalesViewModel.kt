/*
 * Holds the state the flight search screens share: the form for a simple or multi-leg search, the
 * request built from it for AviasalesClient, the found tickets with hidden airlines, gates and
 * planes filtered out, and the ticket and flight being viewed. Results reach the UI through
 * LiveData, and helpers turn codes, prices, baggage and transfer times into Russian text. Choosing
 * an offer packs the opened ticket into an AviasalesForChat and then raises sendTicketToChat.
 */
package com.privilix.privilix.ui.activities.aviasales

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.privilix.privilix.api.AviasalesClient
import com.privilix.privilix.api.ServerConfig
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.entities.aviasales.AviasalesFlight
import com.privilix.privilix.entities.aviasales.AviasalesForChat
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult
import com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat
import com.privilix.privilix.entities.aviasales.AviasalesTicket
import com.privilix.privilix.entities.aviasales.AviasalesTicketData
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.database.DataBaseHelper
import com.privilix.privilix.utils.database.RealmLiveData
import com.privilix.privilix.utils.formatToDigitalClock
import com.privilix.privilix.utils.network.Resource

import io.realm.Realm
import io.realm.RealmList

import org.json.JSONObject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The flight as the "flight" extra that the chat reads back into an AviasalesForChat. */
val AviasalesForChat.jsonContent: JSONObject
    get() = JSONObject(Gson().toJson(this))

/**
 * ViewModel of AviasalesMainActivity, shared by its fragments: the search form, the search and
 * its filtered tickets, the ticket and flight opened, and the ticket sent to the chat.
 */
class AviasalesViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        // Economy class, the only one the form offers
        const val TRIP_CLASS = "Y"
        /**
         * Server dates are always formatted with Locale.US, so digits don't follow the UI
         * language.
         */
        private const val SERVER_DATE = "yyyy-MM-dd"
    }

    // Created on first use and closed in onCleared; as a Realm instance it belongs to the thread
    // that first opened it.
    val realm: Realm by lazy {
        Realm.getDefaultInstance()
    }

    private val apiService by lazy { AviasalesClient.getAuthService() }

    // The simple search
    var placeFrom: AviasalesAutocomplete? = null
    var placeTo: AviasalesAutocomplete? = null
    var dateFrom: Date? = null
    var dateTo: Date? = null

    // The complex search; its first two legs can't be deleted.
    var isComplex = false
    val legs = mutableListOf(AviasalesTicketData("1"), AviasalesTicketData("2"))
    // Grows with each added leg and never shrinks, so ids of deleted legs are not reused.
    private var legCount = 2

    var isDirect = false
    // Sent as they are in the search body; one adult by default.
    var adults = 1
    var children = 0
    var infants = 0
    // Its code goes into the search body and after every price from priceText.
    var currency = AviasalesCurrency("RUB", "Российский рубль")

    // What the airport list and the calendar fill: the leg at editLeg, or the simple search when
    // it is -1; departure or arrival; the departure date or the return date.
    var editLeg = -1
    var editFrom = true
    var editDateTo = false

    val places = MutableLiveData<List<AviasalesAutocomplete>>()
    val currencies = MutableLiveData<List<AviasalesCurrency>>()
    val loading = MutableLiveData<Boolean>()
    val tickets = MutableLiveData<List<AviasalesTicket>>()
    // Reset to null when a search starts; on success holds the planes, airports and airlines that
    // names are looked up in.
    val result = MutableLiveData<AviasalesSearchResult?>()
    val ticket = MutableLiveData<AviasalesTicket?>()
    val flight = MutableLiveData<AviasalesFlight?>()
    val sendTicketToChat = MutableLiveData<Boolean>()
    // Replaced by chooseTicketForChat just before sendTicketToChat is set.
    var aviasalesForChat = AviasalesForChat()

    // Values of the last successful response; "" and -1 until then or when the response lacks
    // them.
    var searchId = ""
    var untilDate = -1L
    // The unfiltered tickets of the last search; tickets holds the filtered view of them.
    private var foundTickets = listOf<AviasalesTicket>()

    // The filters hold what the user switched off.
    val hiddenAirlines = mutableSetOf<String>()
    val hiddenGates = mutableSetOf<String>()
    val hiddenPlanes = mutableSetOf<String>()

    override fun onCleared() {
        // Closes the lazy Realm; reaching it here opens one if nothing did before.
        realm.close()
        super.onCleared()
    }

    fun searchPlaces(term: String) {
        // A blank term clears the list at once without a request.
        if (term.isBlank()) {
            places.value = emptyList()
            return
        }
        // Only success updates the list; a failed request leaves the previous places shown.
        createRequestWithCallback({ apiService.getPlaces(term) }) { resource ->
            if (resource.status == Resource.Status.SUCCESS) places.value = resource.data ?: emptyList()
        }.execute(viewModelScope)
    }

    fun getCurrencies() {
        createRequestWithCallback({ apiService.getCurrencies() }) { resource ->
            if (resource.status == Resource.Status.SUCCESS) currencies.value = resource.data ?: emptyList()
        }.execute(viewModelScope)
    }

    /** Airports picked before, the oldest first. */
    fun getRecentAirports(): RealmLiveData<AviasalesAirportRealm> = DataBaseHelper().findAirports(realm)

    fun choosePlace(place: AviasalesAutocomplete) {
        // Every pick is saved with the current time, which feeds getRecentAirports.
        DataBaseHelper().saveAirportInDB(AviasalesAirportRealm(place.code, place.name, System.currentTimeMillis()))
        // The simple search keeps the whole place; a leg keeps only its name and code.
        if (editLeg == -1) {
            if (editFrom) placeFrom = place else placeTo = place
        } else {
            val leg = legs[editLeg]
            if (editFrom) {
                leg.placeFrom = place.name
                leg.placeFromCode = place.code
            } else {
                leg.placeTo = place.name
                leg.placeToCode = place.code
            }
        }
    }

    // Swaps only the simple search's places; dates and legs stay as they are.
    fun changeDirection() {
        val from = placeFrom
        placeFrom = placeTo
        placeTo = from
    }

    fun chooseDates(from: Date?, to: Date?) {
        if (editLeg == -1) {
            dateFrom = from
            dateTo = to
        } else {
            // A leg keeps the display text from dateText and a yyyy-MM-dd value for the request;
            // to is ignored for legs.
            legs[editLeg].date = dateText(from)
            legs[editLeg].dateValue = from?.let { SimpleDateFormat(SERVER_DATE, Locale.US).format(it) }
        }
    }

    /** A new leg starts where the last one ends. */
    fun addLeg() {
        // Incremented before use, so with two legs the new one gets id "3".
        legCount++
        val last = legs.last()
        legs.add(AviasalesTicketData("$legCount", placeFrom = last.placeTo, placeFromCode = last.placeToCode))
    }

    fun deleteLeg(position: Int) {
        // Later legs shift down a position, but their ids stay as assigned.
        legs.removeAt(position)
    }

    /** "5 March, Thu" in the current language; empty without a date. */
    fun dateText(date: Date?): String =
        date?.let { SimpleDateFormat("d MMMM, EE", Locale.getDefault()).format(it) } ?: ""

    fun passengersText(): String {
        // Adults are always listed, the others only above zero: 2, 0 and 1 give "2 взр., 1 млад.".
        val parts = mutableListOf("$adults взр.")
        if (children > 0) parts.add("$children дет.")
        if (infants > 0) parts.add("$infants млад.")
        return parts.joinToString(", ")
    }

    fun search() {
        // Simple-search dates are formatted here; legs already hold their server date from
        // chooseDates.
        val format = SimpleDateFormat(SERVER_DATE, Locale.US)
        val segments = JsonArray()
        if (isComplex) {
            legs.forEach { segments.add(segment(it.placeFromCode, it.placeToCode, it.dateValue)) }
        } else {
            // Missing places or dates go in as JSON null, since addProperty turns a null string
            // into JsonNull.
            segments.add(segment(placeFrom?.code, placeTo?.code, dateFrom?.let { format.format(it) }))
            // A return date makes it a round trip.
            dateTo?.let { segments.add(segment(placeTo?.code, placeFrom?.code, format.format(it))) }
        }
        val body = JsonObject().apply {
            add("segments", segments)
            addProperty("adults", adults)
            addProperty("children", children)
            addProperty("infants", infants)
            addProperty("trip_class", TRIP_CLASS)
            addProperty("currency", currency.code)
            addProperty("direct", isDirect)
        }

        // Old results are dropped before the request, so the list is empty while the new search
        // runs.
        foundTickets = emptyList()
        tickets.value = emptyList()
        result.value = null
        createRequestWithCallback({ apiService.search(body) }) { resource ->
            when (resource.status) {
                // LOADING raises the flag; any status but LOADING and SUCCESS lowers it.
                Resource.Status.LOADING -> loading.value = true
                Resource.Status.SUCCESS -> resource.data?.let { response ->
                    searchId = response.search_id ?: ""
                    untilDate = response.until ?: -1L
                    result.value = AviasalesSearchResult(response.planes, response.airports, response.airlines)
                    foundTickets = response.tickets ?: emptyList()
                    // A new search starts with every filter off.
                    hiddenAirlines.clear()
                    hiddenGates.clear()
                    hiddenPlanes.clear()
                    applyFilters()
                }
                else -> loading.value = false
            }
        }.execute(viewModelScope)
    }

    // One leg of the request as a JSON object with origin, destination and date.
    private fun segment(origin: String?, destination: String?, date: String?) = JsonObject().apply {
        addProperty("origin", origin)
        addProperty("destination", destination)
        addProperty("date", date)
    }

    /** Keeps the tickets whose flights and at least one offer pass the filters. */
    fun applyFilters() {
        // A ticket stays when none of its flights uses a hidden carrier or aircraft and at least
        // one offer's gate is visible; a ticket without offers is dropped.
        tickets.value = foundTickets.filter { ticket ->
            ticket.segment.flatMap { it.flight }.none { it.operating_carrier in hiddenAirlines || it.aircraft in hiddenPlanes } &&
                ticket.proposals.orEmpty().any { it.gate !in hiddenGates }
        }
    }

    // Clears the three hidden sets and filters again, so every found ticket with an offer shows.
    fun resetFilters() {
        hiddenAirlines.clear()
        hiddenGates.clear()
        hiddenPlanes.clear()
        applyFilters()
    }

    /** Carrier codes of the tickets found. */
    fun airlines(): List<String> =
        foundTickets.flatMap { ticket -> ticket.segment.flatMap { segment -> segment.flight.mapNotNull { it.operating_carrier } } }.distinct()

    // Falls back to the code itself when there is no result or no name for that code.
    fun airlineName(code: String): String = result.value?.airlines?.get(code)?.name ?: code

    // Distinct gates across all offers in first-seen order; offers without a gate are skipped.
    fun gates(): List<String> = foundTickets.flatMap { ticket -> ticket.proposals.orEmpty().mapNotNull { it.gate } }.distinct()

    fun planes(): List<String> =
        foundTickets.flatMap { ticket -> ticket.segment.flatMap { segment -> segment.flight.mapNotNull { it.aircraft } } }.distinct()

    fun openTicket(ticket: AviasalesTicket) {
        this.ticket.value = ticket
    }

    fun openFlight(flight: AviasalesFlight) {
        this.flight.value = flight
    }

    fun logoUrl(carrier: String?): String =
        ServerConfig.url("aviasales", "https://flights.backend.example") + "/api/v1/flights/logos/$carrier.png"

    // A missing price shows as zero; the currency code follows the formatted cost.
    fun priceText(price: Float?): String = "${StringFormat.getCost((price ?: 0f).toDouble())} ${currency.code}"

    fun getBaggage(baggage: String, full: Boolean): String = baggageText(baggage, full, "Багаж", "Без багажа")

    fun getHandBaggage(handBag: String, full: Boolean): String = baggageText(handBag, full, "Ручная кладь", "Без ручной клади")

    // "1PC23" is one piece of up to 23 kg, "1PC" one piece of any weight, "" or "0PC" none.
    private fun baggageText(value: String, full: Boolean, title: String, none: String): String {
        // Trace: "1PC23" gives 1 piece of 23, so "1 × 23 кг"; "2PC" has no weight and gives "2
        // шт."; "" and "0PC" give the none text.
        val pieces = value.substringBefore("PC").toIntOrNull() ?: 0
        if (pieces == 0) return none
        val weight = value.substringAfter("PC", "").toIntOrNull()
        val text = if (weight != null) "$pieces × $weight кг" else "$pieces шт."
        // With full the title is put first, as in "Багаж: 1 × 23 кг".
        return if (full) "$title: $text" else text
    }

    /** Minutes between two flights of a segment, by their local dates and times. */
    fun transferMinutes(previous: AviasalesFlight, next: AviasalesFlight): Long? {
        val format = SimpleDateFormat("$SERVER_DATE HH:mm", Locale.US)
        // A date or time that can't be parsed gives null, which callers treat as no transfer or
        // zero.
        val arrival = runCatching { format.parse("${previous.arrival_date} ${previous.arrival_time}") }.getOrNull() ?: return null
        val departure = runCatching { format.parse("${next.departure_date} ${next.departure_time}") }.getOrNull() ?: return null
        // Trace: arrival 10:15 and departure 12:05 on the same day give 110 minutes.
        return (departure.time - arrival.time) / 60000
    }

    fun transferText(previous: AviasalesFlight, next: AviasalesFlight): String? =
        transferMinutes(previous, next)?.let { "Пересадка ${(it * 60).formatToDigitalClock()}" }

    /** The flights' durations and the transfers between them, in minutes. */
    fun segmentMinutes(segment: AviasalesTicket.Segment): Int =
        segment.flight.sumOf { it.duration ?: 0 } +
            segment.flight.zipWithNext { previous, next -> transferMinutes(previous, next) ?: 0L }.sum().toInt()

    // Russian plural forms by flight count: 3 flights give "2 пересадки", 6 give "5 пересадок".
    fun transfersText(segment: AviasalesTicket.Segment): String = when (val count = segment.flight.size - 1) {
        0 -> "Без пересадок"
        1 -> "1 пересадка"
        in 2..4 -> "$count пересадки"
        else -> "$count пересадок"
    }

    /** Sends the opened ticket, as the given offer sells it, to the chat. */
    fun chooseTicketForChat(proposal: AviasalesTicket.Proposal) {
        // Does nothing unless a ticket is open.
        val ticket = ticket.value ?: return
        // City and airport names come from the last search result and stay null without it; codes
        // come from the flights.
        val airports = result.value?.airports
        val segments = RealmList<AviasalesSegmentForChat>()
        // Segments without flights are skipped; each other one becomes a chat leg from its first
        // flight's departure to its last flight's arrival, timed by segmentMinutes.
        ticket.segment.filter { it.flight.isNotEmpty() }.forEach { segment ->
            val first = segment.flight.first()
            val last = segment.flight.last()
            segments.add(
                AviasalesSegmentForChat(
                    departure_city = airports?.get(first.departure)?.city,
                    departure_airport = airports?.get(first.departure)?.name,
                    departure_code = first.departure,
                    departure_date = first.departure_date,
                    departure_time = first.departure_time,
                    arrival_city = airports?.get(last.arrival)?.city,
                    arrival_airport = airports?.get(last.arrival)?.name,
                    arrival_code = last.arrival,
                    arrival_date = last.arrival_date,
                    arrival_time = last.arrival_time,
                    duration = segmentMinutes(segment)
                )
            )
        }
        // The price is stored already formatted with the currency code, next to the offer's gate.
        aviasalesForChat = AviasalesForChat(segments, TRIP_CLASS, adults, children, infants, priceText(proposal.price), proposal.gate)
        // Raised only after aviasalesForChat is replaced, so an observer reads the new ticket.
        sendTicketToChat.value = true
    }
}
