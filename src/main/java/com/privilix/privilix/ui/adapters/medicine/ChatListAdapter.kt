/*
 * Shows a live Realm list of medicine chat messages in a RecyclerView, but only a trailing window
 * that begins at offset, so adapter positions are Realm indexes minus offset. Binding, view-type
 * choice and day-header checks all add offset back to reach the Realm list. Realm change-set
 * ranges use absolute indexes and are shifted by offset before being passed on as RecyclerView
 * notifications. setCountAddingObjects and showAllMessages move the window start. The item
 * listener is given to holders while they are attached and taken away on detach.
 */
package com.privilix.privilix.ui.adapters.medicine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.medicine.MedicineMessage
import com.privilix.privilix.interfaces.OnItemLegalMessageListener
import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults

class ChatListAdapter(private val messages: RealmResults<MedicineMessage>, private val onItemMessageListener: OnItemLegalMessageListener) : RecyclerView.Adapter<ChatViewHolder>(), IContract.IMessage, IContract.ITypeFile {

    // Only the last MAX_ELEMENTS messages are shown until more are requested
    private var offset: Int = if (messages.size > MAX_ELEMENTS) messages.size - MAX_ELEMENTS else 0

    companion object {
        private const val VIEW_TYPE_PHOTO_IN = 0
        private const val VIEW_TYPE_PHOTO_OUT = 1
        private const val MAX_ELEMENTS = 25
    }

    /**
     * Any view type other than the two constants falls back to the incoming layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        var holder: ChatViewHolder

        when (viewType) {
            VIEW_TYPE_PHOTO_IN -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_in, parent, false)
                holder = TextInViewHolder(view)
            }
            VIEW_TYPE_PHOTO_OUT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_out, parent, false)
                holder = TextOutViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_in, parent, false)
                holder = TextInViewHolder(view)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // The holder still receives the adapter position, not the Realm index.
        var currentPosition = position + offset
        val message = messages[currentPosition]
        // The day check uses the absolute index, so the first visible row is compared with a
        // message hidden above the window.
        val isFirstMessage = isFirstMessageInDay(message, currentPosition)
        holder.setMessage(message!!, isFirstMessage, onItemMessageListener, position)
    }

    override fun getItemCount(): Int {
        return messages?.let {
            it.size - offset
        } ?: 0
    }

    /**
     * Operator messages render as incoming; client messages and any other author type keep the
     * outgoing default.
     */
    override fun getItemViewType(position: Int): Int {
        val message = messages[position +offset]
        var type = VIEW_TYPE_PHOTO_OUT

        message?.let {
            when (it.getAuthorType()) {
                "concierge_operator" -> { type = VIEW_TYPE_PHOTO_IN }
                "concierge_client" -> { type = VIEW_TYPE_PHOTO_OUT }
            }
        }
        return type
    }

    private fun isFirstMessageInDay(message: MedicineMessage?, position: Int): Boolean {
        // Index 0, or a list of one message, has no predecessor, so a header is shown.
        var previousMessage = if (messages.size > 1 && position != 0) messages[position - 1] else null
        // The header is hidden only when both messages exist and return the same getDay value.
        return if (message != null && previousMessage != null && message.getDay() == previousMessage.getDay()) false else true
    }

    /**
     * This is a linear scan by id that stops at the first match; a match before the window gets no
     * notification because it has no adapter position.
     */
    fun notifyItemById(itemId: Int) {
        messages?.let {
            if (itemId != -1) {
                val size = it.size
                for (index in 0 until size) {
                    val message = it[index]
                    if (message != null && message.id == itemId) {
                        if (index >= offset) {
                            notifyItemChanged(index - offset)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * The result is an adapter position and is negative for messages above the window; -1 is
     * returned when itemId is -1 or no message matches.
     */
    fun getMessagePosition(itemId: Int): Int {
        messages?.let {
            if (itemId != -1) {
                val size = it.size
                for (index in 0 until size) {
                    val message = it[index]
                    if (message != null && message.id == itemId) {
                        return index - offset
                    }
                }
            }
        }
        return -1
    }

    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (range in insertions) {
            // Realm range starts are absolute, so subtracting offset turns them into adapter
            // positions.
            notifyItemRangeInserted(range.startIndex - offset, range.length)

            if (itemCount > range.length) {
                notifyItemChanged(range.length)
            }
        }
    }

    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        for (range in modifications) {
            notifyItemRangeChanged(range.startIndex - offset, range.length)
        }
    }

    fun notifyItemRangeRemoved(deletions: Array<OrderedCollectionChangeSet.Range>) {
        // Ranges are notified from last to first, so earlier start indexes are still valid when
        // each one is sent.
        var index = deletions.size - 1
        while (index >= 0) {
            val range = deletions[index]

            notifyItemRangeRemoved(range.startIndex - offset, range.length)

            // removedBefore is the total length of the ranges before this one. For example, with
            // ranges (start 2, len 1) and (start 5, len 2), the second gives 1, so 4 is checked
            // against the current size, and if a message is there, the row at start 5 minus offset
            // is refreshed.
            val removedBefore = deletions.take(index).fold(0) { acc, r -> acc + r.length }
            if (range.startIndex - removedBefore < messages.size) {
                notifyItemChanged(range.startIndex - offset)
            }

            index--
        }
    }

    /**
     * This moves the window start back by count, clamped at 0: offset 15 with count 10 gives 5,
     * and with count 25 gives 0. No notification is sent here.
     */
    fun setCountAddingObjects(count: Int) {
        if (offset < count) {
            offset = 0
        } else {
            offset -= count
        }
    }

    fun getFirstMessage(): MedicineMessage? {
        // Returns null when the window is empty, that is, when offset equals size.
        return if (messages.size != offset) messages[offset] else null
    }

    fun showAllMessages() {
        // Every position shifts when offset changes, so the whole list is rebound.
        offset = 0
        notifyDataSetChanged()
    }

    /**
     * Holders have the listener only while attached and lose it in onViewDetachedFromWindow.
     */
    override fun onViewAttachedToWindow(holder: ChatViewHolder) {
        super.onViewAttachedToWindow(holder)

        holder.onItemMessageListener = onItemMessageListener
    }

    override fun onViewDetachedFromWindow(holder: ChatViewHolder) {
        super.onViewDetachedFromWindow(holder)

        holder.clearItemListener()
    }
}
