/*
 * Binds a mailing chat message by showing its time and its content, with null content shown as
 * empty text; unlike the other holders it attaches no long-press handling.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

class MailingViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isFirst: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isFirst, position, onItemMessageListener)

        tvDate.text = message.time
        mvText.text = message.content ?: ""
        // Clearing the long-click listener means a row recycled from another message type keeps no
        // long-press action on the text.
        mvText.setOnLongClickListener(null)
    }
}
