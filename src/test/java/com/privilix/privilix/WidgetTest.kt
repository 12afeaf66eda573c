/*
 * Takes the home screen's part for the widget of open requests. After a login, two requests are
 * made on the server and the app is started again to load them. Robolectric's AppWidgetManager
 * shadow then creates the widget from RequestListWidgetProvider, the factory of
 * RequestListWidgetService gives the rows, and each row is applied into the widget's ListView. The
 * test expects the rows newest first, then sends the list's PendingIntent template merged with the
 * second row's fill-in intent and expects a toast with that request's id.
 */
package com.privilix.privilix

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Resources
import android.view.View
import android.widget.ListView
import android.widget.RemoteViews
import com.privilix.privilix.MainShellTest.Companion.form
import com.privilix.privilix.ui.widgets.RequestListWidgetProvider
import com.privilix.privilix.ui.widgets.RequestListWidgetService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The home-screen widget of open requests, driven as a home screen drives it: the provider's views, the rows
 * its service gives, and a tapped row's fill-in intent merged into the list's template.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WidgetTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    @Test
    fun widgetListsOpenRequestsAndTappedRowReachesProvider() {
        LoginJobsTest.logIn("291300140")
        val older = form("/stub/requests", "phone" to "375291300140", "text" to "Купите билеты в театр")["id"].asString
        // The pause puts ten milliseconds between the two requests' creation times; the checks
        // below expect the newer row first.
        Thread.sleep(10)
        val newer = form("/stub/requests", "phone" to "375291300140", "text" to "Встретьте гостей в аэропорту")["id"].asString
        // the next start loads them
        AppDriver.launch(LoginJobsTest.launcher)

        val context = RuntimeEnvironment.getApplication()
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(RequestListWidgetProvider::class.java, R.layout.widget_request_list)
        val list = widgets.getViewFor(widgetId).findViewById<ListView>(R.id.lvWidgetRequests)
        val serviceIntent = Intent(context, RequestListWidgetService::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val rows = Robolectric.buildService(RequestListWidgetService::class.java, serviceIntent).create().get()
            .onGetViewFactory(serviceIntent)
        // A factory must get onCreate before count or getViewAt is asked, as the system calls it.
        rows.onCreate()
        assertEquals(2, rows.count)
        // Each row is applied with the ListView as parent, so its views can be read as a home
        // screen would show them.
        val shown = (0 until rows.count).map { asCollectionRow(rows.getViewAt(it)!!).apply(context, list) }
        val texts = shown.map { AppDriver.texts(it) }
        // A row's texts start with the type label and " #" with the request id, and end with the
        // request text and its status.
        assertEquals(listOf("Другое", " #$newer"), texts[0].take(2))
        assertEquals("Встретьте гостей в аэропорту", texts[0][texts[0].size - 2])
        assertEquals("new", texts[0].last())
        assertEquals(listOf("Другое", " #$older"), texts[1].take(2))

        // Applying the list's RemoteViews leaves the PendingIntent template in its tag, and the
        // test reads it from there instead of tapping.
        val template = list.tag as PendingIntent
        template.send(context, 0, fillInIntent(shown[1].findViewById(R.id.ll_main_content)))
        AppDriver.settle(500)
        assertEquals(older, ShadowToast.getTextOfLatestToast())
    }

    /** A home screen applies the rows of a collection as such (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD). */
    private fun asCollectionRow(row: RemoteViews): RemoteViews = row.apply {
        // addFlags is called by reflection because it is not in the public API; apply returns the
        // same RemoteViews.
        RemoteViews::class.java.getMethod("addFlags", Int::class.javaPrimitiveType).invoke(this, 2)
    }

    /** The fill-in intent that a tap on [view] merges into the list's template. */
    private fun fillInIntent(view: View): Intent {
        // The framework keeps a row's fill-in on its view under its internal id "fillInIntent",
        // which is looked up at runtime; the intent itself sits in the private field mFillIntent.
        val response = view.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"))
        return response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
    }
}
