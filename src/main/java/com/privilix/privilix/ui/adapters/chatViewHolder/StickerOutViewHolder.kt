/*
 * Binds an outgoing sticker message and its time, the same way as the incoming holder but with no
 * reaction text. It looks up the sticker by key in the default Realm and shows its URL as a Lottie
 * animation when the URL ends in "json", or as a Glide-loaded image otherwise. The Realm instance
 * is opened and closed explicitly around the lookup and stays open while the sticker's URL is
 * read.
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

class StickerOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)
    private val lavAnimSticker: LottieAnimationView =
        itemView.findViewById(com.privilix.privilix.R.id.anim_sticker_lav)
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)
        // Clears the old bitmap so a reused holder does not show the previous sticker.
        ivContent?.setImageBitmap(null)

        tvDate?.text = message.time
        // The same tap toggle as the incoming holder: pause while playing, otherwise play.
        lavAnimSticker?.setOnClickListener {
            if (lavAnimSticker.isAnimating)
                lavAnimSticker?.pauseAnimation()
            else
                lavAnimSticker?.playAnimation()
        }
        if (message.messagePartsSticker != null) {
            message.messagePartsSticker.key?.let { key ->
                val realm = Realm.getDefaultInstance()
                val sticker = realm.where(Sticker::class.java)
                    .equalTo("key", key)
                    .findFirst()

                // Both the nested url object and its url string must be non-null before either
                // display path is chosen.
                if (sticker?.url?.url != null) {
                    sticker.url.url.let { url ->
                        if (url.endsWith("json")) {
                            ivContent.visibility = View.GONE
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
                    // No sticker, or no URL, is stored for this key, so both views are hidden.
                    ivContent?.visibility = View.GONE
                    lavAnimSticker?.visibility = View.GONE
                }
                // The instance is closed only after every read of the sticker object has finished.
                realm.close()
            }
        } else {
            // There are no sticker parts, so nothing is displayed.
            lavAnimSticker?.visibility = View.GONE
            ivContent?.visibility = View.GONE
        }
    }

}
