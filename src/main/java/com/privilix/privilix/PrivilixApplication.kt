/*
 * Starts the app process: on creation it initializes Firebase, sets the default Realm
 * configuration, enables the PIN app lock with LockActivity, and registers a lifecycle callback
 * that counts started activities. Before any of that, attachBaseContext wraps the base context in
 * the language stored in AppStorage. The companion object holds process-wide static flags about
 * MainActivity visibility and unread messages. It also exposes the callback's lock and resume
 * flags to other code, which works only after onCreate has run.
 */
package com.privilix.privilix

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.LockActivity
import com.privilix.privilix.utils.changeLocale
import dagger.hilt.android.HiltAndroidApp
import io.realm.Realm
import io.realm.RealmConfiguration

@HiltAndroidApp(Application::class)
class PrivilixApplication : Hilt_PrivilixApplication(), IContract.IRealm {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        initDataBaseRealm()
        initLockActivity()
        // The callback is kept in the companion so mayResume and mayShowLockDialog can reach it;
        // until this line runs, their !! throws.
        privilixLifeCycleCallback = PrivilixLifeCycleCallback()
        registerActivityLifecycleCallbacks(privilixLifeCycleCallback)
    }

    /**
     * The locale is applied before super receives the context, so resources resolved through this
     * Application use the stored language.
     */
    override fun attachBaseContext(base: Context) {
        val newBase = changeLocale(base, AppStorage.getLanguage(base))
        super.attachBaseContext(newBase)
        try {
            MultiDex.install(this)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }


    private fun initDataBaseRealm() {
        Realm.init(this)
        // When the stored schema needs a migration, Realm deletes the local alfa.realm file
        // instead of failing, so its data is lost.
        val config = RealmConfiguration.Builder()
            .name("alfa.realm")
            .deleteRealmIfMigrationNeeded()
            .build()
        Realm.setDefaultConfiguration(config)
    }

    private inner class PrivilixLifeCycleCallback : ActivityLifecycleCallbacks {

        /**
         * Number of started activities other than the splash screen; zero means none is currently
         * started.
         */
        private var activityCount = 0
        var isMayLock: Boolean = false
            private set
        var isMayResume: Boolean = false
            private set

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {

        }

        override fun onActivityDestroyed(activity: Activity) {

        }

        /**
         * Set on the first pause of any activity and never cleared here, so it stays true for the
         * rest of the process.
         */
        override fun onActivityPaused(activity: Activity) {
            isMayResume = true
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        // The splash screen is not counted as a started activity
        override fun onActivityStarted(activity: Activity) {
            // Example: SplashScreenActivity starts with count 0, so isMayLock becomes true and the
            // count goes to 1 and back to 0. The next activity also sees 0, sets isMayLock true
            // and leaves the count at 1. A third activity that starts before the second stops sees
            // 1 and sets isMayLock false.
            isMayLock = activityCount == 0
            activityCount++
            if (activity.localClassName == "ui.activities.SplashScreenActivity"
            )
                activityCount--
        }

        override fun onActivityStopped(activity: Activity) {
            activityCount--
            if (activity.localClassName == "ui.activities.SplashScreenActivity"
            )
                activityCount++
        }
    }

    fun initLockActivity() {
        val manager = LockManager.getInstance()
        manager.enableAppLock(this, LockActivity::class.java)
        val lock = manager.appLock
        lock.logoId = R.mipmap.ic_launcher
        lock.setShouldShowForgot(false)
    }

    companion object {

        private var privilixLifeCycleCallback: PrivilixLifeCycleCallback? = null

        @JvmField
        var sMainActivityVisible = false

        @JvmField
        var newMessage = false

        @JvmField
        var newMessageCount = 0

        @JvmStatic
        fun incrementCountMessages() {
            ++newMessageCount
        }

        @JvmStatic
        val isMainActivityNotVisible: Boolean
            get() = !sMainActivityVisible

        @JvmStatic
        fun mayResume() = privilixLifeCycleCallback!!.isMayResume

        @JvmStatic
        fun mayShowLockDialog() = privilixLifeCycleCallback!!.isMayLock

        fun mainActivityResumed() {
            sMainActivityVisible = true
            newMessageCount = 0
        }

        fun mainActivityPaused() {
            sMainActivityVisible = false
        }
    }
}
