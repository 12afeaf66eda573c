/*
 * Binds an incoming chat message that holds a link. The raw text is shown underlined and opens on
 * tap. When message.messagePartsUrl is present, its URL, title and preview image are shown, and a
 * tap on the row opens the preview's link or else the raw text. Without preview parts, ParseUrl is
 * started for the message id if the network is up; otherwise the raw text is shown plain.
 * openPicture remembers the image last loaded into this recycled holder, so rebinding the same
 * image skips a reload, and it is cleared when the message carries no image.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.ParseUrl

class UrlInViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvUrlTitle: TextView = itemView.findViewById(R.id.tv_url_title)
    private val tvUrl: TextView = itemView.findViewById(R.id.tv_url)
    private val ivUrlImage: ImageView = itemView.findViewById(R.id.iv_url_image)
    /**
     * Image URL last handed to the loader by this holder; null means no preview image is bound.
     */
    private var openPicture: String? = null

    override fun setMessage(message: Message, isPostOrder: Boolean, currendId: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isPostOrder, currendId, onItemMessageListener)
        tvDate.text = message.time
        // A null reaction becomes an empty string, so a recycled row shows no stale reaction.
        tvReaction.text = message.reaction ?: ""
        tvUrlTitle.text = ""
        tvUrl.text = ""
        tvUrl.visibility = View.GONE
        // Reset before the load, whose listener may run during the load call for a cached preview
        ivUrlImage.setBackgroundResource(R.drawable.balloon_bg_image_client)
        tvUrlTitle.movementMethod = LinkMovementMethod.getInstance()
        tvUrl.movementMethod = LinkMovementMethod.getInstance()
        val spanString = SpannableString(message.content)
        // The underline spans the whole content, from index 0 to its length.
        spanString.setSpan(UnderlineSpan(), 0, message.content.length, 0)
        tvUrlTitle.text = spanString
        tvUrlTitle.setOnClickListener {
            // Only the scheme is lowercased; the rest opens as written.
            val openInWebViewHtml = message.content

            val openInWebViewUri = Uri.parse(openInWebViewHtml).normalizeScheme()

            val openInWebViewIntent = Intent(Intent.ACTION_VIEW).apply {
                data = openInWebViewUri
            }

            context.startActivity(openInWebViewIntent)
        }

        if (message.messagePartsUrl != null) {
            val url = message.messagePartsUrl
            if (url?.url != null) {
                tvUrl.text = url.url
                tvUrl.visibility = View.VISIBLE
            }
            if (url?.title != null) {
                // A title replaces the underlined raw text and may wrap to two lines, ending in an
                // ellipsis past that.
                tvUrlTitle.isSingleLine = false
                tvUrlTitle.maxLines = 2
                tvUrlTitle.ellipsize = TextUtils.TruncateAt.END
                tvUrlTitle.text = url.title
            }
            if (url?.image != null) {
                ivUrlImage.visibility = View.VISIBLE
                // The same preview image is already bound, so the load is skipped
                val alreadyBound = openPicture != null && openPicture == url.image

                // Example: bound to image A, a rebind with A gives alreadyBound true and no load,
                // while a rebind with B loads B and stores it here.
                openPicture = url.image

                val options = Utils.getGlideOptionsCenterCrop(true, true)

                val listener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        ivUrlImage.setBackgroundResource(R.drawable.balloon_bg_reply_media)
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        ivUrlImage.background = null
                        // Returning false lets Glide set the drawable into ivUrlImage as usual.
                        return false
                    }
                }

                if (!alreadyBound)
                    Utils.loadImageWithListener(ivUrlImage, url.image, options, listener)
            } else {
                ivUrlImage.visibility = View.GONE
            }
            itemView.setOnClickListener {
                // Opens url.link when it is set, otherwise the raw message text.
                val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(if (url != null && url.link != null) url.link else message.content))
                context.startActivity(intent)
            }
        } else {
            if (Utils.isNetworkAvailable(context))
                ParseUrl().execute(message.id)
            else
                tvUrlTitle.text = message.content
        }
        // This runs both when there are no preview parts and when they lack an image. It empties
        // the view and resets openPicture, so a later image on this holder is not wrongly treated
        // as already bound.
        if (message.messagePartsUrl?.image == null) {
            openPicture = null
            ivUrlImage.setImageBitmap(null)
        }
    }
}
