/*
 * Wraps every hotel server call in the private call helper, which sets the stored language on
 * HotelsClient, runs the request in viewModelScope and sends the response body to a success
 * callback or the failure message to an error callback. A search runs as a chain: createSession
 * stores the session id, getHotelSessionStatus polls until the server reports it ready, and
 * loadPages then requests pages from 1 upward until one comes back empty. Orders come in pages of
 * ORDERS_PER_PAGE; page 1 replaces the Realm copy and later pages are appended with locally
 * numbered ids. Account calls send the profile token from AppStorage, or an empty string when no
 * profile is stored.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import com.privilix.privilix.R
import com.privilix.privilix.api.HotelsAuthApiService
import com.privilix.privilix.api.HotelsClient
import com.privilix.privilix.entities.CurrencyHotel
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.entities.hotels.HotelItemSearch
import com.privilix.privilix.entities.hotels.HotelOrder
import com.privilix.privilix.entities.hotels.HotelResidence
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.interfaces.OnDataManagerHotelListener
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.database.DataBaseHelper
import com.privilix.privilix.utils.database.RealmLiveData
import com.privilix.privilix.utils.network.Resource
import com.privilix.privilix.utils.showInfoAlert
import io.realm.Realm
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.File

/**
 * Hotel search, rooms and orders, shared by the hotel screens. Calls go to HotelsClient's server;
 * currencies and orders are kept in Realm.
 */
class HotelViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Saves the currencies, then tells the listener under CODE_CURRENCIES (the error bundle holds
     * "error").
     */
    fun getCurrencies(listener: OnDataManagerHotelListener) {
        val context = getApplication<Application>()
        call(context, { it.getCurrencies() }, { listener.onHotelError(CODE_CURRENCIES, bundleOf(ERROR to it)) }) {
            DataBaseHelper().saveHotelCurrencies(it.result, context)
            listener.onHotelSuccess(CODE_CURRENCIES, null)
        }
    }

    /**
     * The chosen currency's name, or its code while the currencies are not loaded.
     */
    fun getCurrency(context: Context): String? {
        val code = AppStorage.getHotelCurrency(context) ?: return null
        // The Realm instance is closed by use, but the name is read inside the block first.
        // Example: the stored code is "EUR" and no currency rows are saved yet, so findFirst gives
        // null and "EUR" itself is returned.
        return Realm.getDefaultInstance().use { it.where(CurrencyHotel::class.java).equalTo("code", code).findFirst()?.name } ?: code
    }

    /**
     * null on failure.
     */
    fun getResidences(query: String, context: Context, onResidences: (List<HotelResidence>?) -> Unit) {
        call(context, { it.getResidences(query) }, { onResidences(null) }) { onResidences(it.result) }
    }

    /**
     * Starts a search, waits for it and hands over its hotels page by page; a search without hotels
     * ends in onError(null).
     */
    fun getHotelSession(
        context: Context, regionId: Int, checkin: String, checkout: String, adults: Int, children: String,
        currency: String, residence: String?, onHotels: (List<HotelItemBooking>) -> Unit, onError: (String?) -> Unit
    ) {
        call(context, { it.createSession(regionId, checkin, checkout, adults, children, currency, residence) }, onError) {
            // A successful HTTP answer can still carry an error text, so it is checked before
            // result is used.
            if (!it.error.isNullOrEmpty()) {
                onError(it.error)
            } else {
                val sessionId = it.result
                // The session id is stored before polling starts, so other screens can read it
                // while the hotel pages are still loading.
                AppStorage.saveHotelSessionId(context, sessionId)
                // Pages are loaded only once the status reports ready, and they always start at
                // page 1.
                getHotelSessionStatus(sessionId, { loadPages(sessionId, 1, onHotels, onError) }, onError)
            }
        }
    }

    /**
     * Asks again every STATUS_DELAY ms until the session is ready.
     */
    fun getHotelSessionStatus(sessionId: String?, onReady: () -> Unit, onError: (String?) -> Unit) {
        // A null session id is sent as an empty string.
        call(getApplication(), { it.getSessionStatus(sessionId.orEmpty()) }, onError) {
            when {
                !it.error.isNullOrEmpty() -> onError(it.error)
                // true means ready; false schedules another check after STATUS_DELAY.
                it.result -> onReady()
                else -> viewModelScope.launch {
                    delay(STATUS_DELAY)
                    getHotelSessionStatus(sessionId, onReady, onError)
                }
            }
        }
    }

    fun getHotelsPage(sessionId: String, page: Int, onHotels: (List<HotelItemBooking>) -> Unit, onError: (String?) -> Unit) {
        call(getApplication(), { it.getSessionHotels(sessionId, page) }, onError) {
            if (!it.error.isNullOrEmpty()) onError(it.error) else onHotels(it.result)
        }
    }

    private fun loadPages(sessionId: String, page: Int, onHotels: (List<HotelItemBooking>) -> Unit, onError: (String?) -> Unit) {
        // Each non-empty page is handed over and then the next one is requested. Example: pages 1
        // and 2 hold hotels and page 3 is empty, so onHotels runs twice and loading stops
        // silently. An empty page 1 gives onError(null). An error on a later page still reaches
        // onError after the earlier pages were shown.
        getHotelsPage(sessionId, page, { hotels ->
            if (hotels.isNotEmpty()) {
                onHotels(hotels)
                loadPages(sessionId, page + 1, onHotels, onError)
            } else if (page == 1) {
                onError(null)
            }
        }, onError)
    }

    fun getHotelRooms(
        context: Context, hotelId: String, checkin: String, checkout: String, adults: Int, children: String,
        currency: String, residence: String?, onRooms: (HotelItemSearch) -> Unit, onError: (String?) -> Unit
    ) {
        call(context, { it.getHotelRooms(hotelId, checkin, checkout, adults, children, currency, residence) }, onError) {
            if (!it.error.isNullOrEmpty()) onError(it.error) else onRooms(it.result)
        }
    }

    /**
     * Hands over the payment page URL; a failure is shown in an alert.
     */
    fun createHotelOrder(context: Context, searchId: String, bookHash: String, path: String, onPayment: (String) -> Unit) {
        // A null failure message falls back to the dialog_error_auth text.
        val onError: (String?) -> Unit = { context.showInfoAlert(message = it ?: context.getString(R.string.dialog_error_auth)) }
        call(context, { it.createOrder(token(context), searchId, bookHash, path) }, onError) {
            // The body is a Gson JSON object here; a JSON null "error" counts as no error, and
            // "result" is then read as the payment URL string.
            val error = it["error"]?.takeUnless { e -> e.isJsonNull }?.asString
            if (!error.isNullOrEmpty()) onError(error) else onPayment(it["result"].asString)
        }
    }

    fun getOrders(realm: Realm): RealmLiveData<HotelOrder> = DataBaseHelper().findHotelOrders(realm)

    /**
     * Page 1 replaces the stored orders, later pages are added to them. Failures reach errorStatus.
     */
    fun getOrders(context: Context, page: Int) {
        call(context, { it.getOrders(token(context), page, ORDERS_PER_PAGE) }, {}) {
            if (page == 1) DataBaseHelper().saveHotelOrders(it.result) else addHotelOrders(it.result)
        }
    }

    private fun addHotelOrders(orders: List<HotelOrder>) {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            for (order in orders) {
                // Ids are taken as the stored maximum plus one for each order in turn, inside the
                // transaction, so each order sees the one saved before it. Example: stored max 25
                // and two orders give 26 and 27; an empty table gives 1. Any id from the server is
                // replaced.
                order.id = (it.where(HotelOrder::class.java).max("id")?.toInt() ?: 0) + 1
                it.copyToRealmOrUpdate(order)
            }
        }
        realm.close()
    }

    fun cancelOrder(digest: String, onDone: () -> Unit) {
        val context = getApplication<Application>()
        // The error callback does nothing, so onDone runs only on success; deleteOrder works the
        // same way.
        call(context, { it.cancelOrder(digest, token(context)) }, {}) { onDone() }
    }

    fun deleteOrder(digest: String, onDone: () -> Unit) {
        val context = getApplication<Application>()
        call(context, { it.deleteOrder(digest, token(context)) }, {}) { onDone() }
    }

    fun updateHotelOrders(order: HotelOrder) {
        DataBaseHelper().updateHotelOrders(order)
    }

    /**
     * true only when all are granted, and also for an empty array.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Saves the voucher under the app's files ("request/", shared through the file provider) and
     * opens it; onDone runs when the download ends either way.
     */
    fun downloadVoucher(context: Context, digest: String, language: String, onDone: () -> Unit) {
        call(context, { it.getVoucher(digest, language, token(context)) }, { onDone() }) { body ->
            val file = File(context.getExternalFilesDir(null), "request/voucher_${digest}_$language.pdf")
            // Creates "request/" if it is missing; the same digest and language overwrite the
            // earlier file.
            file.parentFile?.mkdirs()
            // Both streams are closed by use, even if the copy throws.
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            onDone()
            // The read-grant flag lets the PDF viewer open the file provider URI.
            context.startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileHelper.getUriFileProvider(context, file), "application/pdf")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
    }

    private fun token(context: Context): String = AppStorage(context).profile?.token ?: ""

    /**
     * Runs one call on the hotels server with the stored language; onError gets the failure text.
     */
    private fun <T : Any> call(
        context: Context, request: suspend (HotelsAuthApiService) -> Response<T>,
        onError: (String?) -> Unit, onSuccess: (T) -> Unit
    ) {
        // lang is shared state on the HotelsClient object, so it is set again before each request.
        HotelsClient.lang = AppStorage.getLanguage(context)
        createRequestWithCallback({ request(HotelsClient.getHotelsAuthApiService()) }) {
            when (it.status) {
                // Other statuses call neither callback.
                Resource.Status.SUCCESS -> onSuccess(it.data!!)
                Resource.Status.ERROR -> onError(it.message)
                else -> Unit
            }
        }.execute(viewModelScope)
    }

    companion object {
        const val CODE_CURRENCIES = 119
        const val ERROR = "error"
        private const val ORDERS_PER_PAGE = 25
        private const val STATUS_DELAY = 2000L
    }
}
