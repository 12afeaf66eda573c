/*
 * Binds an incoming photo message, showing its time and reaction and loading the image through
 * Utils with Glide options. The last loaded content string is kept in openPicture, so rebinding
 * the same message skips the reload.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import java.io.File

class PhotoInViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    private var openPicture: String? = null

    @SuppressLint("CheckResult")
    override fun setMessage(message: Message, isFirst: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isFirst, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        if (openPicture == null || openPicture != message.content) {
            openPicture = message.content
            // Clearing the bitmap first stops the previous message's image from showing while the
            // new one loads.
            ivContent.setImageBitmap(null)
            val glideOptions = Utils.getGlideOptions(true, true)

            // For content starting with "file", the first six characters are dropped to form a
            // local path; if no file exists there, the raw content string is loaded instead, as
            // for all other content.
            if (message.content.startsWith("file")) {
                val file = File(message.content.substring(6))
                if (file.exists())
                    Utils.loadImageWithListener(ivContent, file, glideOptions, null)
                else
                    Utils.loadImageWithListener(ivContent, message.content, glideOptions, null)
            } else {
                Utils.loadImageWithListener(ivContent, message.content, glideOptions, null)
            }
        }
    }
}
