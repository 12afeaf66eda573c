package com.privilix.privilix.ui.fragments.chat

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.privilix.privilix.data.repository.AchievementsRepository
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.utils.asLiveData
import com.privilix.privilix.utils.database.DataBaseHelper

import dagger.hilt.android.lifecycle.HiltViewModel

import io.realm.Realm

import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Tabs of the chat screen: "all", then one per discussion type with a discussion in progress
 * (status 1 or 2) or waiting to be closed (status 4).
 */
@HiltViewModel
class ChatMainVM @Inject constructor(
    application: Application,
    private val achievementsRepository: AchievementsRepository
) : AndroidViewModel(application) {

    /**
     * key is the discussion type key ("all" for the general chat, discussionId -1); toClose marks
     * a type whose only discussion has status 4: it is shown as history and closed.
     */
    data class ChatTab(
        val key: String,
        val discussionTypeId: Int,
        val discussionId: Int = -1,
        val title: String = "",
        val toClose: Boolean = false
    )

    private val realm = Realm.getDefaultInstance()

    val chatTabs: LiveData<List<ChatTab>> = realm.where(Discussion::class.java)
        .beginGroup()
        .equalTo("status_id", 1L)
        .or()
        .equalTo("status_id", 2L)
        .or()
        .equalTo("status_id", 4L)
        .endGroup()
        .findAllAsync()
        .asLiveData()
        .map { discussions ->
            val tabs = arrayListOf(ChatTab("all", -1))
            realm.copyFromRealm(discussions).groupBy { it.discussion_type_id }.toSortedMap()
                .forEach { (typeId, list) ->
                    val key = DataBaseHelper().getDiscussionTypeByIdFromDB(typeId)
                    if (key.isNotEmpty()) {
                        val discussion = list.firstOrNull { it.status_id == 1 || it.status_id == 2 } ?: list.first()
                        tabs.add(ChatTab(key, typeId, discussion.id ?: -1, discussion.title ?: "", discussion.status_id == 4))
                    }
                }
            tabs
        }

    /**
     * A new discussion may complete an achievement, so they are fetched again.
     */
    fun onDiscussionCreated() {
        viewModelScope.launch {
            achievementsRepository.fetchAchievements()
        }
    }

    override fun onCleared() {
        realm.close()
        super.onCleared()
    }
}
