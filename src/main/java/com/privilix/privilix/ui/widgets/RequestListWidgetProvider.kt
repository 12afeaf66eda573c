package com.privilix.privilix.ui.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import android.widget.Toast

import com.privilix.privilix.R

/**
 * Home-screen widget listing the open requests (rows from RequestListWidgetAdapter). Each update
 * reloads the rows. A tapped row's fill-in intent, its action and request id, comes back here
 * through the list's template.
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

            val rowIntent = Intent(context, RequestListWidgetProvider::class.java)
            // The fill-in intents must be able to change the template, so it is mutable.
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            views.setPendingIntentTemplate(R.id.lvWidgetRequests,
                PendingIntent.getBroadcast(context, appWidgetId, rowIntent, flags))

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lvWidgetRequests)
    }

    /**
     * A tapped row shows its request id as a toast.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_TOAST == intent.action) {
            Toast.makeText(context, intent.getStringExtra(EXTRA_STRING), Toast.LENGTH_SHORT).show()
        }
        super.onReceive(context, intent)
    }

    companion object {
        // The action and extra of the rows' fill-in intents
        const val ACTION_TOAST = "com.privilix.privilix.ui.widgets.ACTION_TOAST"
        const val EXTRA_STRING = "com.privilix.privilix.ui.widgets.EXTRA_STRING"
    }
}
