package com.privilix.privilix.utils.database

import androidx.lifecycle.LiveData
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmResults

/**
 * LiveData over live Realm results: the value is the results themselves, available at once, and
 * is posted again after each change while the LiveData has active observers.
 */
class RealmLiveData<T : RealmModel>(private val results: RealmResults<T>) : LiveData<RealmResults<T>>(results) {

    // Changes are reported on the committing thread, which need not be the main one.
    private val listener = RealmChangeListener<RealmResults<T>> { postValue(it) }

    override fun onActive() {
        results.addChangeListener(listener)
    }

    override fun onInactive() {
        results.removeChangeListener(listener)
    }
}
