/*
 * Binds the typing-indicator chat row. It runs the base ChatViewHolder binding and then shows the
 * message time.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

class TextTypingViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

    override fun setMessage(
        message: Message,
        isSelected: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isSelected, position, onItemMessageListener)
        // Only the date view is filled here. There is no reaction and no long-click handling.
        tvDate.text = message.time
    }

}
