/*
 * Keeps the Realm data behind chats, requests, restaurant filters and the legal and medicine
 * screens. Every change runs through write, and some saves replace a whole table with fresh server
 * data. Server JSON becomes entities through one shared Gson. Getters return results from an
 * instance they leave open, and the restaurant tag getters store the checked state before
 * returning the tag groups.
 */
package com.privilix.privilix.utils

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.entities.CurrencyHotel
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.legal.LegalMessage
import com.privilix.privilix.entities.legal.LegalTemplate
import com.privilix.privilix.entities.medicine.DiscussionsReservedSchedule
import com.privilix.privilix.entities.medicine.MedicineMessage
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessageParts
import com.privilix.privilix.entities.message.MessagePartsAudio
import com.privilix.privilix.entities.message.MessagePartsDoc
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.entities.restaurants.RestaurantCity
import com.privilix.privilix.entities.restaurants.RestaurantCompilation
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.utils.database.DataBaseHelper
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmModel
import io.realm.RealmResults
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.util.Date

/**
 * Realm reads and writes of the screens and the socket. Writes join a transaction already open on
 * the default instance or begin one, then commit and close; reads leave their instance open, as
 * their results are live.
 */
object DatabaseUtils {

    /**
     * Final, transient and static fields are never filled from JSON; naming modifiers replaces
     * Gson's default list, adding final to it.
     */
    private val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()

    private inline fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            // An open transaction on this thread is joined, and the commit below then also commits
            // what was written before this call.
            if (!realm.isInTransaction) realm.beginTransaction()
            block(realm)
            realm.commitTransaction()
        } catch (e: Throwable) {
            // Rolling back also discards what the joined transaction had written; the error still
            // reaches the caller.
            if (realm.isInTransaction) realm.cancelTransaction()
            throw e
        } finally {
            realm.close()
        }
    }

    private fun <T : RealmModel> replaceAll(type: Class<T>, items: List<T>) = write { realm ->
        realm.where(type).findAll().deleteAllFromRealm()
        // Stored rows missing from items are gone, so an empty list empties the table;
        // copyToRealmOrUpdate needs a primary key on type.
        realm.copyToRealmOrUpdate(items)
    }

    fun logoutAndClearDB(activity: MainActivity) {
        // The database is emptied first, then storage and the app lock; the socket logs out before
        // it is closed, and its instance is dropped last.
        write { it.deleteAll() }
        AppStorage(activity).clearStorage()
        LockManager.getInstance().disableAppLock()
        activity.socketClient.logout()
        activity.socketClient.closeSocket()
        SocketClient.deleteInstance()
    }

    /** Each setting replaces the stored one of its key and points its API client at its url. */
    fun saveMarketplaceSettingsInDB(settings: ArrayList<MarketplaceSettings>?) = write { realm ->
        settings?.forEach { setting ->
            realm.where(MarketplaceSettings::class.java).equalTo("key", setting.key).findAll().deleteAllFromRealm()
            // Deleting by key first leaves one row per key; setupMpUrls gets the managed copy. A
            // null list commits an empty transaction.
            OwnUtils.setupMpUrls(realm.copyToRealm(setting))
        }
    }

    /** Stores server time minus device time, taking the server's answer to be from mid-request. */
    fun saveServerTimeInDB(serverTime: Date?, dateBeforeRequest: Long, context: Context) {
        if (serverTime != null) {
            // Example: sent at 1000 ms, answered at 1200 ms, midpoint 1100; a server time of 1500
            // stores 400.
            AppStorage.saveServerTimeDiff(context, serverTime.time - (dateBeforeRequest + Date().time) / 2)
        }
    }

    // Restaurant filters: the string holds the ids of the checked tags, comma-separated.
    fun getCheckedRestaurantTags(tagId: String?) = checkRestaurantTags(tagId)

    fun getRestaurantListTags(tagsFilter: String) = checkRestaurantTags(tagsFilter)

    private fun checkRestaurantTags(ids: String?): RealmResults<RestaurantListTags> {
        // Null counts as empty. With "3,7", tags with id 3 or 7 are checked and every other stored
        // tag is unchecked.
        val checked = ids.orEmpty().split(",")
        write { realm -> realm.where(RestaurantTag::class.java).findAll().forEach { it.isChecked = it.id in checked } }
        return Realm.getDefaultInstance().where(RestaurantListTags::class.java).findAll()
    }

    fun saveAngGetRestaurantListTags(listTags: ArrayList<RestaurantListTags>, tagId: String?): RealmResults<RestaurantListTags> {
        // An incoming tag is checked only when its id equals tagId.
        listTags.forEach { group -> group.tags?.forEach { it.isChecked = it.id == tagId } }
        write { realm ->
            realm.where(RestaurantTag::class.java).findAll().deleteAllFromRealm()
            realm.where(RestaurantListTags::class.java).findAll().deleteAllFromRealm()
            realm.copyToRealmOrUpdate(listTags)
        }
        return Realm.getDefaultInstance().where(RestaurantListTags::class.java).findAll()
    }

    fun saveRestaurantTagList(tag: RestaurantTag, listTags: RestaurantListTags?) = write {
        // Each tag of the group with tag's id takes its checked state; a null group or tag list
        // changes nothing.
        listTags?.tags?.filter { it.id == tag.id }?.forEach { it.isChecked = tag.isChecked }
    }

    fun updateRestaurantTags(tag: RestaurantTag, isChecked: Boolean) = write { realm ->
        tag.isChecked = isChecked
        // Both the passed object and the stored row with that id get the new state; with no stored
        // row only the object changes.
        realm.where(RestaurantTag::class.java).equalTo("id", tag.id).findFirst()?.isChecked = isChecked
    }

    fun saveRestaurantCities(cities: List<RestaurantCity>) = replaceAll(RestaurantCity::class.java, cities)

    fun saveRestaurantCompilations(compilations: List<RestaurantCompilation>) =
        replaceAll(RestaurantCompilation::class.java, compilations)

    /**
     * The instance opened here is not closed.
     */
    fun getCurrencyHotelFromDB(): ArrayList<CurrencyHotel> = DataBaseHelper().findHotelCurrencies(Realm.getDefaultInstance())

    fun getLegalTemplateFromDB(rubricId: Int): RealmResults<LegalTemplate> =
        Realm.getDefaultInstance().where(LegalTemplate::class.java).equalTo("rubricId", rubricId).findAll()

    fun saveDiscussionsReservedScheduleInDB(schedule: JsonArray) = write { realm ->
        realm.where(DiscussionsReservedSchedule::class.java).findAll().deleteAllFromRealm()
        // The stored schedule is cleared, then each element is parsed and upserted.
        schedule.forEach { realm.copyToRealmOrUpdate(gson.fromJson(it, DiscussionsReservedSchedule::class.java)) }
    }

    // Requests: id is the request id.
    fun getRequestByID(requestId: Long): Request? =
        Realm.getDefaultInstance().where(Request::class.java).equalTo("id", requestId).findFirst()

    /** The request as the server returned it after a change. */
    fun updateRequest(request: JsonObject) = write { it.copyToRealmOrUpdate(gson.fromJson(request, Request::class.java)) }

    /**
     * Like stores mark 1, dislike mark 2.
     */
    fun updateRequestByIDAfterLike(request: Request) = saveRequestMark(request, 1)

    fun updateRequestByIDAfterDislike(request: Request) = saveRequestMark(request, 2)

    private fun saveRequestMark(request: Request, mark: Int) = write {
        // Only id and mark are in the JSON, so a stored request keeps its other fields; requestId
        // 42 liked writes {"id":42,"mark":1}.
        it.createOrUpdateObjectFromJson(Request::class.java, JSONObject().put("id", request.requestId).put("mark", mark).toString())
    }

    // Chat messages: _id is the server id, hash the id the client gave the message.
    fun getMessagesFromDB(discussionId: Int, discussionTypeId: Int): RealmResults<Message> =
        Realm.getDefaultInstance().where(Message::class.java).equalTo("discussion_id", discussionId).equalTo("deleted", false).sort("created_at").findAll()

    /**
     * Every mailing message, deleted ones included, oldest first.
     */
    fun getMailingMessagesFromDB(): RealmResults<Message> =
        Realm.getDefaultInstance().where(Message::class.java).equalTo("owner_type", "mailing").sort("created_at").findAll()

    /** Shows or hides the cancel button of a message's open request. */
    fun cancelRequestMessage(messageId: String, isCancelAvailable: Boolean) = write { realm ->
        realm.where(Message::class.java).equalTo("_id", messageId).findFirst()?.messagePartsRequestOpened?.isCancelAvailable = isCancelAvailable
    }

    /** The document's size in bytes is kept in the doc part's width. */
    fun saveMessageAfterDocPreview(messageId: String?, name: String?, size: Int) = write { realm ->
        realm.where(Message::class.java).equalTo("_id", messageId).findFirst()?.let { message ->
            val doc = message.messagePartsDoc ?: realm.copyToRealm(MessagePartsDoc()).also { message.`realmSet$messagePartsDoc`(it) }
            // A missing doc part is created and linked above; a null name keeps the stored one,
            // while size always overwrites width.
            if (name != null) doc.name = name
            doc.width = size
        }
    }

    fun saveMessagePartsAudio(message: Message, duration: Long) = write { realm ->
        message.`realmSet$messagePartsAudio`(realm.copyToRealm(MessagePartsAudio(duration)))
        // The message, linked to a new audio part with the duration, is upserted with its other
        // fields as given.
        realm.copyToRealmOrUpdate(message)
    }

    fun saveMedicineMessagePartsAudio(message: MedicineMessage, duration: Long) = write { realm ->
        message.messagePartsAudio = realm.copyToRealm(MessagePartsAudio(duration))
        realm.copyToRealmOrUpdate(message)
    }

    fun saveLegalMessagePartsAudio(message: LegalMessage, duration: Long) = write { realm ->
        message.messagePartsAudio = realm.copyToRealm(MessagePartsAudio(duration))
        realm.copyToRealmOrUpdate(message)
    }

    /** A part event's acknowledgement: {message: the saved message}. */
    @JvmStatic
    fun parseMessagePartAfterSending(obj: JSONObject) = saveSentMessage(obj.getJSONObject("message"))

    /** The place event is acknowledged with the saved message itself. */
    @JvmStatic
    fun parsePlaceMessagePartAfterSending(obj: JSONObject) = saveSentMessage(obj)

    /** The server's copy replaces the local rows of the same hash, keeping the parts they had. */
    private fun saveSentMessage(json: JSONObject) {
        // Parsed before the transaction, so malformed JSON fails without opening one.
        val message = gson.fromJson(json.toString(), Message::class.java)
        write { realm ->
            if (!message.hash.isNullOrEmpty()) {
                // Rows with this hash are the local copies of the sent message; a null or empty
                // hash skips the merge.
                val local = realm.where(Message::class.java).equalTo("hash", message.hash).findAll()
                local.forEach {
                    // Each local row with parts copies them into a new list on the server copy, so
                    // with several rows the last one's parts stay.
                    if (it.parts != null) message.parts = RealmList<MessageParts>().apply { addAll(it.parts) }
                    message.setMessageParts(it)
                }
                local.deleteAllFromRealm()
            }
            // Parts from the acknowledgement are applied after the local ones were carried over.
            Message.parseMessageParts(message, json.optJSONArray("parts"))
            realm.copyToRealmOrUpdate(message)
        }
    }
}
