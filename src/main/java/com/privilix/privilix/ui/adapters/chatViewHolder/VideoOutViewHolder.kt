/*
 * Binds an outgoing video message: it shows the time and a preview in the content image, with no
 * reaction line. Like the incoming holder, it skips reloading when the content matches the content
 * bound last. The preview source comes from the message's image parts first: a local file on an
 * image part is shown directly, and otherwise PreviewVideoLoader extracts a frame from
 * message.content.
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

class VideoOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val ivContent = itemView.findViewById<ImageView>(R.id.iv_content)
    private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
    private val ivVideo = itemView.findViewById<ImageView>(R.id.iv_video)
    /**
     * Holds the content of the last message whose preview was requested; it stays set across
     * rebinds of this reused holder.
     */
    private var openPicture: String? = null

    override fun setMessage(message: Message, setDivider: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, setDivider, position, onItemMessageListener)

        tvDate.text = message.time

        //Si le lien est déjà ouvert on ne re-télécharge pas
        if(openPicture == null || openPicture != message.content) {
            openPicture = message.content

            // Clearing first keeps a recycled row from showing the previous message's preview.
            ivContent.setImageBitmap(null)
            ivVideo.visibility = View.GONE

            // Entries are scanned in order. The first "local_content" entry with non-empty content
            // and an existing file wins and ends the loop. If no entry qualifies, the frame comes
            // from message.content.
            if(message.messagePartsImage != null){
                // Records whether any local part took a loading path, so the fallback below does
                // not request another frame.
                var previewRequested = false
                for(imagePart in message.messagePartsImage!!.images){
                    if(imagePart.type == "local_content" && "" != imagePart.content) {
                        previewRequested = true
                        // The path is the part's content with its first six characters removed.
                        val file = File(imagePart.content.substring(6))

                        val options = Utils.getGlideOptions(true, true)

                        if (file.exists()) {

                            Utils.loadImageWithListener(ivContent, Uri.fromFile(file), options, null)
                            break
                        } else {
                            // When a local part's file is gone, the frame still comes from
                            // message.content, and the loop goes on to check the later parts.
                            PreviewVideoLoader.loadFrameFromVideo(
                                message.content,
                                ivContent,
                                null,
                                ivVideo,
                                false,
                                R.drawable.balloon_bg_media
                            )
                        }
                    }
                }
                if (!previewRequested)
                    PreviewVideoLoader.loadFrameFromVideo(message.content, ivContent, null, ivVideo, false, R.drawable.balloon_bg_media)
            } else {
                PreviewVideoLoader.loadFrameFromVideo(
                    message.content,
                    ivContent,
                    null,
                    ivVideo,
                    false,
                    R.drawable.balloon_bg_media
                )
            }
        }
    }
}
