/*
 * Binds a bot text message into a chat row. After the base ChatViewHolder binding, the content
 * goes through MaskCardHelper.formatString and then MaskCardHelper.transformByChatMasks with the
 * chat_card_mask string array, and the result is shown in a MoreView. The time and reaction fill
 * their own TextViews. Search highlighting runs on bind and again on every search-text change, and
 * both paths pass the same MoreView views.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.interfaces.OnItemMessageListener

class TextBotViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    override fun setMessage(
        message: Message,
        isSelected: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isSelected, position, onItemMessageListener)
        val replaceString = tvDate.resources.getStringArray(R.array.chat_card_mask)
        mvText.setText(MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content), replaceString))
        tvDate.text = message.time
        // The reaction may be null, so an empty string is used to clear any reaction left over
        // from a recycled row.
        tvReaction.text = message.reaction ?: ""
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)
        // The long-click listener is set on the row and on the MoreView, so a long press on either
        // one reaches this holder.
        itemView.setOnLongClickListener(this)
        mvText.setOnLongClickListener(this)
    }

    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)
    }

}
