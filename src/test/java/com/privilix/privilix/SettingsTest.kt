/*
 * Drives the settings screen of a logged-in app against local stub servers, reached through
 * CardsTest.openTasksTab and the Tasks tab's avatar. Each test uses its own phone number.
 * openSettings waits for the fragment tagged settings. typeInLock builds the LockActivity the app
 * asked for from the intent the shadow recorded, because Robolectric records started activities
 * instead of running them. The tests cover the profile and logout, the passcode lock, the language
 * switch, the events period, achievement rewards and the privacy policy page. The lock manager
 * outlives each test, so endProcess turns the passcode off before the process ends.
 */
package com.privilix.privilix

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.CardsTest.Companion.items
import com.privilix.privilix.CardsTest.Companion.openRequest
import com.privilix.privilix.CardsTest.Companion.text
import com.privilix.privilix.api.ApiClient
import com.privilix.privilix.api.HotelsClient
import com.privilix.privilix.api.KassaClientV3
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.activities.LockActivity
import com.privilix.privilix.ui.activities.LoginActivity
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.PrivacyActivity
import com.privilix.privilix.ui.fragments.settings.SettingsFragment
import com.privilix.privilix.ui.widgets.BottomSheetAchievementFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The settings that the Tasks tab's avatar opens, after a real login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SettingsTest {
    /** The lock manager is a static singleton, so the passcode is dropped as a logout drops it. */
    @After
    fun endProcess() {
        // Done first, so the next test does not start with a passcode already set.
        LockManager.getInstance().disableAppLock()
        AppDriver.endProcess()
    }

    /** Opens the settings from the Tasks tab's avatar. */
    private fun openSettings(main: FragmentActivity): SettingsFragment {
        main.findViewById<View>(R.id.ivProfile).performClick()
        // The wait lets the fragment transaction commit; before it, findFragmentByTag returns null
        // and the cast fails.
        AppDriver.settle(1000)
        return main.supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
    }

    /** Starts the lock screen that [from] asked for and types each code of [codes] into it; returns it. */
    private fun typeInLock(from: FragmentActivity, type: Int, vararg codes: String): LockActivity {
        // nextStartedActivity takes the intent the app sent, so a later call sees the next one.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(LockActivity::class.java.name, intent.component!!.className)
        // The type extra defaults to -1 here, so an intent without it fails this check.
        assertEquals(type, intent.getIntExtra("type", -1))
        // setup drives the lock through create, start and resume, so its code field exists before
        // any code is typed.
        val controller = Robolectric.buildActivity(LockActivity::class.java, intent).setup()
        // Each setText puts a whole code in at once, not key by key.
        for (code in codes) controller.get().findViewById<EditText>(R.id.etLockCode).setText(code)
        // A lock that finished itself is paused, stopped and destroyed so its lifecycle ends as on
        // a device; a lock still open is left running so the caller can type more.
        if (controller.get().isFinishing) controller.pause().stop().destroy()
        return controller.get()
    }

    /** The profile as the stand-in holds it, its update from the concierge, the build, and logout to the login screen. */
    @Test
    fun profileAboutAndLogout() {
        val phone = "291400120"
        val main = CardsTest.openTasksTab(phone)
        val settings = openSettings(main).requireView()
        // The login phone is shown with the 375 prefix, so 291400120 reads as 375291400120.
        assertEquals("375$phone", text(settings, R.id.tvPhone))
        assertEquals("Standard, 1200 BYN", text(settings, R.id.tvMembership))
        // Only the shape of the dates is fixed: two yyyy-MM-dd dates joined by an en dash,
        // whatever their values.
        assertTrue(text(settings, R.id.tvMembershipDates).matches(Regex("\\d{4}-\\d\\d-\\d\\d – \\d{4}-\\d\\d-\\d\\d")))
        assertEquals("Ольга Миронова", text(settings, R.id.tvManagerName))
        // startsWith leaves room for more limit lines after these two.
        assertTrue(text(settings, R.id.tvLimits).startsWith("Трансферы: 4 из 4\nЮридические консультации: 2 из 2"))
        // the concierge writes down the name; the app reloads the profile when told
        MainShellTest.form("/stub/profile", "phone" to "375$phone", "first_name" to "Анна", "last_name" to "Ковалёва", "email" to "anna@example.com")
        // The wait gives the app time to reload the profile before the name and email are read.
        AppDriver.settle(2000)
        assertEquals("Анна Ковалёва", text(settings, R.id.tvName))
        assertEquals("anna@example.com", text(settings, R.id.tvEmail))

        settings.findViewById<View>(R.id.tvAbout).performClick()
        val about = ShadowDialog.getLatestDialog()
        // The about dialog's title must name the production build.
        assertTrue(about.findViewById<TextView>(R.id.tvTitle).text.contains("production"))
        about.dismiss()

        settings.findViewById<View>(R.id.tvLogout).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val login = AppDriver.follow(main)
        assertTrue(login.javaClass.name, login is LoginActivity)
        // Logout leaves no credentials stored, so reading them gives null.
        assertNull(AppStorage(login).credentials)
    }

    /** A passcode set, asked for on return (a wrong one refused), changed and turned off, through the lock screen. */
    @Test
    fun passcodeSetAskedChangedAndTurnedOff() {
        val main = CardsTest.openTasksTab("291400121")
        val settings = openSettings(main).requireView()
        val passcode = settings.findViewById<TextView>(R.id.tvPasscode)
        assertEquals("Включить код-пароль", passcode.text.toString())
        passcode.performClick()
        // Type 0 sets a new code: the same code twice, after which the lock screen finishes.
        assertTrue(typeInLock(main, 0, "1234", "1234").isFinishing)

        // Leaving and returning with a passcode on makes the app ask for it.
        AppDriver.leaveAndReturn(main)
        assertEquals("Выключить код-пароль", passcode.text.toString())
        // Type 4 is the check on return; a wrong 0000 keeps the lock open and shows the error in
        // its title.
        val unlock = typeInLock(main, 4, "0000")
        assertFalse(unlock.isFinishing)
        assertEquals(main.getString(R.string.dialog_error_send_code), text(unlock.window.decorView, R.id.tvLockTitle))
        // The right code, typed into the same lock screen, finishes it.
        unlock.findViewById<EditText>(R.id.etLockCode).setText("1234")
        assertTrue(unlock.isFinishing)

        settings.findViewById<View>(R.id.tvChangePasscode).performClick()
        // Type 2 changes the code: the current one, then the new one twice.
        assertTrue(typeInLock(main, 2, "1234", "5678", "5678").isFinishing)
        // The lock manager is asked directly, so the new code is checked where it is stored and
        // not only on screen.
        assertTrue(LockManager.getInstance().appLock.checkPasscode("5678"))

        passcode.performClick()
        // Type 1 turns the lock off and needs the current code once.
        assertTrue(typeInLock(main, 1, "5678").isFinishing)
        AppDriver.leaveAndReturn(main)
        // With the lock off, a return starts no lock screen.
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("Включить код-пароль", passcode.text.toString())
        // Changing the code is offered only while a passcode is on.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tvChangePasscode).visibility)
    }

    /** Ukrainian chosen: saved, every client's lang set, MainActivity started again, and the next replies come in Ukrainian. */
    @Test
    fun languageSwitchRestartsInUkrainian() {
        val main = CardsTest.openTasksTab("291400122")
        openSettings(main).requireView().findViewById<View>(R.id.tvLanguage).performClick()
        AppDriver.settle(1000)
        assertEquals(listOf("Русский", "Українська"), listOf(R.id.tvRussian, R.id.tvUkraine).map { main.findViewById<TextView>(it).text.toString() })
        // Picking the row saves the language and sets lang on the hotel and kassa clients before
        // the restart.
        main.findViewById<View>(R.id.llUkraine).performClick()
        assertEquals("uk", AppStorage.getLanguage(main))
        assertEquals("uk", HotelsClient.lang)
        assertEquals("uk", KassaClientV3.lang)
        // The current main screen finishes, and a new MainActivity takes its place.
        assertTrue(main.isFinishing)
        val again = AppDriver.follow(main) as FragmentActivity
        // The !== check makes sure this is a new instance, not the old one resumed.
        assertTrue(again.javaClass.name, again is MainActivity && again !== main)
        // ApiClient's lang is read once the new screen has started.
        assertEquals("uk", ApiClient.lang)
        again.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        // The ten marketplace names, in this order, are the Ukrainian ones the server sends after
        // the switch.
        val names = items(again.findViewById<RecyclerView>(R.id.rvMarketplace)).map { text(it, R.id.tvName) }
        assertEquals(listOf("Готелі", "Ресторани", "Афіша", "Авіаквитки", "Юрист", "Лікар", "Стиліст", "Бухгалтер", "Діти", "Фітнес"), names)
    }

    /** The events period chosen is saved and handed back to the settings, which show it. */
    @Test
    fun eventsTimeSavedAndShown() {
        val main = CardsTest.openTasksTab("291400123")
        val settings = openSettings(main).requireView()
        // A user who has chosen nothing sees неделя.
        assertEquals("неделя", text(settings, R.id.tvTime))
        settings.findViewById<View>(R.id.llTime).performClick()
        AppDriver.settle(1000)
        // each period's label stands in the row of its checkbox
        for ((label, box, name) in listOf(Triple(R.id.tvAll, R.id.cbDate, "все"), Triple(R.id.tvMonth, R.id.cbMonth, "месяц"), Triple(R.id.tvWeek, R.id.cbWeek, "неделя"))) {
            val shown = main.findViewById<TextView>(label)
            assertEquals(name, shown.text.toString())
            // The checkbox is looked up inside the label's parent, so a label moved out of its row
            // fails here.
            assertNotNull((shown.parent as View).findViewById<View>(box))
        }
        main.findViewById<View>(R.id.tvMonth).performClick()
        AppDriver.settle(1000)
        // The stored value is the shown word itself, so storage and the label agree.
        assertEquals("месяц", AppStorage.getEventsTime(main))
        assertEquals("месяц", text(settings, R.id.tvTime))
        settings.findViewById<View>(R.id.llTime).performClick()
        AppDriver.settle(1000)
        // Reopening the chooser shows the saved period ticked.
        assertTrue(main.findViewById<com.google.android.material.checkbox.MaterialCheckBox>(R.id.cbMonth).isChecked)
    }

    /** A reached achievement's reward is claimed and shown as claimed; the same reward claimed again is refused with the error shown. */
    @Test
    fun rewardClaimedOnceThenRefused() {
        val phone = "291400124"
        val main = CardsTest.openTasksTab(phone)
        // Five requests made as this user fill the five-request achievement; the raw JSON tail
        // goes to openRequest as it is.
        for (i in 1..5) openRequest(phone, "other", ""","text":"Запрос $i"""")
        // Leaving and returning lets the app pick up the new count before the settings open.
        AppDriver.leaveAndReturn(main)
        val settingsFragment = openSettings(main)
        val settings = settingsFragment.requireView()
        settings.findViewById<View>(R.id.tvAchievements).performClick()
        val achievements = settings.findViewById<LinearLayout>(R.id.llAchievements)
        // single fails if the achievement is listed zero times or more than once.
        fun row() = (0 until achievements.childCount).map { achievements.getChildAt(it) as TextView }
            .single { it.text.startsWith("Пять запросов") }
        // claim taps the row to open the achievement's sheet, presses the reward button, reads the
        // result text, and waits before returning.
        fun claim(): String {
            row().performClick()
            AppDriver.settle(500)
            val sheet = settingsFragment.childFragmentManager.findFragmentByTag("achievement") as BottomSheetAchievementFragment
            sheet.requireView().findViewById<View>(R.id.get_reward_btn).performClick()
            AppDriver.settle(1500)
            val result = text(sheet.requireView(), R.id.result_tv)
            AppDriver.settle(3000)
            return result
        }
        assertEquals("Пять запросов: 5 из 5", row().text.toString())
        assertTrue(claim().startsWith("Спасибо, вернемся с деталями"))
        // After a claim the count starts over at 0 of 5, and the row no longer takes taps.
        assertEquals("Пять запросов: 0 из 5", row().text.toString())
        assertFalse(row().hasOnClickListeners())

        // five more: claimable again, but another device of the user claims it first
        for (i in 6..10) openRequest(phone, "other", ""","text":"Запрос $i"""")
        AppDriver.leaveAndReturn(main)
        assertEquals("Пять запросов: 5 из 5", row().text.toString())
        // The claim is posted straight to the API server with the user's own token, in the way
        // another device of the same user would.
        val other = URL("http://127.0.0.1:18081/api/v4/client/achievements/2/claim").openConnection() as HttpURLConnection
        other.requestMethod = "POST"
        other.doOutput = true
        other.setRequestProperty("Authorization", "Bearer " + AppStorage(main).credentials.accessToken)
        other.setRequestProperty("Content-Type", "application/json")
        // The body names the same reward the app's sheet would claim.
        other.outputStream.use { it.write("""{"reward_key":"priority"}""".toByteArray()) }
        // The 200 shows the other claim went through, so the app's own claim that follows is a
        // second one.
        assertEquals(200, other.responseCode)
        // The refused second claim shows the general error text in the sheet.
        assertEquals("Упс… Что-то пошло не так.", claim())
    }

    /** The privacy policy shows the stand-in's text; when that call fails, the code's fallback page. */
    @Test
    fun privacyPolicyTextOrFallbackPage() {
        val main = CardsTest.openTasksTab("291400125")
        openSettings(main).requireView().findViewById<View>(R.id.tvPrivacy).performClick()
        // The settings only send the intent; the privacy screen is then started by hand from it.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, intent.component!!.className)
        val privacy = AppDriver.start(intent)
        AppDriver.settle(2000)
        // The text comes from the stub server's privacy call.
        assertTrue(text(privacy.window.decorView, R.id.tvPrivacyPolicy).startsWith("Локальный сервер-заменитель хранит"))

        // the server forgets the session: the call is refused
        AppDriver.restartServer()
        // A copy of the same intent starts a fresh privacy screen after the restart.
        val again = AppDriver.start(Intent(intent))
        AppDriver.settle(2000)
        val page = again.findViewById<WebView>(R.id.wvPrivacyPolicy)
        // The web view shown with the fixed PDF address loaded means the fallback page was used.
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals("https://docs.service.example/privacy-policy.pdf", shadowOf(page).lastLoadedUrl)
    }
}
