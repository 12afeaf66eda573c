/*
 * Shows a chat of legal messages from a Realm result set in a RecyclerView and hides the oldest
 * ones behind an offset, so adapter position p maps to result index p + offset. Binding, view-type
 * selection and the notify helpers all apply that offset, and the helpers turn Realm change-set
 * ranges into RecyclerView notifications. Callers lower the offset with setCountAddingObjects or
 * showAllMessages to reveal older messages. Each bound holder gets the item listener and a flag
 * for whether its message starts a new day.
 */
package com.privilix.privilix.ui.adapters.legal

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.legal.LegalMessage
import com.privilix.privilix.interfaces.OnItemLegalMessageListener

import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults

class LegalChatListAdapter(
    private val messages: RealmResults<LegalMessage>,
    private val onItemMessageListener: OnItemLegalMessageListener
) : RecyclerView.Adapter<ChatViewHolder>(), IContract.IMessage, IContract.ITypeFile {

    companion object {
        /**
         * The incoming layout is used for operator messages and the outgoing layout for client
         * messages.
         */
        private const val VIEW_TYPE_PHOTO_IN = 0
        private const val VIEW_TYPE_PHOTO_OUT = 1
    }

    // Only the last 25 messages are shown until more are requested
    private var offset = if (messages.size > 25) messages.size - 25 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
        return when(viewType) {
            VIEW_TYPE_PHOTO_IN -> TextInViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_in, parent, false)
            )
            VIEW_TYPE_PHOTO_OUT -> TextOutViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_out, parent, false)
            )
            else -> TextInViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.legal_message_text_in, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
        // Converts the position to an absolute index. With 40 messages the offset is 15, so
        // adapter position 0 binds messages[15] and getItemCount returns 25.
        val pos = position + offset
        val message = messages[pos]
        val firstMessageInDay = isFirstMessageInDay(message, pos)
        // The holder is given the visible position, not the absolute index.
        holder.setMessage(message!!, firstMessageInDay, onItemMessageListener, position)
    }

    override fun getItemCount(): Int {
        return if (messages != null) {
            messages.size - offset
        } else {
            0
        }
    }

    /**
     * Author type "concierge_operator" picks the incoming layout. "concierge_client", any other
     * value or a null item picks the outgoing layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = messages[position + offset]
        var result = VIEW_TYPE_PHOTO_OUT

        if(item != null) {
            when(item.getAuthorType()) {
                "concierge_operator" -> {
                    result = VIEW_TYPE_PHOTO_IN
                }
                "concierge_client" -> {
                    result = VIEW_TYPE_PHOTO_OUT
                }
            }
        }

        return result
    }

    /**
     * Takes the absolute index, so the first visible row is still compared with the hidden message
     * just before it. Index 0 is always first in its day, and two messages share a day only when
     * their getDay values are equal.
     */
    private fun isFirstMessageInDay(message: LegalMessage?, position: Int): Boolean {
        var previousMessage: LegalMessage? = null
        var result = true

        if (messages.size > 1 && position != 0) {
            previousMessage = messages[position - 1]
        }

        if (message != null && previousMessage != null) {
            if (message.getDay() == previousMessage.getDay()) {
                result = false
            }
        }

        return result
    }

    /**
     * Scans from index 0 for the matching id and refreshes only a visible row. An id of -1 is
     * ignored, and a match below the offset is skipped.
     */
    fun notifyItemById(id: Int) {
        if (messages != null && id != -1) {
            for (i in 0 until messages.size) {
                val message = messages[i]
                if (message != null) {
                    if (message.getId() == id) {
                        if (i >= offset) notifyItemChanged(i - offset)
                        break
                    }
                }
            }
        }
    }

    /**
     * Returns the visible position of the message with this id, or -1 when nothing matches. A
     * match that lies below the offset gives a negative value.
     */
    fun getMessagePosition(id: Int): Int {
        var result = -1
        if (messages != null && id != -1) {
            for (i in 0 until messages.size) {
                val message = messages[i]
                if (message != null) {
                    if (message.getId() == id) {
                        result = i - offset
                        break
                    }
                }
            }
        }
        return result
    }

    /**
     * Realm ranges use absolute indices, so each start is shifted by the offset before notifying.
     */
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (range in insertions) {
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

    /**
     * Walks the deletions from last to first, so each removal it reports leaves the start indices
     * of earlier ranges unchanged. removedBefore sums the lengths of the earlier ranges to find
     * where this range began in the shrunken results. If a message now sits there, it is rebound
     * so its day flag is recomputed against its new predecessor.
     */
    fun notifyItemRangeRemoved(deletions: Array<OrderedCollectionChangeSet.Range>) {
        for (i in deletions.size-1 downTo 0) {
            val range = deletions[i]
            notifyItemRangeRemoved(range.startIndex - offset, range.length)
            val removedBefore = deletions.take(i).fold(0) { acc, r -> acc + r.length }
            if (range.startIndex - removedBefore < messages.size) {
                notifyItemChanged(range.startIndex - offset)
            }
        }
    }

    /**
     * Lowers the offset by count to uncover that many older messages, stopping at 0. An offset of
     * 15 with count 10 gives 5; with count 20 it gives 0.
     */
    fun setCountAddingObjects(count: Int) {
        if (offset < count) {
            offset = 0
        } else {
            offset -= count
        }
    }

    /**
     * Returns the oldest visible message, or null when the offset equals the result size and
     * nothing is shown.
     */
    fun getFirstMessage(): LegalMessage? {
        return if(messages.size == offset) {
            null
        } else {
            messages[offset]
        }
    }

    /**
     * A full rebind is needed because every position shifts when the offset drops.
     */
    fun showAllMessages() {
        offset = 0
        notifyDataSetChanged()
    }

    /**
     * Attach and detach work as a pair, so a holder keeps the listener only while its view is in
     * the window.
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
