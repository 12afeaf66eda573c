/*
 * RecyclerView adapter that shows a list of stickers, one item_sticker row each. When a row is
 * bound, a URL ending in "json" plays as a Lottie animation loaded from that URL; any other URL is
 * loaded as an image through Utils. Tapping a row passes that sticker's key to the
 * OnClickStickerItem callback.
 */
package com.privilix.privilix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.privilix.privilix.R
import com.privilix.privilix.domain.model.Sticker
import com.privilix.privilix.helpers.Utils

class StickersListAdapter(
    private val stickersList: ArrayList<Sticker>,
    private val onClickStickerItem: OnClickStickerItem
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_sticker,
                parent,
                false
            )
        )
    }

    /**
     * The cast holds because onCreateViewHolder creates only MyViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyViewHolder).setSticker(stickersList[position])
    }

    override fun getItemCount() = stickersList.size

    /**
     * Ids equal positions, so they change if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        fun setSticker(sticker: Sticker) {

            val url = sticker.url

            // Lottie animations are served as JSON; everything else is a plain image
            if (url.endsWith("json")) {
                val animStickerLav = itemView.findViewById<LottieAnimationView>(R.id.anim_sticker_lav)
                animStickerLav.setAnimationFromUrl(url)
                animStickerLav.visibility = View.VISIBLE
                // The other view is hidden on every bind because recycled rows may still show the
                // previous sticker's kind.
                itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.GONE
            } else {

                itemView.findViewById<LottieAnimationView>(R.id.anim_sticker_lav).visibility = View.GONE
                Utils.loadImageWithListener(
                    itemView.findViewById<AppCompatImageView>(R.id.ivIcon),
                    url,
                    Utils.getGlideOptionsFitCenter(true, false),
                    null
                )
                itemView.findViewById<AppCompatImageView>(R.id.ivIcon).visibility = View.VISIBLE
            }



            // The listener is replaced on each bind, so it always reports the sticker currently
            // shown.
            itemView.setOnClickListener {
                onClickStickerItem.onSelectedStickerItem(sticker.key)
            }
        }
    }


    /**
     * Callers receive the sticker key, not its position.
     */
    interface OnClickStickerItem {
        fun onSelectedStickerItem(key: String)
    }

}
