/*
 * Binds a plain message row by putting the content into a MoreView and setting the time and
 * reaction after the base binding. Search highlighting runs on every bind and on every query
 * change, always with the operator colour and no read-less label view.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

class DefaultMessageViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvContent: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    override fun setMessage(
        message: Message,
        showDay: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, showDay, position, onItemMessageListener)
        tvContent.text = message.content
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // Must run after the content is set, because highlightSearchResult reads the view's
        // current text and would otherwise be overwritten by it.
        highlightSearchResult(tvContent.textView, null, false)
    }

    /**
     * The searchText argument is not used; highlighting reads the shared static query, so
     * setSearchText has to be called before this is forwarded.
     */
    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(tvContent.textView, null, false)
    }
}
