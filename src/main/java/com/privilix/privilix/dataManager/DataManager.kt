package com.privilix.privilix.dataManager

import android.content.Context
import android.os.Bundle

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.privilix.privilix.api.AWADClient
import com.privilix.privilix.api.AccountingClient
import com.privilix.privilix.api.ApiClient
import com.privilix.privilix.api.HotelsClient
import com.privilix.privilix.api.LegalClient
import com.privilix.privilix.api.MedicineClient
import com.privilix.privilix.api.PrivilixApiService
import com.privilix.privilix.api.RestaurantsAuthApiService
import com.privilix.privilix.api.RestaurantsClient
import com.privilix.privilix.entities.CurrencyAWAD
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Sticker
import com.privilix.privilix.entities.hotel.Hotel
import com.privilix.privilix.entities.hotels.HotelSearchRegion
import com.privilix.privilix.entities.request.RequestEvents
import com.privilix.privilix.entities.request.RequestType
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.entities.restaurants.RestaurantCity
import com.privilix.privilix.entities.restaurants.RestaurantCompilation
import com.privilix.privilix.entities.restaurants.RestaurantKitchens
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantReservation
import com.privilix.privilix.entities.restaurants.RestaurantTypes
import com.privilix.privilix.entities.text
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.utils.DatabaseUtils

import io.realm.Realm

import java.io.Serializable
import java.lang.ref.WeakReference
import java.lang.reflect.Modifier
import java.util.Date

import org.json.JSONArray

import retrofit2.Call

/**
 * The app server's and the marketplaces' requests of the main screens. Each result reaches the
 * listener under its endpoint code; where screens read Realm or storage, the result is saved there
 * first.
 */
class DataManager(
    context: Context?,
    onDataManagerListener: OnDataManagerListener?
) {
    /**
     * Held weakly so this manager does not keep an Activity alive; every request re-reads it and
     * reports an error if it has been cleared.
     */
    private val contextWeak: WeakReference<Context> = WeakReference(context)

    private val onDataManagerListener: OnDataManagerListener? = onDataManagerListener

    private val gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    companion object {
        const val ENDPOINT_MARKETPLACE_SETTINGS = 116
        const val ENDPOINT_SERVER_TIME = 117
        const val ENDPOINT_HOTELS = 118
        const val ENDPOINT_LEGAL_UNREAD_COUNT = 119
        const val ENDPOINT_MEDICINE_UNREAD_COUNT = 120
        const val ENDPOINT_ACCOUNTING_UNREAD_COUNT = 121
        const val ENDPOINT_STICKERS = 122
        const val ENDPOINT_STICKER_BY_ID = 123
        const val ENDPOINT_AWAD_CURRENCIES = 125
        const val ENDPOINT_RESTAURANTS_COMPILATIONS = 127
        const val ENDPOINT_RESTAURANTS_COMPILATIONS_BY_ID = 128
        const val ENDPOINT_RESTAURANTS_CITIES = 129
        const val ENDPOINT_RESTAURANTS_BY_TYPE = 130
        const val ENDPOINT_RESTAURANTS = 131
        const val ENDPOINT_RESTAURANT_BY_ID = 132
        const val ENDPOINT_RESTAURANT_TAGS = 133
        const val ENDPOINT_RESTAURANT_TIME = 134
        const val ENDPOINT_RESTAURANT_CREATE_RESERVATION = 135
        const val ENDPOINT_RESTAURANT_CONFIRM_RESERVATION = 136
        const val ENDPOINT_RESTAURANTS_BY_FILTER = 154
        const val ENDPOINT_REQUESTS = 156
        const val ENDPOINT_REQUESTS_EVENTS = 172

        const val BUNDLE_MARKETPLACE_SETTINGS = "marketplace_settings"
        const val BUNDLE_SERVER_TIME = "server_time"
        const val BUNDLE_HOTELS = "hotels"
        const val BUNDLE_LEGAL_UNREAD_COUNT = "legal_unread_count"
        const val BUNDLE_MEDICINE_UNREAD_COUNT = "medicine_unread_count"
        const val BUNDLE_ACCOUNTING_UNREAD_COUNT = "accounting_unread_count"
        const val BUNDLE_AWAD_CURRENCIES = "awad_currencies"
        const val BUNDLE_RESTAURANTS_COMPILATIONS = "restaurants_compilations"
        const val BUNDLE_RESTAURANTS_COMPILATIONS_BY_ID = "restaurants_compilations_by_id"
        const val BUNDLE_RESTAURANTS_CITIES = "restaurants_cities"
        const val BUNDLE_RESTAURANTS_BY_TYPE = "restaurants_by_type"
        const val BUNDLE_RESTAURANTS = "restaurants"
        const val BUNDLE_RESTAURANT_BY_ID = "restaurant_by_id"
        const val BUNDLE_RESTAURANT_TAGS = "restaurant_tags"
        const val BUNDLE_RESTAURANT_TIME = "restaurant_time"
        const val BUNDLE_RESTAURANT_CREATE_RESERVATION = "restaurant_create_reservation"
        const val BUNDLE_RESTAURANT_CONFIRM_RESERVATION = "restaurant_confirm_reservation"
        const val BUNDLE_RESTAURANT_CONFIRM_RESERVATION_ERROR = "restaurant_confirm_reservation_error"
        const val BUNDLE_RESTAURANTS_BY_FILTER = "restaurants_by_filter"
        const val BUNDLE_TOTAL_COUNT = "total_count"

        // Groups of the restaurant search by the type the server names them with
        private val RESTAURANT_SEARCH_TYPES = mapOf(
            "restaurants" to Restaurant::class.java,
            "kitchens" to RestaurantKitchens::class.java,
            "types" to RestaurantTypes::class.java,
            "compilations" to RestaurantCompilation::class.java
        )
    }

    init {
        // As in DataManagerDiscussions, the language read when this manager is built goes to the
        // shared lang of every client it calls.
        val lang = AppStorage.getLanguage(context)
        ApiClient.lang = lang
        AWADClient.lang = lang
        HotelsClient.lang = lang
        RestaurantsClient.lang = lang
        LegalClient.lang = lang
        MedicineClient.lang = lang
        AccountingClient.lang = lang
    }

    private fun <T> send(endpoint: Int, request: (Context) -> Call<T>, parse: (T?) -> Bundle?) =
        sendAndReport(onDataManagerListener, contextWeak.get(), endpoint, request, parse)

    // Services are built for each request: the marketplace URLs change when the settings arrive.
    private fun privilix(context: Context): PrivilixApiService = ApiClient().getPrivilixApiService(context)

    private fun restaurants(): RestaurantsAuthApiService = RestaurantsClient.getRestaurantsAuthApiService()

    /** The items of the reply's "result" array; a reply without one throws. */
    private fun <T> results(body: JsonObject?, type: Class<T>): ArrayList<T> =
        body!!["result"].asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }

    /** The reply's "result" object; a reply without one throws. */
    private fun <T> result(body: JsonObject?, type: Class<T>): T = gson.fromJson(body!!["result"], type)!!

    private fun bundle(key: String, value: Serializable?): Bundle? =
        value?.let { Bundle().apply { putSerializable(key, it) } }

    private inline fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        block(realm)
        realm.commitTransaction()
        realm.close()
    }

    fun getNewMarketplaceSettings() = send(ENDPOINT_MARKETPLACE_SETTINGS, { privilix(it).getMarketplaceSettings() }) {
        bundle(BUNDLE_MARKETPLACE_SETTINGS, results(it, MarketplaceSettings::class.java))
    }

    fun getServerTime() = send(ENDPOINT_SERVER_TIME, { privilix(it).getServerTime() }) {
        bundle(BUNDLE_SERVER_TIME, result(it, Date::class.java))
    }

    /** Replaces every stored sticker. */
    fun getStickers() = send(ENDPOINT_STICKERS, { privilix(it).getStickers() }) {
        val stickers = results(it, Sticker::class.java)
        write { realm ->
            realm.where(Sticker::class.java).findAll().deleteAllFromRealm()
            realm.copyToRealmOrUpdate(stickers)
        }
        Bundle()
    }

    /** Replaces the stored sticker of key, which a chat message named. */
    fun getStickersByID(key: String?) = send(ENDPOINT_STICKER_BY_ID, { privilix(it).getSticker(key) }) {
        val sticker = result(it, Sticker::class.java)
        write { realm ->
            realm.where(Sticker::class.java).equalTo("key", key).findAll().deleteAllFromRealm()
            realm.copyToRealmOrUpdate(sticker)
        }
        Bundle()
    }

    /** Saves each request of the page over the stored one of its id. */
    fun getRequests(page: Int, types: ArrayList<String>?) = send(ENDPOINT_REQUESTS, { privilix(it).getRequests(page, types) }) {
        it!!["result"].asJsonArray.forEach { request -> DatabaseUtils.updateRequest(request.asJsonObject) }
        Bundle()
    }

    /**
     * Replaces the stored events. Each event holds the parts of one type (its request_type), so
     * it is stored as one RequestEvents with that type's list filled.
     */
    fun getRequestsEvents() = send(ENDPOINT_REQUESTS_EVENTS, { privilix(it).getRequestEvents() }) {
        val events = it!!["result"].asJsonArray.map { element ->
            val json = element.asJsonObject
            val event = RequestEvents()
            event.eventID = json.text("event_id")
            event.requestID = json.text("request_id")
            event.requestType = json.text("request_type")
            event.eventName = json.text("event_date")
            val type = gson.fromJson(json["type"], RequestType::class.java)
            RequestEvents.parseRequestParts(
                event, JSONArray(json["data"].toString()), event.requestType, type?.color, type,
                json["is_cancel_available"]?.asBoolean ?: false, json["cancel_in_progress"]?.asBoolean ?: false
            )
        }
        write { realm ->
            realm.where(RequestEvents::class.java).findAll().deleteAllFromRealm()
            realm.copyToRealmOrUpdate(events)
        }
        Bundle()
    }

    /**
     * The unread count of the user's discussions on a chat marketplace, {"result":
     * {"unread_messages_count": n}}; it is stored before the listener is told.
     */
    private fun unreadCount(body: JsonObject?, key: String, save: (StorageRepositoryImpl, Int) -> Unit): Bundle {
        val count = body!!["result"].asJsonObject["unread_messages_count"].asInt
        contextWeak.get()?.let { save(StorageRepositoryImpl(it), count) }
        return Bundle().apply { putInt(key, count) }
    }

    fun getUnreadMessageCount(token: String?) =
        send(ENDPOINT_LEGAL_UNREAD_COUNT, { LegalClient.getLegalAuthService().getUnreadMessageCount(null, token ?: "") }) {
            unreadCount(it, BUNDLE_LEGAL_UNREAD_COUNT, StorageRepositoryImpl::setChatLegalCount)
        }

    fun getUnreadMedicineMessageCount(token: String?) =
        send(ENDPOINT_MEDICINE_UNREAD_COUNT, { MedicineClient.getMedicineAuthService().getUnreadMessageCount(null, token ?: "") }) {
            unreadCount(it, BUNDLE_MEDICINE_UNREAD_COUNT, StorageRepositoryImpl::setChatMedicineCount)
        }

    fun getUnreadAccountingMessageCount(token: String?) =
        send(ENDPOINT_ACCOUNTING_UNREAD_COUNT, { AccountingClient.getAccountingAuthService().getUnreadMessageCount(null, token ?: "") }) {
            unreadCount(it, BUNDLE_ACCOUNTING_UNREAD_COUNT, StorageRepositoryImpl::setChatAccountingCount)
        }

    fun getAWADCurrency() = send(ENDPOINT_AWAD_CURRENCIES, { AWADClient.getAWADAuthApiService().getCurrencies() }) {
        bundle(BUNDLE_AWAD_CURRENCIES, results(it, CurrencyAWAD::class.java))
    }

    /** Hotels first, then regions, as one list. */
    fun getHotels(q: String, country: String) =
        send(ENDPOINT_HOTELS, { HotelsClient.getHotelsSearchApiService().searchHotels(q, country) }) {
            val result = it!!["result"].asJsonObject
            val hotels = ArrayList<Any>()
            result["hotels"].asJsonArray.mapTo(hotels) { hotel -> gson.fromJson(hotel, Hotel::class.java) }
            result["regions"].asJsonArray.mapTo(hotels) { region -> gson.fromJson(region, HotelSearchRegion::class.java) }
            bundle(BUNDLE_HOTELS, hotels)
        }

    fun getAllRestaurantsCities(tariffId: String?) = getRestaurantsCities(null, tariffId)

    fun getRestaurantsCities(q: String?, tariffId: String?) =
        send(ENDPOINT_RESTAURANTS_CITIES, { restaurants().getCities(q, tariffId) }) {
            bundle(BUNDLE_RESTAURANTS_CITIES, results(it, RestaurantCity::class.java))
        }

    fun getRestaurantsCompilations(cityId: String?) =
        send(ENDPOINT_RESTAURANTS_COMPILATIONS, { restaurants().getCompilations(cityId) }) {
            bundle(BUNDLE_RESTAURANTS_COMPILATIONS, results(it, RestaurantCompilation::class.java))
        }

    /** The restaurants of one compilation. */
    fun getRestaurantsCompilationsByID(id: String?) =
        send(ENDPOINT_RESTAURANTS_COMPILATIONS_BY_ID, { restaurants().getCompilationByID(id!!) }) {
            bundle(BUNDLE_RESTAURANTS_COMPILATIONS_BY_ID, results(it, Restaurant::class.java))
        }

    /**
     * Restaurants, kitchens, types and compilations matching q: each group's title (a String) and
     * then its items, in one list.
     */
    fun getRestaurantsOrTypeOrKitchen(cityId: String?, q: String?) =
        send(ENDPOINT_RESTAURANTS_BY_TYPE, { restaurants().search(cityId, q) }) {
            val list = ArrayList<Any>()
            for (element in it!!["result"].asJsonArray) {
                val group = element.asJsonObject
                val type = RESTAURANT_SEARCH_TYPES[group.text("type")] ?: continue
                list.add(group["title"].asString)
                group["items"].asJsonArray.mapTo(list) { item -> gson.fromJson(item, type) }
            }
            bundle(BUNDLE_RESTAURANTS_BY_TYPE, list)
        }

    /** A page of restaurants with all of tags (comma-separated ids), with the total count. */
    private fun getRestaurants(endpoint: Int, key: String, tags: String?, cityId: String?, page: Int) =
        send(endpoint, { restaurants().getRestaurants(tags, cityId, page) }) {
            bundle(key, results(it, Restaurant::class.java))?.apply { putInt(BUNDLE_TOTAL_COUNT, it!!["total_count"].asInt) }
        }

    fun getAllRestaurants(tags: String?, cityId: String?, page: Int) =
        getRestaurants(ENDPOINT_RESTAURANTS, BUNDLE_RESTAURANTS, tags, cityId, page)

    fun getAllFilteredRestaurants(tags: String?, cityId: String?, page: Int) =
        getRestaurants(ENDPOINT_RESTAURANTS_BY_FILTER, BUNDLE_RESTAURANTS_BY_FILTER, tags, cityId, page)

    fun getAllRestaurantTags(cityId: String?, tariffId: String?) =
        send(ENDPOINT_RESTAURANT_TAGS, { restaurants().getTags(cityId, tariffId) }) {
            bundle(BUNDLE_RESTAURANT_TAGS, results(it, RestaurantListTags::class.java))
        }

    fun getAllRestaurantByID(id: String) = send(ENDPOINT_RESTAURANT_BY_ID, { restaurants().getRestaurantByID(id) }) {
        bundle(BUNDLE_RESTAURANT_BY_ID, arrayListOf(result(it, Restaurant::class.java)))
    }

    /** The free times ("HH:mm") of date ("yyyy-MM-dd") for adults guests. */
    fun getRestaurantTime(restaurantId: String, adults: Int, date: String?, token: String) =
        send(ENDPOINT_RESTAURANT_TIME, { restaurants().getTimes(restaurantId, adults, date, token) }) {
            bundle(BUNDLE_RESTAURANT_TIME, results(it, String::class.java))
        }

    /** date is "yyyy-MM-dd HH:mm". */
    fun createRestaurantReservation(token: String, phone: String, name: String, adults: Int, date: String, restaurantId: Int, comment: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("user_id", token)
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("name", name)
        jsonObject.addProperty("adults", adults)
        jsonObject.addProperty("date", date)
        jsonObject.addProperty("restaurant_id", restaurantId)
        jsonObject.addProperty("comment", comment)
        send(ENDPOINT_RESTAURANT_CREATE_RESERVATION, { restaurants().createReservation(jsonObject) }) {
            bundle(BUNDLE_RESTAURANT_CREATE_RESERVATION, arrayListOf(result(it, RestaurantReservation::class.java)))
        }
    }

    /** A refused code is a success carrying the server's error text instead of the reservation. */
    fun confirmRestaurantReservation(token: String, code: String, reservationId: String) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("user_id", token)
        jsonObject.addProperty("code", code)
        send(ENDPOINT_RESTAURANT_CONFIRM_RESERVATION, { restaurants().confirmReservation(reservationId, jsonObject) }) {
            val result = it!!["result"]
            if (result != null && !result.isJsonNull) {
                bundle(BUNDLE_RESTAURANT_CONFIRM_RESERVATION, arrayListOf(gson.fromJson(result, RestaurantReservation::class.java)))
            } else {
                Bundle().apply { putString(BUNDLE_RESTAURANT_CONFIRM_RESERVATION_ERROR, it["error"].asString) }
            }
        }
    }
}
