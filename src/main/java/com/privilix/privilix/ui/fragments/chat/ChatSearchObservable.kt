package com.privilix.privilix.ui.fragments.chat

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privilix.privilix.api.DiscussionsClient
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.aviasales.AviasalesForChat
import com.privilix.privilix.entities.news.ActionNewsMeta
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.utils.SingleLiveEvent
import com.privilix.privilix.utils.database.DataBaseHelper

import kotlinx.coroutines.launch

import org.json.JSONObject

import java.lang.reflect.Modifier

/**
 * Shared by the activity's fragments: marketplace results for the general chat, marketplace places
 * to open from the Tasks tab, the search in the open chat, and the tab counters.
 */
class ChatSearchObservable : ViewModel() {

    /** Places that the Tasks tab opens in their marketplace. */
    val onMPRestaurant = MutableLiveData<ActionNewsMeta?>()
    val onMPHotel = MutableLiveData<ActionNewsMeta?>()
    val onMPAfisha = MutableLiveData<ActionNewsMeta?>()

    /**
     * A marketplace result waiting for the general chat: the part type (also the socket event) and
     * the part's content. The chat sets it back to null once sent.
     */
    val marketplaceMessage = MutableLiveData<Pair<String, JSONObject>?>()

    /** The search text of the open chat; null closes the search. */
    val searchText = MutableLiveData<String?>()

    /** Moves the search to the next (true) or previous (false) match. */
    val searchMove = SingleLiveEvent<Boolean>()

    /** The number of matches the open chat found. */
    val searchCount = MutableLiveData<Int>()

    /** Set when the unread counters changed, so the chat tabs refresh their badges. */
    val tabCount = MutableLiveData<Boolean>()

    fun setTabCount(changed: Boolean) {
        tabCount.postValue(changed)
    }

    fun onHotelMessage(
        hotelAddress: String?, hotelId: String?, hotelName: String?, hotelUrl: String?,
        roomId: Int, roomName: String?, checkin: String?, checkout: String?,
        adults: Int, children: String?, roomPrice: String?
    ) {
        marketplaceMessage.value = IContract.IMessage.IType.HOTEL to JSONObject()
            .put("hotel_id", hotelId)
            .put("hotel_name", hotelName)
            .put("hotel_address", hotelAddress)
            .put("hotel_url", hotelUrl)
            .put("room_group_id", roomId)
            .put("room_name", roomName)
            .put("room_price", roomPrice)
            .put("checkin", checkin)
            .put("checkout", checkout)
            .put("adults", adults)
            .put("children", children)
    }

    fun onRestaurantMessage(
        name: String?, id: String?, address: String?, date: String?, time: String?, guest: String?
    ) {
        marketplaceMessage.value = IContract.IMessage.IType.RESTAURANTS to JSONObject()
            .put("restaurant_id", id)
            .put("restaurant_name", name)
            .put("restaurant_address", address)
            .put("date", date)
            .put("time", time)
            .put("guest", guest)
    }

    fun onAfishaMessage(
        name: String?, date: String?, placeName: String?, address: String?,
        minPrice: String?, maxPrice: String?, currency: String?
    ) {
        marketplaceMessage.value = IContract.IMessage.IType.AFISHA to JSONObject()
            .put(IContract.IAfisha.NAME, name)
            .put(IContract.IAfisha.DATE, date)
            .put(IContract.IAfisha.PLACE_NAME, placeName)
            .put(IContract.IAfisha.ADDRESS, address)
            .put(IContract.IAfisha.MIN_PRICE, minPrice?.toFloatOrNull())
            .put(IContract.IAfisha.MAX_PRICE, maxPrice?.toFloatOrNull())
            .put("currency", currency)
    }

    fun onAviasalesMessage(flight: AviasalesForChat) {
        val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()
        marketplaceMessage.value = IContract.IMessage.IType.AVIASALES to JSONObject(gson.toJson(flight))
    }

    /**
     * Closes the discussion on the discussions server and stores the closed discussion it returns.
     */
    fun cancelDiscussion(discussionId: Int, context: Context) {
        val clientId = AppStorage(context).profile?.token ?: ""
        viewModelScope.launch {
            try {
                val response = DiscussionsClient.getDiscussionsClient()
                    .closeDiscussion(BaseAuthHelper.getDiscussionsHeaderForAuth(), discussionId, clientId)
                response.body()?.result?.let {
                    DataBaseHelper().saveDiscussionsInDB(Gson().toJsonTree(it).asJsonObject)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
