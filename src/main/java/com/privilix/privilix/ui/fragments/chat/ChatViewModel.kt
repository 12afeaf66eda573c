/*
 * Backs the chat screen with reaction names from stored service settings, live Realm queries for
 * marketplaces, discussion types and discussions, and two user actions. Query results are copied
 * out of one lazily opened Realm, so UI code holds detached objects, and that Realm is closed in
 * onCleared. Setting a reaction writes to the local message and then sends it to the chat API.
 * Cancelling a request updates the local message first, calls the repository and reports Loading
 * followed by Success or Error through a shared flow.
 */
package com.privilix.privilix.ui.fragments.chat

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.privilix.privilix.api.ApiChatClient
import com.privilix.privilix.api.ChatPrivilixApiServiceSuspend
import com.privilix.privilix.api.request.ReactionRequest
import com.privilix.privilix.data.repository.RequestsRepository
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.DiscussionType
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.Result
import com.privilix.privilix.utils.database.DataBaseHelper

import dagger.hilt.android.lifecycle.HiltViewModel

import io.realm.Realm

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import java.net.UnknownHostException

import javax.inject.Inject

@HiltViewModel
class ChatViewModel @Inject constructor(
    application: Application,
    private val requestsRepository: RequestsRepository,
) : BaseViewModel(application) {
    /**
     * Read once at construction; both the reactions property and setReactionOnMessage read their
     * reaction list from this object.
     */
    private val service: Service = AppStorage(application.applicationContext).newService
    private val chatApiService: ChatPrivilixApiServiceSuspend =
        ApiChatClient().getChatApiServiceSuspend(application.applicationContext)
    /**
     * Any exception while reading the list gives an empty array instead, and each access builds a
     * new array.
     */
    val reactions: Array<String>
        get() {
            return try {
                service.reactions.toTypedArray()
            } catch (e: Exception) {
                arrayOf()
            }
        }
    /**
     * Opened on first access on the calling thread and shared by the query getters below, so those
     * getters must be used on that same thread.
     */
    val realm: Realm by lazy { Realm.getDefaultInstance() }
    /**
     * Each read runs a new query and wraps it in a new mapped LiveData, so observers should read
     * it once. copyFromRealm yields unmanaged copies that stay usable after realm is closed.
     */
    val marketplaces: LiveData<List<MarketplaceSettings>>
        get() = DataBaseHelper().findBotMarketplace(realm).map {
            realm.copyFromRealm(
                it
            )
        }
    /**
     * Runs the same query and mapping as marketplaces.
     */
    val chats: LiveData<List<MarketplaceSettings>>
        get() = DataBaseHelper().findBotMarketplace(realm).map {
            realm.copyFromRealm(
                it
            )
        }
    val discussionTypes: LiveData<List<DiscussionType>>
        get() = DataBaseHelper().findDiscussionType(realm).map {
            realm.copyFromRealm(
                it
            )
        }

    fun getDiscussionTypeKeyById(id: Int) = DataBaseHelper().getDiscussionTypeByIdFromDB(id)
    fun getDiscussionTitleById(id: Int) = DataBaseHelper().getDiscussionTitleById(id)

    /**
     * Returns detached copies of the discussions that the helper's active-discussion query finds
     * for the id.
     */
    fun getActiveDiscussionTypes(id: Int): LiveData<List<Discussion>> {
        return DataBaseHelper().findActiveDiscussionsById(realm, id).map {
            realm.copyFromRealm(it)
        }
    }

    fun findDiscussionsById(id: Int): LiveData<List<Discussion>> {
        return DataBaseHelper().findDiscussionsById(realm, id).map {
            realm.copyFromRealm(it)
        }
    }

    /**
     * If realm was never read, this access opens it only to close it.
     */
    override fun onCleared() {
        realm.close()
        super.onCleared()
    }

    /**
     * Toggles the reaction. With reactions ["a","b"] and index 1, a message already holding "b" is
     * cleared and null is sent; otherwise "b" is stored and sent.
     */
    fun setReactionOnMessage(messageId: String, reactionIndex: Int) {
        // Kept so the catch block can close the instance if a step fails before the explicit
        // close.
        var openedRealm: Realm? = null
        try {
            val realm = Realm.getDefaultInstance().also { openedRealm = it }
            // An index outside the list throws here and goes to the catch, so nothing is written
            // and nothing is sent.
            val reaction = service.reactions.elementAt(reactionIndex)
            var reactionToPush: String? = reaction
            // When a transaction is already open on this instance, the write joins it and is
            // committed below instead of nesting a second transaction.
            if (!realm.isInTransaction) {
                realm.executeTransaction {
                    val message =
                        it.where(Message::class.java).equalTo("_id", messageId).findFirst()
                    // Selecting the same reaction again removes it
                    if (message?.reaction == reaction)
                        reactionToPush = null
                    message?.reaction = reactionToPush
                    it.copyToRealmOrUpdate(message)
                }
            } else {
                val message = realm.where(Message::class.java).equalTo("_id", messageId).findFirst()
                if (message?.reaction == reaction)
                    reactionToPush = null
                message?.reaction = reactionToPush
                realm.copyToRealmOrUpdate(message)
                // This commit also applies any other changes made in the already open transaction.
                realm.commitTransaction()
            }
            realm.close()
            // Cleared so the catch block does not close this instance a second time.
            openedRealm = null
            // The request runs after the local write, and the server response is ignored.
            createRequestWithCallback(
                request = {
                    chatApiService.setReactionOnMessage(
                        ReactionRequest(
                            messageId,
                            reactionToPush
                        )
                    )
                },
                response = {}
            ).execute(viewModelScope)
        } catch (e: Exception) {
            // Every exception ends here, including a failure to build or start the request.
            openedRealm?.close()
        }
    }

    /**
     * With no replay or buffer, emit waits for the current collectors, and the value is dropped
     * when no collector is active.
     */
    private val _cancelRequestState = MutableSharedFlow<ScreenStateNew>()
    val cancelRequestState: SharedFlow<ScreenStateNew> = _cancelRequestState.asSharedFlow()

    fun cancelRequest(requestId: Long, messageId: String) {
        viewModelScope.launch {
            try {
                // A failed local update is ignored so the network cancel still runs.
                DatabaseUtils.cancelRequestMessage(messageId, false)
            } catch (e: Exception) {
            }
            // Loading is emitted only after the local message has been updated.
            _cancelRequestState.emit(ScreenStateNew.Loading)
            when (val response = requestsRepository.cancelRequest(requestId)) {
                is Result.Success -> {
                    _cancelRequestState.emit(
                        ScreenStateNew.Success(
                            // Code 209: no confirmation message is shown
                            if (response.code != 209) {
                                "Запрос #${requestId} отменён"
                            } else null
                        )
                    )
                }

                is Result.Error -> {
                    try {
                        // On failure, the local update runs again with the flag set to true, and
                        // its errors are ignored as well.
                        DatabaseUtils.cancelRequestMessage(messageId, true)
                    } catch (e: Exception) {
                    }
                    // With an exception, no-host errors get a connectivity message and every other
                    // exception gets a generic text plus its own message.
                    response.t?.let {
                        _cancelRequestState.emit(
                            ScreenStateNew.Error(
                                msg = when (it) {
                                    is UnknownHostException ->
                                        "Упс… " +
                                                "Что-то пошло не так.\n" +
                                                "Проверьте интернет-соединение."

                                    else -> "Упс… Что-то пошло не так.\n${it.message ?: ""}"
                                }
                            )
                        )
                    } ?: run {
                        // Without an exception, the repository's message is shown, or an empty
                        // string if it has none.
                        _cancelRequestState.emit(ScreenStateNew.Error(msg = response.message ?: ""))
                    }
                }
            }
        }
    }
}
