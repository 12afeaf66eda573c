package com.privilix.privilix

import android.content.ComponentName
import android.content.Intent
import com.privilix.privilix.ui.activities.LoginActivity
import com.privilix.privilix.ui.activities.SplashScreenActivity
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the launcher intent on a fresh install, as Android starts the app, against the stand-in
 * server. The first step follows the app to the screen it settles on and writes its visible texts to
 * target/start-screen.txt; the second draws that screen with native graphics to target/start-screen.png.
 * They are two steps because Robolectric's native graphics have no render thread, so the splash screen's
 * circular reveal (a hardware animator) would never end there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartTest {
    private val reached = File("target/start-screen.intent")

    @Test
    fun a_launcherReachesLoginOnFreshInstall() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName("com.privilix.privilix", SplashScreenActivity::class.java.name))
        val screen = AppDriver.launch(launcher)
        File("target/start-screen.txt").writeText(
            screen.javaClass.simpleName + "\n" + AppDriver.texts(screen.window.decorView).joinToString("\n") + "\n")
        reached.writeText(screen.javaClass.name)
        assertTrue(screen.javaClass.name, screen is LoginActivity)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun b_screenReachedIsDrawn() {
        val screen = AppDriver.start(Intent().setComponent(ComponentName("com.privilix.privilix", reached.readText())))
        AppDriver.settle()
        val png = File("target/start-screen.png")
        AppDriver.screenshot(screen, png)
        assertTrue(png.length() > 0)
    }
}
