/*
 * Binds an incoming file message. The label defaults to the text after the last slash of the
 * content, so "docs/a.pdf" gives "a.pdf", and is replaced by the document part's name when that
 * name is non-empty. A size is shown only when the document part has a nonzero width. Otherwise,
 * and also when there is no document part at all, the listener's onScreenMessage gets the id and
 * content, but only while the network is available.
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

class FileInViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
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
        tvReaction.text = message.reaction ?: ""
        // With no slash, lastIndexOf returns -1, so the whole content becomes the name.
        val signName = message.content.substring(message.content.lastIndexOf("/") + 1)
        var content = signName
        tvSign.text = content
        // Cleared so that a recycled holder shows no size from an earlier message.
        tvSignSize.text = ""
        message.messagePartsDoc?.let {
            content = it.name.takeIf { n -> !n.isNullOrEmpty() } ?: signName
            if (it.width != 0) {
                // рендер размера файла
                val s = "(${it.width / 1024} kB)"
                tvSignSize.text = s
            } else if (Utils.isNetworkAvailable(context)) {
                onItemMessageListener.onScreenMessage(message.id, message.content)
            }
            // Set again because content may now hold the document part's name instead of the path
            // tail.
            tvSign.text = content
        } ?: run {
            if (Utils.isNetworkAvailable(context)) {
                onItemMessageListener.onScreenMessage(message.id, message.content)
            }
        }
    }
}
