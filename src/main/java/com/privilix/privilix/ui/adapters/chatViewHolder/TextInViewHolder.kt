package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

import io.realm.Realm

/**
 * Incoming text message, with the message it answers above it when it is a reply. isOut marks the
 * client's own messages (TextOutViewHolder) for the search highlight.
 */
open class TextInViewHolder(itemView: View, service: Service?, tariff: Tariff?, private val isOut: Boolean = false) :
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
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), isOut)
        mvText.setOnLongClickListener(this)
    }

    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), isOut)
    }
}

/**
 * Shows the text of the answered message (looked up by id; empty when it is not stored) and
 * reports a tap on it. Hidden when the message is not a reply.
 */
internal fun bindReply(message: Message, llReply: View, tvReply: TextView, listener: OnItemMessageListener) {
    val reply = message.replyMessage
    if (reply == null) {
        llReply.visibility = View.GONE
        return
    }
    val answeredContent = Realm.getDefaultInstance().use { realm ->
        realm.where(Message::class.java).equalTo("_id", reply.id).findFirst()?.content
    }
    tvReply.text = answeredContent ?: ""
    llReply.visibility = View.VISIBLE
    llReply.setOnClickListener { listener.onClickReplyMessage(reply) }
}
