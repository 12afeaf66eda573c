package com.privilix.privilix.customView.lollipin.managers;

import android.content.Context;

/**
 * Holds the app's passcode lock. The screens themselves start the lock activity on resume when
 * PrivilixApplication.mayShowLockDialog() allows and a passcode is set.
 */
public class LockManager {

    private static LockManager instance;

    private AppLock appLock;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /**
     * Makes the lock available, with the passcode stored earlier, if any. activityClass is the
     * screen the callers open to unlock; they name it themselves, so it is not kept here.
     */
    public void enableAppLock(Context context, Class<?> activityClass) {
        if (appLock == null) {
            appLock = new AppLock(context.getApplicationContext());
        }
    }

    /**
     * Forgets the passcode and drops the lock until enableAppLock runs again (logout).
     */
    public void disableAppLock() {
        if (appLock != null) {
            appLock.setPasscode(null);
            appLock = null;
        }
    }

    public AppLock getAppLock() {
        return appLock;
    }
}
