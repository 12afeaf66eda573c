/*
 * Binds an incoming video message in the chat list: it shows the time and the reaction, then puts
 * a preview into the content image. The preview is loaded only when the message content differs
 * from the content bound last, so rebinding the same message keeps the current image. Content that
 * starts with "file" and whose file exists is loaded as an image, and any other content goes to
 * PreviewVideoLoader, which extracts a frame.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.PreviewVideoLoader
import java.io.File

class VideoInViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val ivContent = itemView.findViewById<ImageView>(R.id.iv_content)
    private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
    private val tvReaction = itemView.findViewById<TextView>(R.id.tv_reaction)

    private val ivVideo = itemView.findViewById<ImageView>(R.id.iv_video)

    /**
     * Holds the content of the last message whose preview was requested; because the holder is
     * reused across rows, this decides whether a reload is needed.
     */
    private var openPicture: String? = null

    override fun setMessage(message: Message, setDivider: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, setDivider, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""

        //Si le lien est déjà ouvert on ne re-télécharge pas
        if(openPicture == null || openPicture != message.content) {
            openPicture = message.content

            // Clears the image and hides the video overlay so that a recycled row shows no
            // leftover preview while the new one loads.
            ivContent.setImageBitmap(null)
            ivVideo.visibility = View.GONE

            val options = Utils.getGlideOptions(true, true)

            if(message.content.startsWith("file")) {
                // The file path is the content with its first six characters dropped.
                val file = File(message.content.substring(6))

                if(file.exists()) {
                    Utils.loadImageWithListener(ivContent, Uri.fromFile(file), options, null)
                } else {
                    PreviewVideoLoader.loadFrameFromVideo(message.content, ivContent, null, ivVideo, false, R.drawable.balloon_bg_media)
                }
            }else {
                PreviewVideoLoader.loadFrameFromVideo(message.content, ivContent, null, ivVideo, false, R.drawable.balloon_bg_media)
            }
        }

    }
}
