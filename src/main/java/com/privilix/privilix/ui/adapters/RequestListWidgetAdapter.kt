/*
 * Supplies the rows of a home-screen collection widget listing Request records whose complete_date
 * is null, newest created_at first. The list is loaded from Realm at construction, in onCreate and
 * in onDataSetChanged. Each record is turned into a JSON string while the Realm instance is open,
 * so the snapshot stays usable after `use` closes it. getViewAt turns one string back into a
 * Request with Gson and fills a RemoteViews row, attaching a fill-in intent that carries the
 * request id.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.privilix.privilix.R
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.widgets.RequestListWidgetProvider

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.lang.reflect.Modifier

class RequestListWidgetAdapter(private val context: Context) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Snapshot of the query as JSON strings, replaced wholesale on each load; getCount treats null
     * as an empty list.
     */
    private var jsonObjectList: List<String>? = null
    private val packageName: String = context.packageName

    init {
        // The same query runs here, in onCreate and in onDataSetChanged; `use` closes the Realm
        // instance once the results are converted, so no managed objects are kept.
        jsonObjectList = Realm.getDefaultInstance().use { realm -> realm
            .where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING)
            .findAll()
            .convertToJson() }
    }

    override fun onCreate() {
        jsonObjectList = Realm.getDefaultInstance().use { realm -> realm
            .where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING)
            .findAll()
            .convertToJson() }
    }

    override fun onDataSetChanged() {
        // Run by the widget host after a data-change notification; positions can shift because the
        // whole snapshot is rebuilt.
        jsonObjectList = Realm.getDefaultInstance().use { realm -> realm
            .where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING)
            .findAll()
            .convertToJson() }
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return jsonObjectList?.size ?: 0
    }

    @SuppressLint("DefaultLocale")
    override fun getViewAt(position: Int): RemoteViews? {
        // A position past the end of the snapshot yields no row instead of throwing, for example
        // when the list shrank after getCount was read.
        if (position >= jsonObjectList!!.size) return null

        return try {
            // Final, transient and static fields are skipped, so Gson fills only the remaining
            // fields of the rebuilt Request.
            val gson: Gson = GsonBuilder()
                .excludeFieldsWithModifiers(
                    Modifier.FINAL,
                    Modifier.TRANSIENT,
                    Modifier.STATIC
                )
                .create()
            val request = gson.fromJson(jsonObjectList!![position], Request::class.java)


            val rv = RemoteViews(
                packageName,
                R.layout.item_request_widget
            )

            // A missing type shows as blank text rather than leaving the view unset.
            rv.setTextViewText(
                R.id.tv_request_type,
                if (request.typeField != null) {
                    request.typeField
                } else {
                    ""
                }
            )

            rv.setTextViewText(
                R.id.tv_request_id,
                " #" + request.requestId
            )
            // With a creation date the row reads "created - completed", falling back to the
            // execution date and then to blank; for example createdAt and executionDate set with
            // no completeDate gives "created - execution".
            if (request.createdAt != null) {
                rv.setTextViewText(
                    R.id.tv_created_at,
                    DateHelper.getDateInNormalFormat(request.createdAt)
                )
                if (request.completeDate != null) {
                    rv.setTextViewText(
                        R.id.tv_completed,
                        " - " + DateHelper.getDateInNormalFormat(request.completeDate)
                    )
                } else if (request.executionDate != null) {
                    rv.setTextViewText(
                        R.id.tv_completed,
                        " - " + DateHelper.getDateInNormalFormat(request.executionDate)
                    )
                } else {
                    rv.setTextViewText(
                        R.id.tv_completed,
                        ""
                    )
                }
            } else {
                // Without createdAt neither date is shown, even when completeDate or executionDate
                // exist.
                rv.setTextViewText(R.id.tv_created_at, "")
                rv.setTextViewText(R.id.tv_completed, "")
            }

            // All three texts start in full black; the block below switches them to the 50 colour
            // only when completeDate is set.
            rv.setTextColor(
                R.id.tv_text,
                ContextCompat.getColor(context, R.color.colorAccentBlack)

            )
            rv.setTextColor(
                R.id.tv_request_status,
                ContextCompat.getColor(context, R.color.colorAccentBlack)

            )
            rv.setTextColor(
                R.id.tv_request_type,
                ContextCompat.getColor(context, R.color.colorAccentBlack)

            )

            if (request.completeDate != null) {
                rv.setTextColor(
                    R.id.tv_text,
                    ContextCompat.getColor(context, R.color.colorAccentBlack50)
                )
                rv.setTextColor(
                    R.id.tv_request_status,
                    ContextCompat.getColor(context, R.color.colorAccentBlack50)
                )
                rv.setTextColor(
                    R.id.tv_request_type,
                    ContextCompat.getColor(context, R.color.colorAccentBlack50)
                )
            }
            rv.setTextViewText(
                R.id.tv_text,
                request.text
            )
            // A missing status shows blank; toLowerCase uses the default locale, which the
            // DefaultLocale suppression above covers.
            rv.setTextViewText(
                R.id.tv_request_status,
                if (request.request_status != null) request.request_status!!.toLowerCase() else ""
            )

            // This intent is merged with the provider's pending-intent template when
            // ll_main_content is tapped, passing the request id as a string extra under
            // ACTION_TOAST.
            val fillInIntent = Intent()
            val extras = Bundle()
            fillInIntent.action = RequestListWidgetProvider.ACTION_TOAST
            extras.putString(
                RequestListWidgetProvider.EXTRA_STRING,
                request.requestId.toString()
            )
            fillInIntent.putExtras(extras)
            rv.setOnClickFillInIntent(R.id.ll_main_content, fillInIntent)

            rv

        } catch (e: Exception) {
            // Any failure while parsing or binding is printed and the row is returned as null.
            e.printStackTrace()
            null
        }

    }

    /**
     * Returning null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * Ids are just positions, consistent with hasStableIds returning false.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Returns an empty list when the results are invalid, and skips null or invalid records and
     * null or empty JSON strings.
     */
    private fun RealmResults<Request>.convertToJson(): List<String> {
        val list = ArrayList<String>()
        if (this.isValid) {
            this.forEach { request ->
                if (request != null && request.isValid) {
                    request.toJsonString()?.let {
                        if (it.isNotEmpty()) {
                            list.add(it)
                        }
                    }
                }
            }
        }
        return list
    }


}
