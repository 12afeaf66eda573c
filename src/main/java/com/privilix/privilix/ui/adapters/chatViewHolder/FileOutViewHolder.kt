/*
 * Binds an outgoing file message the same way as the incoming file holder, but with no reaction.
 * The size field starts from the file_kb string instead of being empty. When the width is unknown
 * and the network is up, onScreenMessage is requested, and the placeholder stays until a later
 * bind brings a width.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener

class FileOutViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvSign: TextView = itemView.findViewById(R.id.tv_sign)
    private val tvSignSize: TextView = itemView.findViewById(R.id.tv_sign_size)

    override fun setMessage(
        message: Message,
        isFirst: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isFirst, position, onItemMessageListener)
        tvDate.text = message.time
        var content = message.content.substring(message.content.lastIndexOf("/") + 1)
        tvSign.text = content
        tvSignSize.setText(R.string.file_kb)
        message.messagePartsDoc?.let {
            // A null or empty name falls back to the path tail computed above.
            content = it.name.takeIf { n -> !n.isNullOrEmpty() } ?: content
            if (it.width != 0) {
                // For example, a width of 5120 gives "(5 kB)". The value is divided by 1024 and
                // truncated.
                tvSignSize.text = "(${it.width / 1024} kB)"
            } else {
                if (Utils.isNetworkAvailable(context))
                    onItemMessageListener.onScreenMessage(message.id, message.content)
            }
            tvSign.text = content
        } ?: run {
            if (Utils.isNetworkAvailable(context))
                onItemMessageListener.onScreenMessage(message.id, message.content)
        }
    }
}
