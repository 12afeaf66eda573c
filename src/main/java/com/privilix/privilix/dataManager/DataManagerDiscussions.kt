/*
 * Wraps the discussions REST service for the UI. Each public request method checks that the
 * context is still alive and the network is up, creates one shared DiscussionsAuthApiService on
 * first use, adds the discussions auth header and enqueues a Retrofit call. Most calls end in one
 * of the private JsonObject callbacks: it reads the "result" field, may store it through
 * DataBaseHelper or DatabaseUtils, and reports to OnDataManagerDiscussionListener with an
 * ENDPOINT_ code and a Bundle under the matching BUNDLE_ key. The active-discussion queries report
 * through a per-call ResponseCallback instead, and the kid methods return RxJava Observables or
 * post to the children LiveData. List requests share the mutable type field, which getDiscussions
 * and the withType wrapper set before a list callback saves results.
 */
package com.privilix.privilix.dataManager

import android.content.Context
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.privilix.privilix.api.DiscussionsAuthApiService
import com.privilix.privilix.api.DiscussionsClient
import com.privilix.privilix.api.MedicineClient
import com.privilix.privilix.api.request.KidRequest
import com.privilix.privilix.api.response.ChildrenResponse
import com.privilix.privilix.api.response.DiscussionObj
import com.privilix.privilix.api.response.DiscussionsDbResponse
import com.privilix.privilix.api.response.DiscussionsResponse
import com.privilix.privilix.api.response.KidResponse
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.Kid
import com.privilix.privilix.entities.medicine.DiscussionSchedule
import com.privilix.privilix.entities.medicine.DiscussionsReservedSchedule
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.ResponseCallback
import com.privilix.privilix.utils.database.DataBaseHelper
import com.privilix.privilix.utils.default
import com.privilix.privilix.utils.sendRequestInBackground

import io.reactivex.rxjava3.core.Observable

import java.lang.ref.WeakReference
import java.lang.reflect.Modifier
import java.util.TimeZone

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context is kept only weakly. When the listener is null, listener-based results are dropped,
 * though their database writes still happen.
 */
class DataManagerDiscussions(
    context: Context,
    onDataManagerListener: OnDataManagerDiscussionListener?
) {
    /**
     * Held weakly so this manager does not keep an Activity alive. The listener-based and
     * callback-based requests call get() each time and treat a collected context like being
     * offline.
     */
    private val contextWeak: WeakReference<Context> = WeakReference(context)
    /**
     * Null until the first request method assigns it from DiscussionsClient. After that the same
     * service is reused by every method of this instance.
     */
    private var discussionsService: DiscussionsAuthApiService? = null
    // Discussion type of the last list request, used when saving its results
    private var type: Int = -1

    /**
     * Holds the last kid list loaded by getChildren. It is initialised through the default
     * extension with null, so observers must handle a null value before the first load.
     */
    var children = MutableLiveData<List<Kid>>().default(null)

    /**
     * Endpoint codes tell the listener which request finished, and each code pairs with the
     * BUNDLE_ key under which that request's payload is stored. The eight codes run from 1000 to
     * 1007.
     */
    companion object {
        const val ENDPOINT_DISCUSSIONS_TYPE = 1000
        const val ENDPOINT_DISCUSSIONS_LIST = 1001
        const val ENDPOINT_DISCUSSION_CREATE = 1002
        const val ENDPOINT_DISCUSSIONS_LIST_FULL = 1003
        const val ENDPOINT_DISCUSSIONS_SCHEDULE = 1004
        const val ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE = 1005
        const val ENDPOINT_DISCUSSIONS_CREATE_RESERVE = 1006
        const val ENDPOINT_DISCUSSIONS_CANCEL_RESERVE = 1007

        const val BUNDLE_ENDPOINT_DISCUSSIONS_TYPE = "ENDPOINT_DISCUSSIONS_TYPE"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_LIST = "ENDPOINT_DISCUSSIONS_LIST"
        const val BUNDLE_ENDPOINT_DISCUSSION_CREATE = "ENDPOINT_DISCUSSION_CREATE"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_LIST_FULL = "ENDPOINT_DISCUSSIONS_LIST_FULL"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_SCHEDULE = "BUNDLE_ENDPOINT_DISCUSSIONS_SCHEDULE"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE = "BUNDLE_ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_CREATE_RESERVE = "BUNDLE_ENDPOINT_DISCUSSIONS_CREATE_RESERVE"
        const val BUNDLE_ENDPOINT_DISCUSSIONS_CANCEL_RESERVE = "BUNDLE_ENDPOINT_DISCUSSIONS_CANCEL_RESERVE"
    }

    /**
     * Copies the stored app language into the shared DiscussionsClient.lang field when the manager
     * is built, before any request here creates its client. A later language change is only picked
     * up by assigning the field again.
     */
    init {
        DiscussionsClient.lang = AppStorage.getLanguage(context)
    }

    /**
     * Initialised after the init block, which does not use it. It is only read from request
     * methods and network callbacks, which run after construction.
     */
    private val onDataManagerListener: OnDataManagerDiscussionListener? = onDataManagerListener

    /**
     * Every success report funnels through here, so the listener gets the endpoint code together
     * with the bundle the callback built.
     */
    private fun setSuccess(endpoint: Int, bundle: Bundle) {
        onDataManagerListener?.onDiscussionsSuccess(endpoint, bundle)
    }

    /**
     * Shared error path for offline checks, collected contexts, non-2xx responses, malformed
     * bodies, network failures and thrown exceptions. No caller in this class passes a bundle, so
     * the listener always receives null details.
     */
    private fun setError(endpoint: Int, bundle: Bundle? = null) {
        onDataManagerListener?.onDiscussionsError(endpoint, bundle)
    }

    /**
     * Wraps a list callback so the shared type field is reset to this request's type just before
     * the response is handled. Example: getDiscussions(id, 3) and then getDiscussions(id, 5) leave
     * type at 5. When the first response arrives, the wrapper sets it back to 3, so
     * saveDiscussionsByTypeInDB files those rows under type 3. Failures pass through without
     * touching type.
     */
    private fun withType(requestType: Int, callback: Callback<JsonObject>): Callback<JsonObject> =
        object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                type = requestType
                callback.onResponse(call, response)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onFailure(call, t)
            }
        }

    /**
     * Handles the discussion-types request. A 2xx response whose "result" is a JSON array is saved
     * with saveDiscussionsInDB, and the listener then receives a bundle holding only a null
     * marker, so the UI reads the data back from the database.
     */
    private val getDiscussionsActiveTypeCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonArray) {
                    val resultArray: JsonArray = responseResult["result"] as JsonArray

                    val dbHelper = DataBaseHelper()
                    dbHelper.saveDiscussionsInDB(resultArray)

                    val bundle = Bundle()
                    // The key maps to null, so the endpoint code alone tells the listener that the
                    // database now holds fresh data.
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_TYPE, null)

                    setSuccess(ENDPOINT_DISCUSSIONS_TYPE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_TYPE)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_TYPE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_TYPE)
        }
    }

    /**
     * Same flow as getDiscussionsCallback, but reported under ENDPOINT_DISCUSSIONS_LIST_FULL. This
     * lets the listener tell which of the two getDiscussions modes finished.
     */
    private val getDiscussionsEndCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonArray) {
                    val resultArray: JsonArray = responseResult["result"] as JsonArray

                    val dbHelper = DataBaseHelper()
                    // Uses the shared type field, which is set to this request's type before the
                    // response is handled.
                    dbHelper.saveDiscussionsByTypeInDB(resultArray, type)

                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_LIST_FULL, null)

                    setSuccess(ENDPOINT_DISCUSSIONS_LIST_FULL, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_LIST_FULL)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_LIST_FULL)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_LIST_FULL)
        }
    }

    /**
     * Saves one page of discussions for the current type and reports ENDPOINT_DISCUSSIONS_LIST
     * with a null payload. A non-2xx status, a null body, a non-array result or a network failure
     * all become ENDPOINT_DISCUSSIONS_LIST errors.
     */
    private val getDiscussionsCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonArray) {
                    val resultArray: JsonArray = responseResult["result"] as JsonArray

                    val dbHelper = DataBaseHelper()
                    dbHelper.saveDiscussionsByTypeInDB(resultArray, type)

                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_LIST, null)

                    setSuccess(ENDPOINT_DISCUSSIONS_LIST, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_LIST)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_LIST)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_LIST)
        }
    }

    /**
     * Handles both createDiscussion overloads. The created discussion arrives as a single JSON
     * object, is stored in the database, and is also handed to the listener as a one-element list.
     */
    private val getCreateDiscussionCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonObject) {
                    // This Gson skips final, transient and static fields when mapping JSON to
                    // Discussion. Kotlin val properties compile to final fields, so only var
                    // properties of Discussion are filled from the response.
                    val gson = GsonBuilder()
                        .excludeFieldsWithModifiers(
                            Modifier.FINAL,
                            Modifier.TRANSIENT,
                            Modifier.STATIC
                        )
                        .create()

                    val discussion = gson.fromJson(responseResult["result"], Discussion::class.java)

                    val dbHelper = DataBaseHelper()
                    // The same JSON object is written to the database here, passed as a single
                    // object rather than wrapped in an array as in the types callback.
                    dbHelper.saveDiscussionsInDB(responseResult["result"].asJsonObject)

                    val bundle = Bundle()
                    // An ArrayList is used because it is Serializable and can go through
                    // putSerializable. The listener reads element 0 as the new discussion.
                    bundle.putSerializable(
                        BUNDLE_ENDPOINT_DISCUSSION_CREATE,
                        arrayListOf(discussion)
                    )

                    setSuccess(ENDPOINT_DISCUSSION_CREATE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSION_CREATE)
                }
            } else {
                setError(ENDPOINT_DISCUSSION_CREATE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSION_CREATE)
        }
    }

    /**
     * Maps every element of the "result" array to a DiscussionSchedule and hands the list to the
     * listener without storing it. An empty array yields an empty list and still counts as
     * success.
     */
    private val getScheduleCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                // The Gson instance is rebuilt on every 2xx response, even when the body later
                // proves unusable. It uses the same modifier exclusions as the create callback, so
                // only non-final fields of DiscussionSchedule are filled.
                val gson = GsonBuilder()
                    .excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC
                    )
                    .create()
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonArray) {
                    val resultArray: JsonArray = responseResult["result"] as JsonArray

                    val list: ArrayList<DiscussionSchedule> = ArrayList()
                    for (jsonElement: JsonElement in resultArray) {
                        val schedule = gson.fromJson(jsonElement, DiscussionSchedule::class.java)
                        list.add(schedule)
                    }
                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_SCHEDULE, list)

                    setSuccess(ENDPOINT_DISCUSSIONS_SCHEDULE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_SCHEDULE)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_SCHEDULE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_SCHEDULE)
        }
    }

    /**
     * Stores the reserved slots through DatabaseUtils rather than DataBaseHelper. It reports
     * success with a null payload, so readers load reservations from the database afterwards.
     */
    private val getMedicineReservedScheduleCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonArray) {
                    val resultArray: JsonArray = responseResult["result"] as JsonArray

                    DatabaseUtils.saveDiscussionsReservedScheduleInDB(resultArray)

                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE, null)

                    setSuccess(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE)
        }
    }

    /**
     * A new reservation comes back as one JSON object. It is parsed into
     * DiscussionsReservedSchedule and wrapped in a one-element ArrayList for the listener, and
     * nothing is written to the database.
     */
    private val getCreateReserveCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val gson = GsonBuilder()
                    .excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC
                    )
                    .create()
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonObject) {
                    val resultJson: JsonObject = responseResult["result"] as JsonObject

                    val list: ArrayList<DiscussionsReservedSchedule> = ArrayList()
                    val reserved = gson.fromJson(resultJson, DiscussionsReservedSchedule::class.java)
                    list.add(reserved)
                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_CREATE_RESERVE, list)

                    setSuccess(ENDPOINT_DISCUSSIONS_CREATE_RESERVE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_CREATE_RESERVE)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_CREATE_RESERVE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_CREATE_RESERVE)
        }
    }

    /**
     * Mirrors getCreateReserveCallback. The reservation returned by the cancel call goes back as a
     * one-element list under the cancel key, and nothing is written to the database.
     */
    private val getCancelReserveCallback: Callback<JsonObject> = object : Callback<JsonObject> {
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if (response.isSuccessful) {
                val gson = GsonBuilder()
                    .excludeFieldsWithModifiers(
                        Modifier.FINAL,
                        Modifier.TRANSIENT,
                        Modifier.STATIC
                    )
                    .create()
                val responseResult = response.body()
                if (responseResult != null && responseResult["result"].isJsonObject) {
                    val resultJson: JsonObject = responseResult["result"] as JsonObject

                    val list: ArrayList<DiscussionsReservedSchedule> = ArrayList()
                    val reserved = gson.fromJson(resultJson, DiscussionsReservedSchedule::class.java)
                    list.add(reserved)
                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_ENDPOINT_DISCUSSIONS_CANCEL_RESERVE, list)

                    setSuccess(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE, bundle)
                } else {
                    setError(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE)
                }
            } else {
                setError(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE)
            }
        }

        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            setError(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE)
        }
    }

    /**
     * Requests the available discussion types. When offline, or when the context has been
     * collected, it reports ENDPOINT_DISCUSSIONS_TYPE as an error at once without making a network
     * call.
     */
    fun getDiscussionsActiveType() {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSIONS_TYPE)
            return
        }

        // Any exception while building the client or the call is reported as an endpoint error
        // instead of reaching the caller.
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonCall = discussionsService?.getDiscussionsType(
                BaseAuthHelper.getDiscussionsHeaderForAuth()
            )
            jsonCall?.enqueue(getDiscussionsActiveTypeCallback)

        } catch (e: Exception) {
            e.printStackTrace()
            setError(ENDPOINT_DISCUSSIONS_TYPE)
        }
    }

    /**
     * Loads one page of a type's discussions, with page starting at 1. showEnd only chooses the
     * callback, and with it the endpoint code reported, because both branches send the same
     * arguments. Example: getDiscussions(id, 2, page = 3, showEnd = true) enqueues page 3 of type
     * 2 and answers with ENDPOINT_DISCUSSIONS_LIST_FULL.
     */
    fun getDiscussions(clientID: String, type: Int, page: Int = 1, showEnd: Boolean = false) {
        // Set before the network check, so even a request that fails offline records its type.
        this.type = type

        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            // The offline error uses the same endpoint choice as the success path, so a listener
            // waiting for one mode is not sent the other mode's code.
            setError(if (!showEnd) ENDPOINT_DISCUSSIONS_LIST else ENDPOINT_DISCUSSIONS_LIST_FULL)
            return
        }

        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            if (showEnd) {
                val jsonCall = discussionsService?.getDiscussions(
                    BaseAuthHelper.getDiscussionsHeaderForAuth(),
                    clientID,
                    type,
                    null,
                    page
                )
                // Passing type into withType binds this request's type to its own response, so two
                // overlapping list requests each save under their own type.
                jsonCall?.enqueue(withType(type, getDiscussionsEndCallback))
            } else {
                val jsonCall = discussionsService?.getDiscussions(
                    BaseAuthHelper.getDiscussionsHeaderForAuth(),
                    clientID,
                    type,
                    null,
                    page
                )
                jsonCall?.enqueue(withType(type, getDiscussionsCallback))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            setError(if (!showEnd) ENDPOINT_DISCUSSIONS_LIST else ENDPOINT_DISCUSSIONS_LIST_FULL)
        }
    }

    /**
     * The callback is never called when offline, when the context is gone or on an exception.
     * onSuccess also needs a non-null body.
     */
    fun getActiveDiscussions(clientID: String, responseCallback: ResponseCallback<DiscussionsResponse>) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            return
        }

        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }
            // Status ids counted as active discussions
            val jsonCall = discussionsService?.getActiveDiscussions(BaseAuthHelper.getDiscussionsHeaderForAuth(), clientID, listOf(
                1,
                2,
                4
            ), 1)

            // Unlike the listener-based requests, this body is decoded straight into
            // DiscussionsDbResponse, so no "result" type checks are made by hand.
            jsonCall?.enqueue(object : Callback<DiscussionsDbResponse> {
                override fun onResponse(call: Call<DiscussionsDbResponse>, response: Response<DiscussionsDbResponse>) {
                    if (response.isSuccessful) {
                        val currentResult = response.body()
                        currentResult?.let { res ->
                            val discussions = res.result

                            // Groups discussions by discussion_type_id so each type's rows are
                            // written with one saveDiscussionsToDB call. Example: results with
                            // types 1, 3, 1 give {1: [a, c], 3: [b]} and two saves.
                            val groupedDiscussions: MutableMap<Int, MutableList<Discussion>> = mutableMapOf()

                            for (discussion: Discussion in discussions) {
                                if (!groupedDiscussions.containsKey(discussion.discussion_type_id)) {
                                    groupedDiscussions[discussion.discussion_type_id] = mutableListOf()
                                }
                                groupedDiscussions[discussion.discussion_type_id]?.add(discussion)
                            }

                            for (typeId: Int in groupedDiscussions.keys) {
                                val it = groupedDiscussions[typeId]

                                // Every key came from the grouping loop above, so each key has a
                                // list.
                                DataBaseHelper().saveDiscussionsToDB(it!!.toList(), typeId)
                            }
                        }

                        // Maps each discussion to a DiscussionObj for the caller. id, status_id,
                        // status_name and type_name must be non-null, or the !! throws inside this
                        // network callback. A null result field gives an empty list.
                        val discussionsList = currentResult?.result?.map {
                            DiscussionObj(
                                it.id!!,
                                it.title,
                                it.status_id!!,
                                it.created_at,
                                it.status_name!!,
                                it.type_name!!,
                                it.discussion_type_id
                            )
                        } ?: emptyList()

                        val currentProfile = DiscussionsResponse(discussionsList)
                        currentResult?.let {
                            responseCallback.onSuccess(currentProfile)
                        }
                    } else {
                        // Any non-2xx status is reported with the same fixed message as a network
                        // failure, and the status code is not passed on.
                        responseCallback.onFailure("Getting events error")
                    }
                }

                override fun onFailure(call: Call<DiscussionsDbResponse>, t: Throwable) {
                    responseCallback.onFailure("Getting events error")
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same callback rules as getActiveDiscussions: nothing is reported when offline or on an
     * exception.
     */
    fun getActiveDiscussionsByType(clientID: String, typeId: Int, responseCallback: ResponseCallback<DiscussionsResponse>) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            return
        }

        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }
            // Status ids counted as active discussions
            val jsonCall = discussionsService?.getActiveDiscussionsByType(BaseAuthHelper.getDiscussionsHeaderForAuth(), clientID, typeId, listOf(
                1,
                2,
                4
            ), 1)

            jsonCall?.enqueue(object : Callback<DiscussionsDbResponse> {
                override fun onResponse(call: Call<DiscussionsDbResponse>, response: Response<DiscussionsDbResponse>) {
                    if (response.isSuccessful) {
                        val currentResult = response.body()

                        currentResult?.let { res ->
                            val discussions = res.result

                            // All results are stored under the requested typeId with no grouping,
                            // unlike getActiveDiscussions, which files each row by its own
                            // discussion_type_id.
                            DataBaseHelper().saveDiscussionsToDB(discussions, typeId)
                        }

                        // Same DiscussionObj mapping and the same non-null requirements as in
                        // getActiveDiscussions.
                        val discussionsList = currentResult?.result?.map {
                            DiscussionObj(
                                it.id!!,
                                it.title,
                                it.status_id!!,
                                it.created_at,
                                it.status_name!!,
                                it.type_name!!,
                                it.discussion_type_id
                            )
                        } ?: emptyList()

                        val currentProfile = DiscussionsResponse(discussionsList)
                        currentResult?.let {
                            responseCallback.onSuccess(currentProfile)
                        }
                    } else {
                        responseCallback.onFailure("Getting events error")
                    }
                }

                override fun onFailure(call: Call<DiscussionsDbResponse>, t: Throwable) {
                    responseCallback.onFailure("Getting events error")
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a discussion from a JSON body with client_id, discussion_type_id and title. The
     * created object is stored and returned through getCreateDiscussionCallback.
     */
    fun createDiscussion(typeId: Int, clientID: String, title: String) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSION_CREATE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonObject = JsonObject()
            jsonObject.addProperty("client_id", clientID)
            jsonObject.addProperty("discussion_type_id", typeId)
            jsonObject.addProperty("title", title)

            val jsonCall = discussionsService?.createDiscussions(
                BaseAuthHelper.getDiscussionsHeaderForAuth(),
                jsonObject
            )
            jsonCall?.enqueue(getCreateDiscussionCallback)

        } catch (e: Exception) {
            e.printStackTrace()

            setError(ENDPOINT_DISCUSSION_CREATE)
        }
    }

    /**
     * Multipart variant of createDiscussion. The caller fills the builder, and build() runs only
     * after the context and network check, inside the try, so a build failure is reported as
     * ENDPOINT_DISCUSSION_CREATE.
     */
    fun createDiscussion(body: MultipartBody.Builder) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSION_CREATE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val call = discussionsService?.createDiscussion(
                auth = BaseAuthHelper.getDiscussionsHeaderForAuth(),
                request = body.build()
            )

            // Shares the JSON overload's callback and endpoint code, so the listener cannot tell
            // which overload produced the result.
            call?.enqueue(getCreateDiscussionCallback)

        } catch (ex: Exception) {
            println("eeeeeeee")
            println(ex)
            ex.printStackTrace()

            setError(ENDPOINT_DISCUSSION_CREATE)
        }
    }

    /**
     * Fetches the schedule for one discussion type, sent as a one-element type list. The parsed
     * slots go to the listener without being stored.
     */
    fun getSchedule(typeId: Int) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSIONS_SCHEDULE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonCall = discussionsService?.getSchedule(
                BaseAuthHelper.getDiscussionsHeaderForAuth(),
                type = listOf(typeId)
            )
            jsonCall?.enqueue(getScheduleCallback)

        } catch (e: Exception) {
            e.printStackTrace()

            setError(ENDPOINT_DISCUSSIONS_SCHEDULE)
        }
    }

    /**
     * clientID may be null and is passed through unchanged. The reservations are saved by
     * getMedicineReservedScheduleCallback, not returned in the bundle.
     */
    fun getReservedSchedule(clientID: String?, typeId: Int) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonCall = discussionsService?.getReservedSchedule(
                BaseAuthHelper.getDiscussionsHeaderForAuth(),
                client_id = clientID,
                type = listOf(typeId)
            )
            jsonCall?.enqueue(getMedicineReservedScheduleCallback)

        } catch (e: Exception) {
            e.printStackTrace()

            setError(ENDPOINT_DISCUSSIONS_RESERVED_SCHEDULE)
        }
    }

    /**
     * Books a slot on discussion discussionId for typeId. Null strings become JSON nulls through
     * addProperty.
     */
    fun createReserve(phone: String?, clientID: String?, name: String?, subject: String?, discussionId: Int, typeId: Int) {
        val context = contextWeak.get()
        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSIONS_CREATE_RESERVE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonObject = JsonObject()
            jsonObject.addProperty("client_id", clientID)
            jsonObject.addProperty("phone", phone)
            jsonObject.addProperty("name", name)
            jsonObject.addProperty("subject", subject)
            // Sends the device's default time zone id, such as "Europe/Berlin", so the server can
            // interpret the booking in the client's local time.
            jsonObject.addProperty("client_timezone", TimeZone.getDefault().id)

            val jsonCall = discussionsService?.createReserve(
                BaseAuthHelper.getDiscussionsHeaderForAuth(),
                discussionId,
                jsonObject,
                type = listOf(typeId)
            )
            jsonCall?.enqueue(getCreateReserveCallback)

        } catch (e: Exception) {
            e.printStackTrace()

            setError(ENDPOINT_DISCUSSIONS_CREATE_RESERVE)
        }
    }

    /**
     * Cancels the reservation identified by reserveCode on discussion discussionId. A null
     * reserveCode is passed to the service unchanged.
     */
    fun cancelReserve(reserveCode: String?, discussionId: Int) {
        val context = contextWeak.get()

        // Sets the shared MedicineClient language from AppStorage. This runs before the context
        // and network check, so it happens even when the request then stops with an error.
        MedicineClient.lang = AppStorage.getLanguage(context)

        if (context == null || !Utils.isNetworkAvailable(context)) {
            setError(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE)
            return
        }
        try {
            if (discussionsService == null) {
                discussionsService = DiscussionsClient.getDiscussionsClient()
            }

            val jsonCall = discussionsService?.cancelReserve(
                BaseAuthHelper.getDiscussionsHeaderForAuth(),
                discussionId,
                reserveCode
            )
            jsonCall?.enqueue(getCancelReserveCallback)

        } catch (e: Exception) {
            e.printStackTrace()

            setError(ENDPOINT_DISCUSSIONS_CANCEL_RESERVE)
        }
    }

    /**
     * Loads the profile's children into the children LiveData. It has no context or network check,
     * and the profile token becomes an empty string when the profile has none.
     */
    fun getChildren() {
        val token = AppStorage(contextWeak.get()).getProfile().token ?: ""

        if (discussionsService == null) {
            discussionsService = DiscussionsClient.getDiscussionsClient()
        }
        // The service was assigned just above when it was null, so this !! only throws if
        // getDiscussionsClient itself returned null.
        val client = discussionsService!!
        client.getChildren(
            BaseAuthHelper.getDiscussionsHeaderForAuth(),
            token
        ).sendRequestInBackground().subscribe(
            { response: ChildrenResponse ->
                val list = mutableListOf<Kid>()
                // result must be non-null. Each ChildrenResponse item is converted into a Kid with
                // transform(), keeping the server's order.
                for (el in response.result!!) {
                    list.add(el.transform())
                }
                // postValue can be called from any thread and delivers the list to observers on
                // the main thread. Only the latest value is kept if several posts arrive before
                // delivery.
                children.postValue(list)
            },
            { err: Throwable ->

            }
        )
    }

    /**
     * The caller subscribes to the returned Observable and handles its result and errors. This
     * class neither stores the new kid nor refreshes children, so getChildren must be called again
     * to update the list.
     */
    fun createKid(gender: String, name: String, birthDate: String, diseases: String) : Observable<KidResponse> {
        val token = AppStorage(contextWeak.get()).getProfile().token ?: ""

        // The profile token goes into KidRequest along with the kid's fields, in addition to the
        // auth header sent on the call.
        val request = KidRequest(token, gender, name, birthDate, diseases)

        if (discussionsService == null) {
            discussionsService = DiscussionsClient.getDiscussionsClient()
        }
        val client = discussionsService!!
        return client.createKid(
            BaseAuthHelper.getDiscussionsHeaderForAuth(),
            request
        ).sendRequestInBackground()
    }

    /**
     * Builds the same KidRequest as createKid and sends it to the update call with the kid's id.
     * Every field is sent again, not only the changed ones.
     */
    fun updateKid(id: Long, gender: String, name: String, birthDate: String, diseases: String) : Observable<KidResponse> {
        val token = AppStorage(contextWeak.get()).getProfile().token ?: ""

        val request = KidRequest(token, gender, name, birthDate, diseases)

        if (discussionsService == null) {
            discussionsService = DiscussionsClient.getDiscussionsClient()
        }
        val client = discussionsService!!
        return client.updateKid(
            BaseAuthHelper.getDiscussionsHeaderForAuth(),
            id,
            request
        ).sendRequestInBackground()
    }

    /**
     * Deletes a kid by id and returns the raw ResponseBody Observable. Unlike createKid and
     * updateKid, no profile token is sent, only the auth header.
     */
    fun removeKid(id: Long) : Observable<ResponseBody> {
        val context = contextWeak.get()

        if (discussionsService == null) {
            discussionsService = DiscussionsClient.getDiscussionsClient()
        }
        val client = discussionsService!!

        return client.removeKid(
            BaseAuthHelper.getDiscussionsHeaderForAuth(),
            id
        ).sendRequestInBackground()
    }
}
