/*
 * Checks under Robolectric that the app's string resources resolve and that the manifest declares
 * a single launcher activity, the splash screen.
 */
package com.privilix.privilix

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The linked resource apk and the manifest are what Robolectric starts the app from.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    @Test
    fun manifestAndResourcesLoad() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Privilix", context.getString(R.string.app_name))
        // Only activities of this package that answer MAIN with the LAUNCHER category are counted;
        // single() then fails if there are none or more than one.
        val launcher = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0)
        assertEquals("com.privilix.privilix.ui.activities.SplashScreenActivity", launcher.single().activityInfo.name)
    }
}
