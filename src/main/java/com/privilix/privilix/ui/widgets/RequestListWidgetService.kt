/*
 * Hands each request list widget a new row adapter.
 */
package com.privilix.privilix.ui.widgets

import android.content.Intent
import android.widget.RemoteViewsService

import com.privilix.privilix.ui.adapters.RequestListWidgetAdapter

/**
 * Gives the request list widget its rows.
 */
class RequestListWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The intent is not read; each call builds a fresh adapter.
        return RequestListWidgetAdapter(applicationContext)
    }
}
