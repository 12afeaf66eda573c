/*
 * Checks, with a logged-in app running against local stub servers, how the session holds up: an
 * aged access token renewed when the main screen comes back, and the logouts after a refused
 * refresh, a blocked profile or a sign-in elsewhere. Each test logs in with its own phone number
 * through LoginJobsTest.logIn. It then changes either the stored credentials or the server's state
 * through form posts, and checks the screen the app reaches and whether credentials are still
 * stored. ageToken and confirmAlert are the shared steps for the expiry and alert cases.
 */
package com.privilix.privilix

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.privilix.privilix.MainShellTest.Companion.form
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.ErrorAuthorizationActivity
import com.privilix.privilix.ui.activities.LoginActivity
import com.privilix.privilix.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The session kept up while the app runs: the token refreshed, and the logouts the servers call for. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SessionTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** The stored token as if issued [seconds] earlier: that much time has passed on the phone's clock. */
    private fun ageToken(activity: Activity, seconds: Long) {
        val storage = AppStorage(activity)
        // The credentials go through a JSON tree, so created_at can be shifted without a setter on
        // Credentials.
        val credentials = Gson().toJsonTree(storage.credentials).asJsonObject
        // For example, 2 * 3600 moves the issue time 7200 seconds, two hours, back.
        credentials.addProperty("created_at", credentials["created_at"].asLong - seconds)
        storage.saveCredentials(Gson().fromJson(credentials, Credentials::class.java))
    }

    /** Confirms the alert on screen; returns the screen the app goes to. */
    private fun confirmAlert(activity: Activity, text: String): Activity {
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertTrue(AppDriver.texts(alert.window!!.decorView).toString(), text in AppDriver.texts(alert.window!!.decorView))
        // The positive button starts the logout, and the app then moves to another screen, which
        // follow returns.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        return AppDriver.follow(activity, 2000)
    }

    /**
     * A token aged two hours counts as expired when the screen resumes, and is renewed without
     * leaving it.
     */
    @Test
    fun expiredTokenRefreshedOnResume() {
        val main = LoginJobsTest.logIn("291300150")
        val before = AppStorage(main).credentials.accessToken
        // The token is aged while the screen is away, so the resume is the first point where the
        // app sees it as old.
        AppDriver.leaveAndReturn(main) { ageToken(main, 2 * 3600) }
        AppDriver.settle(1000)
        val after = AppStorage(main).credentials
        assertNotEquals(before, after.accessToken)
        assertTrue(after.isValidate)
        // No activity was started, so the refresh happened with no trip to a login or error
        // screen.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    /** The user signed in on another phone meanwhile, which ended this one's refresh token: the refresh is refused. */
    @Test
    fun refusedRefreshLogsOut() {
        val main = LoginJobsTest.logIn("291300151")
        // Both steps happen while the screen is away, so the refresh on return is the first call
        // that meets the ended session.
        AppDriver.leaveAndReturn(main) {
            form("/stub/second-session", "phone" to "375291300151")
            ageToken(main, 2 * 3600)
        }
        val reached = AppDriver.follow(main, 2000)
        assertTrue(reached.javaClass.name, reached is ErrorAuthorizationActivity)
        // A refused refresh leaves no credentials stored.
        assertNull(AppStorage(reached).credentials)
    }

    @Test
    fun blockedProfileLogsOut() {
        val main = LoginJobsTest.logIn("291300152")
        // The stub marks the profile blocked while the app runs; the wait gives the app time to
        // learn of it and show its alert.
        form("/stub/profile", "phone" to "375291300152", "is_blocked" to "true")
        AppDriver.settle(2000)
        val reached = confirmAlert(main, main.getString(R.string.dialog_error_profile))
        assertTrue(reached.javaClass.name, reached is LoginActivity)
        assertNull(AppStorage(reached).credentials)
    }

    @Test
    fun signInOnAnotherPhoneLogsOut() {
        val main = LoginJobsTest.logIn("291300153")
        assertTrue(main.javaClass.name, main is MainActivity)
        form("/stub/second-session", "phone" to "375291300153")
        AppDriver.settle(2000)
        val reached = confirmAlert(main, main.getString(R.string.error_connected_from_another_device))
        // The exact class is compared rather than checked with is, so a subclass of LoginActivity
        // would not pass.
        assertEquals(LoginActivity::class.java, reached.javaClass)
        assertNull(AppStorage(reached).credentials)
    }
}
