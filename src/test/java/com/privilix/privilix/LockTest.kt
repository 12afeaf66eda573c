package com.privilix.privilix

import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.ui.activities.LockActivity
import com.privilix.privilix.ui.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app lock: after a real login, returning to the app shows LockActivity only when a passcode is set. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LockTest {
    /** The lock manager is a static singleton, so the passcode is dropped as a logout drops it. */
    @After
    fun dropPasscode() {
        LockManager.getInstance().disableAppLock()
        AppDriver.endProcess()
    }

    @Test
    fun returnWithPasscodeShowsLock() {
        val main = LoginJobsTest.logIn("291234572")
        assertTrue(main.javaClass.name, main is MainActivity)
        AppDriver.leaveAndReturn(main)
        assertNull(shadowOf(main).nextStartedActivity)
        LockManager.getInstance().appLock.setPasscode("1234")
        AppDriver.leaveAndReturn(main)
        val lock = shadowOf(main).nextStartedActivity
        assertEquals(LockActivity::class.java.name, lock?.component?.className)
        assertEquals(4, lock!!.getIntExtra("type", -1))
    }
}
