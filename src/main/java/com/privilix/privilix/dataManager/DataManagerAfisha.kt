/*
 * Builds afisha v3 requests and turns their JSON replies into Bundles for an
 * OnDataManagerListener. Each public method calls send with three things: an endpoint id, a lambda
 * that makes the Retrofit call from the current context, and a parser that reads the reply's
 * "result" data with this class's Gson. sendAndReport enqueues the call and reports success or
 * error under that endpoint id. The listener tells replies apart by the ENDPOINT constants and
 * reads the data with the BUNDLE keys, each holding an ArrayList.
 */
package com.privilix.privilix.dataManager

import android.content.Context
import android.os.Bundle

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.privilix.privilix.api.KassaAuthApiServiceV3
import com.privilix.privilix.api.KassaClientV3
import com.privilix.privilix.entities.kassa.KassaCity
import com.privilix.privilix.entities.kassa.KassaCompilation
import com.privilix.privilix.entities.kassa.KassaEventSessionV3
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.entities.kassa.KassaGenre
import com.privilix.privilix.entities.kassa.KassaPlaceCategory
import com.privilix.privilix.entities.kassa.KassaPlaceSessionV3
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.entities.kassa.KassaShow
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.utils.OwnUtils

import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Modifier

import retrofit2.Call

/**
 * The ticket office (afisha v3) requests. The user is the profile token, sent as user_id; cities
 * and compilations are those of the user's tariff. Null dates and queries are sent empty.
 */
class DataManagerAfisha(
    context: Context,
    onDataManagerListener: OnDataManagerListener?
) {
    /**
     * Held weakly so this manager does not keep an Activity alive; every request re-reads it and
     * reports an error if it has been cleared.
     */
    private val contextWeak: WeakReference<Context> = WeakReference(context)

    /**
     * May be null; sendAndReport calls it only through safe calls, so the replies are then
     * dropped.
     */
    private val onDataManagerListener: OnDataManagerListener? = onDataManagerListener

    /**
     * Replaces Gson's default exclusions with final, transient and static, so final fields of the
     * entity classes are neither read nor written.
     */
    private val gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    companion object {
        // The id each listener callback receives to tell which request answered; every id has to
        // stay distinct.
        const val ENDPOINT_KASSA_CITIES = 137
        const val ENDPOINT_KASSA_SEARCH_PLACES = 142
        const val ENDPOINT_KASSA_SEARCH_EVENTS = 143
        const val ENDPOINT_KASSA_PLACE_BY_ID = 146
        const val ENDPOINT_KASSA_EVENT_BY_ID = 147
        const val ENDPOINT_KASSA_PLACE_RESERVATION = 148
        const val ENDPOINT_KASSA_EVENT_RESERVATION = 149
        const val ENDPOINT_KASSA_PLACE_SESSION_FORMATS = 150
        const val ENDPOINT_KASSA_PLACE_SESSIONS = 151
        const val ENDPOINT_KASSA_EVENT_SESSION_FORMATS = 152
        const val ENDPOINT_KASSA_EVENT_SESSIONS = 153
        const val ENDPOINT_KASSA_COMPILATIONS = 154
        const val ENDPOINT_KASSA_FILTERS_EVENTS = 155
        const val ENDPOINT_KASSA_FILTERS_PLACES = 156
        const val ENDPOINT_KASSA_FILTERED_EVENTS = 157
        const val ENDPOINT_KASSA_FILTERED_PLACES = 158

        // Keys under which parsed lists are put into the result Bundle as Serializable values.
        const val BUNDLE_KASSA_CITIES = "kassa_cities"
        const val BUNDLE_KASSA_SEARCH_PLACES = "kassa_search_places"
        const val BUNDLE_KASSA_SEARCH_EVENTS = "kassa_search_events"
        const val BUNDLE_KASSA_PLACE_BY_ID = "kassa_place_by_id"
        const val BUNDLE_KASSA_EVENT_BY_ID = "kassa_event_by_id"
        const val BUNDLE_KASSA_PLACE_SESSION_FORMATS = "kassa_place_session_formats"
        const val BUNDLE_KASSA_PLACE_SESSIONS = "kassa_place_sessions"
        const val BUNDLE_KASSA_EVENT_SESSION_FORMATS = "kassa_event_session_formats"
        const val BUNDLE_KASSA_EVENT_SESSIONS = "kassa_event_sessions"
        const val BUNDLE_KASSA_COMPILATIONS = "kassa_compilations"
        const val BUNDLE_KASSA_FILTER_GENRES = "kassa_filter_genres"
        const val BUNDLE_KASSA_FILTER_AGES = "kassa_filter_ages"
        const val BUNDLE_KASSA_FILTER_CATEGORIES = "kassa_filter_categories"
        const val BUNDLE_KASSA_FILTERED_EVENTS = "kassa_filtered_events"
        const val BUNDLE_KASSA_FILTERED_PLACES = "kassa_filtered_places"
    }

    init {
        // The language is assigned on KassaClientV3 itself, not per manager, so each new manager
        // overwrites it with the currently stored language.
        KassaClientV3.lang = AppStorage.getLanguage(context)
    }

    /**
     * The weak context is read when the request is made; if it is already cleared, sendAndReport
     * reports an error without building the call.
     */
    private fun <T> send(endpoint: Int, request: (Context) -> Call<T>, parse: (T?) -> Bundle?) =
        sendAndReport(onDataManagerListener, contextWeak.get(), endpoint, request, parse)

    // Built for each request: the afisha URL changes when the marketplace settings arrive. No
    // Authorization header is sent.
    private fun kassa(): KassaAuthApiServiceV3 = KassaClientV3.getKassaAuthApiService()

    /** The items of the reply's "result" array; a reply without one throws. */
    private fun <T> results(body: JsonObject?, type: Class<T>): ArrayList<T> =
        body!!["result"].asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }

    /** The reply's "result" object as a one-item list; a reply without one throws. */
    private fun <T> result(body: JsonObject?, type: Class<T>): ArrayList<T> =
        arrayListOf(gson.fromJson(body!!["result"], type)!!)

    /** The items of the array under key in the reply's "result" object; a reply without it throws. */
    private fun <T> filter(body: JsonObject?, key: String, type: Class<T>): ArrayList<T> =
        body!!["result"].asJsonObject[key].asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }

    /**
     * Every value passed here is an ArrayList, which is Serializable.
     */
    private fun bundle(key: String, value: Serializable): Bundle = Bundle().apply { putSerializable(key, value) }

    fun getKassaCities(q: String?) =
        send(ENDPOINT_KASSA_CITIES, { kassa().getKassaCities(null, q ?: "", OwnUtils.getTariffID(it)) }) {
            bundle(BUNDLE_KASSA_CITIES, results(it, KassaCity::class.java))
        }

    fun getKassaCompilations(dateFrom: String?, dateTo: String?, cityId: Int) =
        send(ENDPOINT_KASSA_COMPILATIONS, {
            // The API takes the dates last, after the tariff id, while this method takes them
            // first.
            kassa().getKassaCompilations(null, cityId, OwnUtils.getTariffID(it), dateFrom ?: "", dateTo ?: "")
        }) {
            bundle(BUNDLE_KASSA_COMPILATIONS, results(it, KassaCompilation::class.java))
        }

    /** The genres and age labels that the events of the compilation tagName can be filtered by. */
    fun getKassaFiltersForEvents(tagName: String, cityId: Int, dateFrom: String?, dateTo: String?) =
        send(ENDPOINT_KASSA_FILTERS_EVENTS, {
            kassa().getKassaFiltersForEvents(null, tagName, cityId, dateFrom ?: "", dateTo ?: "")
        }) {
            // Both lists come from the same "result" object; if either key is missing the parse
            // throws, so the listener gets an error instead of genres without ages.
            bundle(BUNDLE_KASSA_FILTER_GENRES, filter(it, "genres", KassaGenre::class.java)).apply {
                // Age labels are plain strings, so they are read with String as the type.
                putSerializable(BUNDLE_KASSA_FILTER_AGES, filter(it, "age_restrictions", String::class.java))
            }
        }

    fun getKassaFiltersForPlaces(tagName: String, cityId: Int) =
        send(ENDPOINT_KASSA_FILTERS_PLACES, { kassa().getKassaFiltersForPlaces(null, tagName, cityId) }) {
            bundle(BUNDLE_KASSA_FILTER_CATEGORIES, filter(it, "categories", KassaPlaceCategory::class.java))
        }

    /** One page of the compilation's events; an empty ageRestriction or genres means any. */
    fun getKassaFilteredEvents(
        tagName: String, cityId: Int, order: String, ageRestriction: String, genres: List<String>,
        dateFrom: String?, dateTo: String?, page: Int
    ) = send(ENDPOINT_KASSA_FILTERED_EVENTS, {
        // genres is passed through as given; an empty list adds no genre filter, as noted above.
        kassa().getKassaFilteredEvents(null, tagName, cityId, order, ageRestriction, genres, dateFrom ?: "", dateTo ?: "", page)
    }) {
        bundle(BUNDLE_KASSA_FILTERED_EVENTS, results(it, KassaEventsV3::class.java))
    }

    fun getKassaFilteredPlaces(tagName: String, cityId: Int, categories: List<String>, page: Int) =
        send(ENDPOINT_KASSA_FILTERED_PLACES, { kassa().getKassaFilteredPlaces(null, tagName, cityId, categories, page) }) {
            bundle(BUNDLE_KASSA_FILTERED_PLACES, results(it, KassaPlaceV3::class.java))
        }

    fun getKassaSearchEvents(cityId: Int, q: String?, limit: Int, dateFrom: String?, dateTo: String?) =
        send(ENDPOINT_KASSA_SEARCH_EVENTS, {
            // The API takes limit before the query, the reverse of this method's parameters.
            kassa().getKassaSearchEvents(null, cityId, limit, q ?: "", dateFrom ?: "", dateTo ?: "")
        }) {
            bundle(BUNDLE_KASSA_SEARCH_EVENTS, results(it, KassaShow::class.java))
        }

    fun getKassaSearchPlaces(cityId: Int, q: String?, limit: Int) =
        send(ENDPOINT_KASSA_SEARCH_PLACES, { kassa().getKassaSearchPlaces(null, cityId, limit, q ?: "") }) {
            bundle(BUNDLE_KASSA_SEARCH_PLACES, results(it, KassaPlaceV3::class.java))
        }

    fun getKassaEventByID(id: Int, cityId: Int, token: String?, dateFrom: String?, dateTo: String?) =
        send(ENDPOINT_KASSA_EVENT_BY_ID, {
            // result wraps the single object in a one-item list, so the listener reads the same
            // ArrayList type as for the list endpoints.
            kassa().getKassaEventByID(null, id, cityId, token ?: "", dateFrom ?: "", dateTo ?: "")
        }) {
            bundle(BUNDLE_KASSA_EVENT_BY_ID, result(it, KassaEventsV3::class.java))
        }

    fun getKassaPlaceByID(id: Int, token: String?, dateFrom: String?, dateTo: String?, cityId: Int) =
        send(ENDPOINT_KASSA_PLACE_BY_ID, {
            // cityId comes last in this method but goes third to the API.
            kassa().getKassaPlaceByID(null, id, cityId, token ?: "", dateFrom ?: "", dateTo ?: "")
        }) {
            bundle(BUNDLE_KASSA_PLACE_BY_ID, result(it, KassaPlaceV3::class.java))
        }

    fun getKassaEventSessionFormats(id: Int, dateFrom: String?, dateTo: String?, cityId: Int) =
        send(ENDPOINT_KASSA_EVENT_SESSION_FORMATS, {
            // Event formats are scoped by city; the place variant below takes no city.
            kassa().getEventSessionFormats(null, id, cityId, dateFrom ?: "", dateTo ?: "")
        }) {
            bundle(BUNDLE_KASSA_EVENT_SESSION_FORMATS, results(it, KassaFormat::class.java))
        }

    /** formats holds the ids of the chosen formats; none means all. */
    fun getKassaEventSessions(id: Int, formats: List<String?>, dateFrom: String?, dateTo: String?, cityId: Int, page: Int) =
        send(ENDPOINT_KASSA_EVENT_SESSIONS, {
            // Null ids are dropped: ["2", null, "5"] sends ["2", "5"], and a list of only nulls
            // sends an empty list.
            kassa().getEventSessions(null, id, cityId, dateFrom ?: "", dateTo ?: "", formats.filterNotNull(), page)
        }) {
            bundle(BUNDLE_KASSA_EVENT_SESSIONS, results(it, KassaEventSessionV3::class.java))
        }

    fun getKassaPlaceSessionFormats(id: Int, dateFrom: String?, dateTo: String?) =
        send(ENDPOINT_KASSA_PLACE_SESSION_FORMATS, { kassa().getPlaceSessionFormats(null, id, dateFrom ?: "", dateTo ?: "") }) {
            bundle(BUNDLE_KASSA_PLACE_SESSION_FORMATS, results(it, KassaFormat::class.java))
        }

    fun getKassaPlaceSessions(id: Int, formats: List<String?>, dateFrom: String?, dateTo: String?, page: Int) =
        send(ENDPOINT_KASSA_PLACE_SESSIONS, {
            // Same null filtering as for event sessions.
            kassa().getPlaceSessions(null, id, dateFrom ?: "", dateTo ?: "", formats.filterNotNull(), page)
        }) {
            bundle(BUNDLE_KASSA_PLACE_SESSIONS, results(it, KassaPlaceSessionV3::class.java))
        }

    /** Only the status counts: the booking page opens on success. */
    fun createEventReservation(id: Int, token: String, cityId: Int) =
        send(ENDPOINT_KASSA_EVENT_RESERVATION, { kassa().createEventReservation(null, id, cityId, token) }) { Bundle() }

    /**
     * The empty Bundle is never null, so any successful status is reported as success without
     * reading the body; a null token is sent as an empty string.
     */
    fun createPlaceReservation(id: Int, token: String?) =
        send(ENDPOINT_KASSA_PLACE_RESERVATION, { kassa().createPlaceReservation(null, id, token ?: "") }) { Bundle() }
}
