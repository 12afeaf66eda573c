/*
 * Binds newsletter messages from a live Realm result to MailingViewHolder rows, and turns Realm
 * change-set ranges into RecyclerView notifications. Rows read the results by position, so they
 * show the query's current content. Each holder gets its message, a flag for the day header, its
 * position and the click listener. The three range methods take the insertion, change and deletion
 * ranges of an OrderedCollectionChangeSet, keeping the adapter's view of the list in step with
 * messages.size.
 */
package com.privilix.privilix.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.ui.adapters.chatViewHolder.MailingViewHolder

import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults

/**
 * The newsletter messages of a live RealmResults list, one MailingViewHolder row each.
 */
class ChatMailingListAdapter(
    context: Context?,
    private val onItemMessageListener: OnItemMessageListener,
    private val messages: RealmResults<Message>
) : RecyclerView.Adapter<MailingViewHolder>() {

    /**
     * Read once when the adapter is built and shared by every holder it creates.
     */
    private val service: Service = AppStorage(context).newService
    private val tariff: Tariff = AppStorage(context).tariff

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MailingViewHolder {
        return MailingViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.message_mailing_in, parent, false), service, tariff
        )
    }

    /**
     * Example: messages on days a, a, b show headers at positions 0 and 2.
     */
    override fun onBindViewHolder(holder: MailingViewHolder, position: Int) {
        val message = messages[position]
        // The day header is shown on the first message of each day.
        val firstMessageInDay = position == 0 || message?.day != messages[position - 1]?.day
        // message!! assumes the position lies within the live results.
        holder.setMessage(message!!, firstMessageInDay, position, onItemMessageListener)
    }

    override fun getItemCount() = messages.size

    /**
     * Each range is passed on as its start index and length, in the order given.
     */
    fun notifyItemRangeInserted(ranges: Array<OrderedCollectionChangeSet.Range>) {
        for (range in ranges) {
            notifyItemRangeInserted(range.startIndex, range.length)
        }
    }

    fun notifyItemRangeChanged(ranges: Array<OrderedCollectionChangeSet.Range>) {
        for (range in ranges) {
            notifyItemRangeChanged(range.startIndex, range.length)
        }
    }

    fun notifyItemRangeRemoved(ranges: Array<OrderedCollectionChangeSet.Range>) {
        // Last range first, so the earlier start indices stay valid.
        for (index in ranges.indices.reversed()) {
            notifyItemRangeRemoved(ranges[index].startIndex, ranges[index].length)
        }
    }
}
