/*
 * Backs the mailing screen with a Realm instance, opened on first use and closed in onCleared, and
 * with a call that changes the profile's mailing flag through the API. The request runs in
 * viewModelScope, and the caller's listener receives the updated profile only on success.
 */
package com.privilix.privilix.ui.fragments.chat.mailing

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.privilix.privilix.api.ApiClient
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.base.BaseViewModel
import com.privilix.privilix.utils.network.Resource

import io.realm.Realm

/**
 * ViewModel for ChatMailingFragment
 */
class ChatMailingViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Opened on first access. onCleared closes it, so the instance must not be used after the view
     * model is cleared.
     */
    val realm: Realm by lazy {
        Realm.getDefaultInstance()
    }

    override fun onCleared() {
        realm.close()
        super.onCleared()
    }

    fun updateProfile(isDisableMailing: Boolean, listener: (Profile) -> Unit) {
        val appContext = getApplication<Application>().applicationContext
        // Sets the language on ApiClient before the service is built, so the request carries the
        // current app language.
        ApiClient.lang = AppStorage.getLanguage(appContext)

        val apiService = ApiClient().getPrivilixApiServiceSuspended(appContext)
        // The listener is skipped on failure or on null data. The request is cancelled together
        // with viewModelScope.
        createRequestWithCallback(
            { apiService.updateProfile(isDisableMailing) },
            { resource -> if (resource.status == Resource.Status.SUCCESS) resource.data?.let(listener) }
        ).execute(viewModelScope)
    }

}
