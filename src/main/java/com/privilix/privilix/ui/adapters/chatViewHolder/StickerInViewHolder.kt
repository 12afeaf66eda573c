/*
 * Binds an incoming sticker message together with its time and reaction text. It looks up the
 * sticker's URL in the default Realm by the message's sticker key. A URL ending in "json" is
 * played as a Lottie animation, and any other URL is loaded as a static image through the Glide
 * helpers, with the unused view hidden. Both views are hidden when the message has no sticker
 * parts or no stored URL.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Sticker
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import io.realm.Realm

class StickerInViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)
    private val lavAnimSticker: LottieAnimationView =
        itemView.findViewById(com.privilix.privilix.R.id.anim_sticker_lav)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        // Drops the previous bitmap so a recycled holder does not keep showing an old sticker
        // while the new one loads.
        ivContent?.setImageBitmap(null)
        tvDate?.text = message.time
        tvReaction?.text = message.reaction ?: ""
        // Tapping pauses a playing animation and starts it again otherwise.
        lavAnimSticker?.setOnClickListener {
            if (lavAnimSticker.isAnimating)
                lavAnimSticker?.pauseAnimation()
            else
                lavAnimSticker?.playAnimation()
        }
        if (message.messagePartsSticker != null) {
            // The Realm query runs inside use, which closes the instance afterwards, and only the
            // URL string is taken out. With a null key this block is skipped, and neither view's
            // visibility is changed in this call.
            message.messagePartsSticker.key?.let { key ->
                val stickerUrl = Realm.getDefaultInstance().use { realm ->
                    realm.where(Sticker::class.java)
                        .equalTo("key", key)
                        .findFirst()?.url?.url
                }

                if (stickerUrl != null) {
                    stickerUrl.let { url ->
                        if (url.endsWith("json")) {
                            ivContent.visibility = View.GONE
                            // Lottie fetches the animation from the URL itself rather than from a
                            // local resource.
                            lavAnimSticker?.setAnimationFromUrl(url)
                            lavAnimSticker?.visibility = View.VISIBLE
                        } else {
                            ivContent.visibility = View.VISIBLE
                            lavAnimSticker?.visibility = View.GONE
                            val options = Utils.getGlideOptionsFitCenter(true, true)
                            Utils.loadImageWithGlide(
                                ivContent,
                                url,
                                options
                            )
                        }
                    }
                } else {
                    // The key is present but no sticker, or no URL, is stored for it, so nothing
                    // is shown.
                    ivContent?.visibility = View.GONE
                    lavAnimSticker?.visibility = View.GONE
                }
            }
        } else {
            // There are no sticker parts at all, so both views are hidden.
            lavAnimSticker?.visibility = View.GONE
            ivContent?.visibility = View.GONE
        }
    }
}
