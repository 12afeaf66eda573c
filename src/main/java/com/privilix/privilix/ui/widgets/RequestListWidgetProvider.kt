package com.privilix.privilix.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import com.privilix.privilix.R
import com.privilix.privilix.ui.activities.SplashScreenActivity

/**
 * Home-screen widget listing the open requests (rows from RequestListWidgetAdapter). Each update
 * reloads the rows. A tapped row opens the app through the splash screen, so the passcode lock
 * applies; the row's fill-in intent adds its action and request id.
 */
class RequestListWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val serviceIntent = Intent(context, RequestListWidgetService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Makes the intent differ per widget, so each gets its own factory.
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            val views = RemoteViews(context.packageName, R.layout.widget_request_list)
            views.setRemoteAdapter(R.id.lvWidgetRequests, serviceIntent)
            views.setEmptyView(R.id.lvWidgetRequests, R.id.tvWidgetEmpty)

            val openIntent = Intent(context, SplashScreenActivity::class.java)
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // The fill-in intents must be able to change the template, so it is mutable.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            views.setPendingIntentTemplate(R.id.lvWidgetRequests,
                PendingIntent.getActivity(context, appWidgetId, openIntent, flags))

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lvWidgetRequests)
    }
}
