/*
 * Binds an outgoing photo message, showing its time and loading its image through Utils with Glide
 * options. The load is skipped when the content string matches the one kept in openPicture from
 * the last bind. When the message has image parts, a local file named by a local_content part is
 * preferred over the message content.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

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

class PhotoOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

    private var openPicture: String? = null

    override fun setMessage(message: Message, isFirst: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isFirst, position, onItemMessageListener)

        tvDate.text = message.time
        if (openPicture == null || openPicture != message.content) {
            openPicture = message.content
            ivContent.setImageBitmap(null)
            val glideOptions = Utils.getGlideOptions(true, true)

            if (message.messagePartsImage != null) {
                var contentLoaded = false
                // The first local_content part whose file exists is loaded and ends the bind; a
                // part whose file is missing loads the message content instead, and the loop goes
                // on.
                for (image in message.messagePartsImage.images) {
                    if (image.type == "local_content" && "" != image.content) {
                        val file = File(image.content.substring(6))
                        if (file.exists()) {
                            Utils.loadImageWithListener(ivContent, file, glideOptions, null)
                            return
                        } else {
                            Utils.loadImageWithListener(ivContent, message.content, glideOptions, null)
                            contentLoaded = true
                        }
                    }
                }
                // This covers image lists that have no local_content part with non-empty content.
                if (!contentLoaded)
                    Utils.loadImageWithListener(ivContent, message.content, glideOptions, null)
            } else {
                Utils.loadImageWithListener(ivContent, message.content, glideOptions, null)
            }
        }
    }
}
