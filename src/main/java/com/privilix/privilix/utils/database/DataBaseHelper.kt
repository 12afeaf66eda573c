/*
 * Stores and reads the app's Realm data for marketplace settings, news, discussions, stickers,
 * hotels, currencies, benefits, airports and achievements. Query methods take a Realm owned by the
 * caller and return either managed objects or RealmLiveData, which is built from async results and
 * updates observers while that Realm stays open. Save methods open the default instance, write
 * inside one transaction and close it again. Many saves replace a whole table by deleting and
 * inserting in the same transaction, so readers see either the old set or the new one. News and
 * benefit saves stamp the rubric id and build composite ids for nested action and meta objects
 * before upserting.
 */
package com.privilix.privilix.utils.database

import android.content.Context
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.privilix.privilix.domain.model.Sticker
import com.privilix.privilix.entities.AchievementEntity
import com.privilix.privilix.entities.CurrencyHotel
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm
import com.privilix.privilix.entities.benefit.BenefitsRubricV2
import com.privilix.privilix.entities.benefit.BenefitsV2
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.DiscussionType
import com.privilix.privilix.entities.hotel.Hotel
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.entities.hotels.HotelOrder
import com.privilix.privilix.entities.hotels.HotelSearchRegion
import com.privilix.privilix.entities.news.ActionNewsButton
import com.privilix.privilix.entities.news.ActionNewsMP
import com.privilix.privilix.entities.news.ActionNewsMeta
import com.privilix.privilix.entities.news.NewsRubricV2
import com.privilix.privilix.entities.news.NewsV2
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.utils.asLiveData
import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort
import java.lang.reflect.Modifier

class DataBaseHelper {

    /**
     * Live list of MarketplaceSettings whose type is "intent" and UIVisible is true, highest
     * sortWeight first; the async query fills in after it runs, and observers are notified
     * whenever matching rows change.
     */
    fun findBotMarketplace(realm: Realm): RealmLiveData<MarketplaceSettings> {
        val marketplace = realm.where(MarketplaceSettings::class.java).sort("sortWeight", Sort.DESCENDING).equalTo("type", "intent").equalTo("UIVisible", true).findAllAsync()
        return marketplace.asLiveData()
    }

    fun findNewsRubric(realm: Realm): RealmLiveData<NewsRubricV2> {
        val newsRubric = realm.where(NewsRubricV2::class.java).findAllAsync()
        return newsRubric.asLiveData()
    }

    /**
     * Uses and closes its own default instance; the Int is read out before close, so it stays
     * valid afterwards.
     */
    fun getNewsCount(): Int {
        val realm = Realm.getDefaultInstance()
        var newCount = 0
        // When several rubrics exist the last one's newCount wins; no rubrics
        // gives 0.
        realm.where(NewsRubricV2::class.java).findAll().forEach {
            newCount = it.newCount
        }
        realm.close()
        return newCount
    }

    /**
     * Returns every NewsV2 row, newest releasedAt first, not a number; callers derive any count or
     * latest item from the list.
     */
    fun findLastNewsCount(realm: Realm): RealmLiveData<NewsV2> {
        val news = realm.where(NewsV2::class.java).sort("releasedAt", Sort.DESCENDING).findAllAsync()
        return news.asLiveData()
    }

    fun findNewsByRubric(realm: Realm, rubricId: String): RealmLiveData<NewsV2> {
        val news = realm.where(NewsV2::class.java).sort("releasedAt", Sort.DESCENDING).equalTo("rubricID", rubricId).findAllAsync()
        return news.asLiveData()
    }

    fun findNews(realm: Realm, id: String): RealmLiveData<NewsV2> {
        val news = realm.where(NewsV2::class.java).equalTo("id", id).findAllAsync()
        return news.asLiveData()
    }

    fun findDiscussionType(realm: Realm): RealmLiveData<DiscussionType> {
        val discussionType = realm.where(DiscussionType::class.java).findAllAsync()
        return discussionType.asLiveData()
    }

    /**
     * The ArrayList holds managed objects bound to the given realm, so their fields can be read
     * only while that realm is open and on its thread.
     */
    fun findDiscussionTypes(realm: Realm): ArrayList<DiscussionType> {
        val discussionType = realm.where(DiscussionType::class.java).findAll()
        return ArrayList(discussionType)
    }

    fun findDiscussionsById(realm: Realm, id: Int): RealmLiveData<Discussion> {
        val discussion = realm.where(Discussion::class.java).equalTo("discussion_type_id", id).findAllAsync()
        return discussion.asLiveData()
    }

    /**
     * Returns a managed object, or null when no id matches; getDiscussionTitleById reads it
     * through this method.
     */
    fun findDiscussionById(realm: Realm, id: Int): Discussion? {
        return realm.where(Discussion::class.java)
            .equalTo("id", id)
            .findFirst()
    }

    /**
     * The group makes the filter "type matches AND (status_id 1 OR 2)". Without
     * beginGroup/endGroup, Realm would read it as "(type AND status 1) OR status 2", which also
     * lets in status-2 discussions of other types.
     */
    fun findActiveDiscussionsById(realm: Realm, id: Int): RealmLiveData<Discussion> {
        val discussion = realm.where(Discussion::class.java).equalTo("discussion_type_id", id)
            .and()
            .beginGroup()
            .equalTo("status_id", 1L)
            .or()
            .equalTo("status_id", 2L)
            .endGroup()
            .findAllAsync()
        return discussion.asLiveData()
    }

    /**
     * Delete and insert share one transaction, so observers never see an empty DiscussionType
     * table, and an exception in executeTransaction cancels both steps.
     */
    fun saveDiscussionsInDB(newsJsonArray: JsonArray) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.where(DiscussionType::class.java).findAll().deleteAllFromRealm()
            realm.createOrUpdateAllFromJson(DiscussionType::class.java, newsJsonArray.toString())
        }
        realm.close()
    }

    /**
     * Upserts from JSON without deleting, so discussions that are missing from the array stay
     * stored.
     */
    fun saveDiscussionsByTypeInDB(newsJsonArray: JsonArray, id: Int) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.createOrUpdateAllFromJson(Discussion::class.java, newsJsonArray.toString())
        }
        realm.close()
    }

    /**
     * Upserts one discussion parsed from a JSON object.
     */
    fun saveDiscussionsInDB(discussion: JsonObject) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.createOrUpdateObjectFromJson(Discussion::class.java, discussion.toString())
        }
        realm.close()
    }
    /**
     * Upserts an already built Discussion object.
     */
    fun saveDiscussionsInDB(discussion: Discussion) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(discussion)
        }
        realm.close()
    }

    /**
     * Calling executeTransaction while this thread's instance is already in a write transaction
     * throws. In that case the method writes directly and then commits the open transaction
     * itself, which ends the caller's transaction.
     */
    fun saveDiscussionsToDB(list: List<Discussion>, discussionId: Int) {
        val realm = Realm.getDefaultInstance()

        if (!realm.isInTransaction) {
            realm.executeTransaction { transactionRealm ->
                for (discussion in list) {
                    transactionRealm.copyToRealmOrUpdate(discussion)
                }
            }
        } else {
            for (discussion in list) {
                realm.copyToRealmOrUpdate(discussion)
            }
            realm.commitTransaction()
        }

        realm.close()
    }

    /**
     * copyFromRealm detaches the objects, so the returned list stays usable after close and on
     * other threads.
     */
    fun getDiscussionTypeFromDB(): ArrayList<DiscussionType> {
        val realm: Realm = Realm.getDefaultInstance()
        val types = ArrayList(realm.copyFromRealm(realm.where(DiscussionType::class.java).findAll()))
        realm.close()
        return types
    }

    /**
     * Returns an empty string when no type has this id; the key is read out before the instance is
     * closed.
     */
    fun getDiscussionTypeByIdFromDB(id: Int): String {
        val realm: Realm = Realm.getDefaultInstance()
        val key = realm.where(DiscussionType::class.java)
            .equalTo("id", id)
            .findFirst()?.key ?: ""
        realm.close()
        return key

    }

    /**
     * Returns an empty string when the discussion or its title is missing.
     */
    fun getDiscussionTitleById(id: Int): String {
        val realm: Realm = Realm.getDefaultInstance()
        val title = findDiscussionById(realm, id)?.title ?: ""
        realm.close()
        return title

    }

    /**
     * Returns managed Discussion objects of the given discussion_type_id, bound to the default
     * instance of the calling thread.
     */
    fun getDiscussionsByIdFromDB(id: Int): ArrayList<Discussion> {
        val realm: Realm = Realm.getDefaultInstance()
        val discussions= realm.where(Discussion::class.java)
                .equalTo("discussion_type_id", id)
                .findAll()
        return ArrayList(discussions)
    }

    /**
     * Queries the stored sticker entity and maps each result to the domain Sticker before close.
     * Only stickers whose availableForString contains "client" or "anyone" are kept, newest
     * updatedAt first, and a missing url becomes "".
     */
    fun getStickers(): ArrayList<com.privilix.privilix.domain.model.Sticker> {
        val realm: Realm = Realm.getDefaultInstance()
        val discussions= realm.where(com.privilix.privilix.entities.Sticker::class.java)
                .contains("availableForString", "client")
                .or()
                .contains("availableForString", "anyone")
                .sort("updatedAt", Sort.DESCENDING)
                .findAll()
        val stickers = ArrayList(discussions.map { Sticker(it.key, it.url?.url ?: "") })
        realm.close()
        return stickers
    }

    /**
     * Despite the plural, this matches on the discussion's own id, so it yields at most the rows
     * with that id. They are detached copies, so the list outlives close.
     */
    fun getDiscussionsByMessageIdFromDB(id: Int): ArrayList<Discussion> {
        val realm: Realm = Realm.getDefaultInstance()
        val discussions= realm.where(Discussion::class.java)
            .equalTo("id", id)
            .findAll()
        val result = ArrayList(realm.copyFromRealm(discussions))
        realm.close()
        return result
    }

    /**
     * Clears rubrics, news and all three action tables before inserting, so news of any previous
     * rubric set is dropped too.
     */
    fun saveNewsV2RubricInDB(array: JsonArray?) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.where(NewsRubricV2::class.java).findAll().deleteAllFromRealm()
            realm.where(NewsV2::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsMP::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsMeta::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsButton::class.java).findAll().deleteAllFromRealm()

            // Skips fields declared on RealmObject itself, so Gson fills only the fields of the
            // entity classes.
            val gson = GsonBuilder()
                .setExclusionStrategies(
                    object : ExclusionStrategy {
                        override fun shouldSkipField(f: FieldAttributes): Boolean {
                            return f.declaringClass == RealmObject::class.java
                        }

                        override fun shouldSkipClass(clazz: Class<*>): Boolean {
                            return false
                        }
                    })
                .create()

            realm.copyToRealmOrUpdate(gson.fromJson(array, Array<NewsRubricV2>::class.java).toList())
        }
        realm.close()
    }
    /**
     * Excludes final, transient and static fields; Kotlin val properties compile to final fields,
     * so they are not filled from the JSON.
     */
    fun saveNewsV2InDB(jsonArray: JsonArray, newsRubricId: String?) {

        val gsonBuilder = GsonBuilder().excludeFieldsWithModifiers(
            Modifier.FINAL,
            Modifier.TRANSIENT,
            Modifier.STATIC
        )
        val gson = gsonBuilder.create()

        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {

            for (item in jsonArray) {
                // Array elements that are not JSON objects are skipped silently.
                if (item.isJsonObject) {
                    val newsV2 = gson.fromJson(item, NewsV2::class.java)
                    newsV2.rubricID = newsRubricId
                    // Builds ids from the news item. For example, id "7" and title "Sale" give
                    // action id "7_Sale" and meta id "7_Sale_7", so the nested objects of
                    // different news items get distinct ids.
                    newsV2.action?.apply {
                        id = "${newsV2.id}_${newsV2.title}"
                        newsV2.action = this
                        meta?.apply {
                            id = "${newsV2.action?.id}_${newsV2.id}"
                            newsV2.action?.meta = this
                        }
                    }
                    realm.copyToRealmOrUpdate(newsV2)
                }
            }
        }
        realm.close()
    }

    /**
     * Returns the currency with this code, or null when none is stored.
     */
    fun findHotelCurrency(realm: Realm, currencyS: String): CurrencyHotel? {
        return realm.where(CurrencyHotel::class.java).equalTo("code", currencyS).findFirst()
    }

    fun findHotelCurrencies(realm: Realm): ArrayList<CurrencyHotel> {
        return ArrayList(realm.where(CurrencyHotel::class.java).findAll())
    }

    /**
     * Returns null when no setting has this key or when its name is null.
     */
    fun findMarketplaceTitle(realm: Realm, key: String): String? {
        return realm.where(MarketplaceSettings::class.java).equalTo("key", key).findFirst()?.name
    }

    fun findHotelSearch(realm: Realm): ArrayList<Hotel> {
        return ArrayList(realm.where(Hotel::class.java).findAll())
    }

    fun findHotelRegionSearch(realm: Realm): ArrayList<HotelSearchRegion> {
        return ArrayList(realm.where(HotelSearchRegion::class.java).findAll())
    }

    /**
     * Keeps at most one HotelItemBooking by clearing the table before copyToRealm; findHotel then
     * returns that single row.
     */
    fun saveHotelInDB(hotel: HotelItemBooking) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.where(HotelItemBooking::class.java).findAll().deleteAllFromRealm()
            realm.copyToRealm(hotel)
        }
        realm.close()
    }

    fun findHotel(realm: Realm): HotelItemBooking? {
        return realm.where(HotelItemBooking::class.java).findFirst()
    }

    /**
     * Replaces all stored orders with the parsed array and assigns ids afresh.
     */
    fun saveHotelOrders(orders: JsonArray) {

        val realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            realm.where(HotelOrder::class.java).findAll().deleteAllFromRealm()

            val gsonBuilder =
                GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.FINAL,
                    Modifier.TRANSIENT,
                    Modifier.STATIC
                )
            val gson = gsonBuilder.create()

            for (item in orders) {
                // Each order gets the next id after the current maximum
                var id = realm.where(HotelOrder::class.java).max("id") ?: 0
                id=id.toInt()+1
                val hotelOrder = gson.fromJson(item, HotelOrder::class.java)
                hotelOrder.id = id.toInt()

                it.copyToRealmOrUpdate(hotelOrder)
            }
        }
        realm.close()
    }

    /**
     * Same renumbering as the JSON version, but it sets id on the caller's objects before
     * upserting them.
     */
    fun saveHotelOrders(orders: List<HotelOrder>) {

        val realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            realm.where(HotelOrder::class.java).findAll().deleteAllFromRealm()

            for (item in orders) {
                var id = realm.where(HotelOrder::class.java).max("id") ?: 0
                id=id.toInt()+1
                item.id = id.toInt()

                it.copyToRealmOrUpdate(item)
            }
        }
        realm.close()
    }

    /**
     * Looks up the stored order by the argument's id and sets its status to "uncompleted"; the
     * argument itself is not modified, and nothing happens when no order matches.
     */
    fun updateHotelOrders(orders: HotelOrder) {

        val realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            val hotel = realm.where(HotelOrder::class.java)
                .equalTo("id", orders.id)
                .findFirst()
            hotel?.status = "uncompleted"

            if (hotel != null) {
                it.copyToRealmOrUpdate(hotel)
            }
        }
        realm.close()
    }

    fun findHotelOrders(realm: Realm): RealmLiveData<HotelOrder> {
        val orders = realm.where(HotelOrder::class.java).findAllAsync()
        return orders.asLiveData()
    }

    /**
     * Replaces the currency table in one transaction.
     */
    fun saveHotelCurrencies(currencies: List<CurrencyHotel>, context: Context) {
        val realm: Realm = Realm.getDefaultInstance()

        realm.executeTransaction {
            realm.where(CurrencyHotel::class.java).findAll().deleteAllFromRealm()
            for (item in currencies) {
                it.copyToRealmOrUpdate(item)
            }
        }

        // Runs after the transaction. A saved currency preference is left as it is; "BYN" is
        // stored only when none exists.
        if (AppStorage.getHotelCurrency(context).isNullOrEmpty()) {
            AppStorage.saveHotelCurrency(context, "BYN")
        }

        realm.close()
    }

    /**
     * List version of the JSON rubric save: it clears the same five tables before inserting.
     */
    fun saveNewsV2RubricInDB(newsRubric: List<NewsRubricV2>) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.where(NewsRubricV2::class.java).findAll().deleteAllFromRealm()
            realm.where(NewsV2::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsMP::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsMeta::class.java).findAll().deleteAllFromRealm()
            realm.where(ActionNewsButton::class.java).findAll().deleteAllFromRealm()
            newsRubric.forEach { item ->
                realm.copyToRealmOrUpdate(item)
            }
        }
        realm.close()
    }
    /**
     * Applies the same rubric stamping and composite action and meta ids as the JSON version,
     * mutating the caller's objects before upserting.
     */
    fun saveNewsV2InDB(list: List<NewsV2>, rubricId: String?) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            list.forEach { item ->
                item.rubricID = rubricId
                item.action?.apply {
                    id = "${item.id}_${item.title}"
                    item.action = this
                    meta?.apply {
                        id = "${item.action?.id}_${item.id}"
                        item.action?.meta = this
                    }
                }
                realm.copyToRealmOrUpdate(item)
            }
        }
        realm.close()
    }
    /**
     * Replaces only the rubrics; stored BenefitsV2 rows remain until clearBenefitsV2 or later
     * upserts change them.
     */
    fun saveBenefitsV2RubricInDB(rubric: List<BenefitsRubricV2>) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            realm.where(BenefitsRubricV2::class.java).findAll().deleteAllFromRealm()
            rubric.forEach { item ->
                realm.copyToRealmOrUpdate(item)
            }
        }
        realm.close()
    }
    /**
     * Uses name instead of title in the action id. For example, id "3" and name "Spa" give action
     * id "3_Spa" and meta id "3_Spa_3".
     */
    fun saveBenefitsV2InDB(list: List<BenefitsV2>, rubricId: String?) {
        val realm: Realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            list.forEach { item ->
                item.rubricID = rubricId
                item.action?.apply {
                    id = "${item.id}_${item.name}"
                    item.action = this
                    meta?.apply {
                        id = "${item.action?.id}_${item.id}"
                        item.action?.meta = this
                    }
                }
                realm.copyToRealmOrUpdate(item)
            }
        }
        realm.close()
    }
    /**
     * Deletes every BenefitsV2 row and leaves BenefitsRubricV2 untouched.
     */
    fun clearBenefitsV2() {
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.where(BenefitsV2::class.java).findAll().deleteAllFromRealm()
        }
        realm.close()
    }

    /**
     * Follows the same open-transaction handling as saveDiscussionsToDB: if a write is already
     * open it writes directly and then commits.
     */
    fun saveAirportInDB(data: AviasalesAirportRealm) {
        val realm: Realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.executeTransaction {
                realm.copyToRealmOrUpdate(data)
            }
        } else {
            realm.copyToRealmOrUpdate(data)
            realm.commitTransaction()
        }
        realm.close()
    }

    /**
     * Sorted by date ascending, which is Realm's default sort order.
     */
    fun findAirports(realm: Realm): RealmLiveData<AviasalesAirportRealm> {
        val airports = realm.where(AviasalesAirportRealm::class.java).sort("date").findAllAsync()
        return airports.asLiveData()
    }

    /**
     * Replaces the whole achievement table. The open-transaction branch deletes, inserts and then
     * commits the caller's transaction.
     */
    fun saveAchievements(list: List<AchievementEntity>) {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.executeTransaction { transactionRealm ->
                transactionRealm.where(AchievementEntity::class.java).findAll().deleteAllFromRealm()
                for (achievement in list) {
                    transactionRealm.copyToRealmOrUpdate(achievement)
                }
            }
        } else {
            realm.where(AchievementEntity::class.java).findAll().deleteAllFromRealm()
            for (achievement in list) {
                realm.copyToRealmOrUpdate(achievement)
            }
            realm.commitTransaction()
        }
        realm.close()
    }

    fun findAchievements(realm: Realm): RealmLiveData<AchievementEntity> {
        val achievements = realm.where(AchievementEntity::class.java).findAllAsync()
        return achievements.asLiveData()
    }


}
