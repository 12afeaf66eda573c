/*
 * Binds a legal-request chat message from the message's legal part. The part's content fills the
 * text, and a fixed prefix plus the part's title fills the title. A more-info link forwards the
 * part's discussion ID to the listener. Search highlighting over the text is applied on every bind
 * and again through onTextChange when the search text changes.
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

class LegalViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvMoreInfo: TextView = itemView.findViewById(R.id.tv_more_info)

    override fun setMessage(message: Message, isFirst: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isFirst, position, onItemMessageListener)

        // Text and title are cleared first, so a recycled row keeps nothing from its previous
        // message when the legal part or its content is null.
        mvText.text = ""
        tvTitle.text = ""
        tvDate.text = message.time
        highlightSearchResult(mvText.textView, mvText.moreView, false)

        if (message.messagePartsLegal != null) {
            if (message.messagePartsLegal.content != null) {
                mvText.text = message.messagePartsLegal.content
                tvTitle.text = "Юридический запрос: " + message.messagePartsLegal.title
            }

            // Visibility is set in both branches because the row may be reused for a message with
            // or without a legal part.
            tvMoreInfo.visibility = View.VISIBLE
            tvMoreInfo.setOnClickListener {
                onItemMessageListener.onLegalMoreInfoClick(
                    message,
                    message.messagePartsLegal.discussionID
                )
            }
        } else {
            mvText.text = ""
            tvMoreInfo.visibility = View.GONE
        }

        itemView.setOnLongClickListener(this)
        mvText.setOnLongClickListener(this)
    }

    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.textView, mvText.moreView, false)
    }
}
