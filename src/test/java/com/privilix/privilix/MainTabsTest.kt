/*
 * Logs in through the real login flow, then drives the bottom navigation of the resulting main
 * screen and checks which tab fragment MainShellTest.shown reports after each switch. Every
 * selection is followed by AppDriver.settle so the fragment change has finished before the check.
 * The second half stacks a settings screen on the Tasks tab and checks that it hides and reappears
 * together with that tab.
 */
package com.privilix.privilix

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.privilix.privilix.MainShellTest.Companion.shown
import com.privilix.privilix.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The main shell after a real login: the bottom navigation switches between the tasks and the chat tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainTabsTest {
    /**
     * JUnit runs this after every test, even a failing one, so each test begins after
     * AppDriver.endProcess.
     */
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun bottomNavigationSwitchesTabs() {
        val main = LoginJobsTest.logIn("291234571")
        assertTrue(main.javaClass.name, main is MainActivity)
        main as FragmentActivity
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavView)
        nav.selectedItemId = R.id.cardsFragment
        AppDriver.settle(2000)
        assertEquals(listOf("CardsFragment"), shown(main))
        nav.selectedItemId = R.id.chatMainFragment
        AppDriver.settle(2000)
        assertEquals(listOf("ChatMainFragment"), shown(main))

        // a screen stacked in the Tasks tab hides with the tab and shows again with it
        nav.selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        main.findViewById<View>(R.id.ivProfile).performClick()
        AppDriver.settle(1000)
        // The settings view is kept here, so the later checks watch this same instance rather than
        // one found again.
        val settings = main.supportFragmentManager.findFragmentByTag("settings")!!.requireView()
        assertTrue(settings.isShown)
        nav.selectedItemId = R.id.chatMainFragment
        AppDriver.settle(1000)
        // isShown also checks every ancestor, so false here means the tab holding the view is
        // hidden, while the view itself may still exist.
        assertFalse(settings.isShown)
        assertTrue(main.supportFragmentManager.findFragmentByTag(main.getString(R.string.menu_chat))!!.requireView().isShown)
        nav.selectedItemId = R.id.cardsFragment
        AppDriver.settle(1000)
        assertTrue(settings.isShown)
    }
}
