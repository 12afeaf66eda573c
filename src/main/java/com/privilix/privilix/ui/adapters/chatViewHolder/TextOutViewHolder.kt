package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

/**
 * The client's text message; its delivery state is bound by ChatViewHolder.
 */
class TextOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val llReply: View = itemView.findViewById(R.id.ll_reply)
    private val tvReply: TextView = itemView.findViewById(R.id.tv_reply)

    override fun setMessage(
        message: Message,
        showDay: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, showDay, position, onItemMessageListener)
        mvText.setText(message.content)
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        bindReply(message, llReply, tvReply, onItemMessageListener)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), true)
        mvText.setOnLongClickListener(this)
    }

    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), true)
    }
}
