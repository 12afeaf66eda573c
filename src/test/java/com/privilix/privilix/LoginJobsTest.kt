/*
 * Drives sign-in through the app's real screens under Robolectric. The launcher intent enters at
 * SplashScreenActivity, the phone is typed on LoginActivity, and AppDriver.follow moves on to
 * SendCodeActivity. The SMS code is then read back from AppDriver.server by the full number (375
 * plus the typed digits) and typed in. The companion helpers logIn, typePhone, typeCode and
 * launcher are also used by other test classes, so their steps and asserts run there too.
 * AppDriver.endProcess runs after each test, and every test that submits a number uses a different
 * one.
 */
package com.privilix.privilix

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.customView.animatedTextview.AnimatedCodeEditText
import com.privilix.privilix.customView.animatedTextview.AnimatedEditText
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.ui.activities.ErrorAuthorizationActivity
import com.privilix.privilix.ui.activities.FeedbackTabsActivity
import com.privilix.privilix.ui.activities.LoginActivity
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.SendCodeActivity
import com.privilix.privilix.ui.activities.SplashScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** Login through the app's own screens against the stand-in: phone, SMS code, and the splash routing after it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LoginJobsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    companion object {
        // Same action, category and component as a home-screen tap, so every launch goes through
        // SplashScreenActivity and its routing picks the screen; splashWithCredentialsReachesMain
        // depends on that.
        val launcher: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName("com.privilix.privilix", SplashScreenActivity::class.java.name))

        /** Types [digits] one key at a time into the phone field of [login]. */
        fun typePhone(login: Activity, digits: String) {
            // Appending one character per call, instead of setting the whole text, makes every
            // digit a separate edit, so listeners that react to each change run once per digit.
            val field = login.findViewById<AnimatedEditText>(R.id.tv_phone_animate).subAnimatedEditText
            for (c in digits) field.append(c.toString())
        }

        /** Logs in as a user would: phone on LoginActivity, then the code the stand-in issued; returns the screen reached. */
        fun logIn(phone: String = "291234567"): Activity {
            val login = AppDriver.launch(launcher)
            typePhone(login, phone)
            val sendCode = AppDriver.follow(login)
            assertTrue(sendCode.javaClass.name, sendCode is SendCodeActivity)
            // The code is stored under the number with 375 in front, e.g. phone 291234567 gives
            // key 375291234567; a null fails the login before any code is typed.
            val code = AppDriver.server.smsCode("375$phone")
            assertNotNull(code)
            typeCode(sendCode, code!!)
            // Returns the screen after SendCodeActivity without checking it, so callers assert it
            // themselves, as smsCodeReachesMain and LockTest do with MainActivity.
            return AppDriver.follow(sendCode)
        }

        /** Types [code] into the code field of [sendCode], as the keyboard does. */
        fun typeCode(sendCode: Activity, code: String) {
            val field = sendCode.findViewById<AnimatedCodeEditText>(R.id.etFirst).subAnimatedEditText
            for (c in code) field.append(c.toString())
        }
    }

    @Test
    fun shortOrEmptyPhoneStaysOnLogin() {
        val login = AppDriver.launch(launcher)
        assertTrue(login is LoginActivity)
        val send = login.findViewById<TextView>(R.id.llSendCode)
        // One digit typed and then cleared covers both a one-digit and an empty field;
        // settle(1000) lets delayed handling of the edit run before the check.
        typePhone(login, "2")
        login.findViewById<AnimatedEditText>(R.id.tv_phone_animate).subAnimatedEditText.text!!.clear()
        AppDriver.settle(1000)
        assertTrue(send.visibility != View.VISIBLE)
        // Seven digits, two fewer than the nine-digit numbers that reach SendCode elsewhere, still
        // keep the send button hidden.
        typePhone(login, "2912345")
        AppDriver.settle()
        assertTrue(send.visibility != View.VISIBLE)
        // No intent was queued, so nothing was submitted.
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun fullPhoneOpensSendCode() {
        val login = AppDriver.launch(launcher)
        typePhone(login, "291234568")
        val next = AppDriver.follow(login)
        assertTrue(next.javaClass.name, next is SendCodeActivity)
        // The extra holds the nine typed digits with 375 prepended (291234568 becomes
        // 375291234568), and a code has already been issued for exactly that key.
        assertEquals("375291234568", next.intent.getStringExtra("phone"))
        assertNotNull(AppDriver.server.smsCode("375291234568"))
    }

    /** The country list comes from the stand-in once the network is reported; a picked country sets the phone code. */
    @Test
    fun pickedCountrySetsPhoneCode() {
        val login = AppDriver.launch(launcher)
        login.findViewById<TextView>(R.id.ltvCountry).performClick()
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        // The NetworkInfo rides in the "networkInfo" extra of CONNECTIVITY_ACTION; the country
        // list is opened first so it exists when the broadcast arrives.
        login.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info))
        AppDriver.settle()
        val list = login.findViewById<RecyclerView>(R.id.rvCountry)
        // Only laid-out rows are children of a RecyclerView, so the country must be among the
        // visible ones; first throws if it is not.
        val poland = (0 until list.childCount).map { list.getChildAt(it) }.first { "Польша" in AppDriver.texts(it) }
        poland.performClick()
        assertEquals("Польша", login.findViewById<TextView>(R.id.ltvCountry).text.toString())
        // Picking a country replaces the mask; 601234567 fills it and the extra becomes 48 plus
        // the digits, 48601234567, with no 375.
        assertEquals("+48 000 000 000", login.findViewById<TextView>(R.id.tv_phone_mask).text.toString())
        typePhone(login, "601234567")
        val next = AppDriver.follow(login)
        assertEquals("48601234567", next.intent.getStringExtra("phone"))
    }

    @Test
    fun smsCodeReachesMain() {
        val main = logIn("291234569")
        assertTrue(main.javaClass.name, main is MainActivity)
    }

    /** A wrong code is refused with the dialog and the fields emptied for another try; the right one then logs in. */
    @Test
    fun wrongCodeThenRightOne() {
        val login = AppDriver.launch(launcher)
        typePhone(login, "331112244")
        val sendCode = AppDriver.follow(login)
        val code = AppDriver.server.smsCode("375331112244")!!
        // Typing 1111 when the issued code is 0000, and 0000 otherwise, guarantees a wrong code
        // whatever the server issued.
        typeCode(sendCode, if (code == "0000") "1111" else "0000")
        AppDriver.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(sendCode.getString(R.string.dialog_error_send_code), dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog.findViewById<TextView>(R.id.btnPositive).performClick()
        // Dismissing the dialog must leave the code field empty, so the right code typed next
        // starts from the first box.
        assertEquals("", sendCode.findViewById<AnimatedCodeEditText>(R.id.etFirst).subAnimatedEditText.text.toString())
        typeCode(sendCode, code)
        val main = AppDriver.follow(sendCode)
        assertTrue(main.javaClass.name, main is MainActivity)
    }

    /** The last wrong attempt opens the feedback screen with the server's message. */
    @Test
    fun lastWrongCodeOpensFeedback() {
        val login = AppDriver.launch(launcher)
        typePhone(login, "291900101")
        val sendCode = AppDriver.follow(login)
        val wrong = if (AppDriver.server.smsCode("375291900101") == "0000") "1111" else "0000"
        // Each round waits 2000 ms for the reply and dismisses its dialog before the next code is
        // typed; after the third round a new activity is expected instead of another dialog.
        repeat(3) {
            typeCode(sendCode, wrong)
            AppDriver.settle(2000)
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnPositive).performClick()
        }
        val feedback = AppDriver.follow(sendCode)
        assertTrue(feedback.javaClass.name, feedback is FeedbackTabsActivity)
        // "wrong" is the message the server returned for the refused code.
        assertEquals("wrong", feedback.findViewById<TextView>(R.id.tvFeedbackMessage).text.toString())
    }

    @Test
    fun splashWithCredentialsReachesMain() {
        logIn("291234570")
        // No phone is typed this time: the same launcher intent reaches MainActivity using what
        // the first login left behind.
        val again = AppDriver.launch(launcher)
        assertTrue(again.javaClass.name, again is MainActivity)
    }

    /** The chat server no longer knows the session (it restarted): its "unauthorized" on reconnect logs out. */
    @Test
    fun unauthorizedSocketLogsOut() {
        val main = logIn("291234573")
        // The loop below settles up to 100 times at 1000 ms and stops as soon as MainActivity has
        // queued an activity, which follow then opens.
        AppDriver.restartServer()
        // the socket tries again 5 to 7.5 s later, on the real clock
        for (i in 0 until 100) if (shadowOf(main).peekNextStartedActivity() == null) AppDriver.settle(1000)
        val reached = AppDriver.follow(main)
        assertTrue(reached.javaClass.name, reached is ErrorAuthorizationActivity)
        // Logging out leaves neither stored credentials nor a SocketClient instance.
        assertNull(AppStorage(reached).credentials)
        assertNull(SocketClient.getInstance())
    }
}
