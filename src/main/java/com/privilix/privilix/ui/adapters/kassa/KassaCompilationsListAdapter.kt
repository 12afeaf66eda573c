/*
 * Shows a list of afisha compilation cards, each with a name and an image loaded through Glide,
 * and routes taps to one of three listener callbacks. A null list yields zero rows, so
 * onBindViewHolder only runs when the list exists. setRubrics replaces the list and redraws
 * everything.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaCompilation
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnKassaTypesListener

class KassaCompilationsListAdapter(
    private var kassaCompilations: ArrayList<KassaCompilation>?,
    private val onKassaCompilationListener: OnKassaTypesListener?
) : RecyclerView.Adapter<KassaCompilationsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_afisha_compilation, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setCompilations(kassaCompilations!![position])
    }

    override fun getItemCount(): Int {
        return if (kassaCompilations != null) kassaCompilations!!.size else 0
    }

    fun setRubrics(kassaCompilations: ArrayList<KassaCompilation>?) {
        this.kassaCompilations = kassaCompilations
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        private val tvName: TextView
        private val ivContent: ImageView

        init {
            tvName = itemView.findViewById(R.id.tv_compilations)
            ivContent = itemView.findViewById(R.id.iv_content)
        }

        fun setCompilations(kassaCompilation: KassaCompilation) {
            tvName.text = kassaCompilation.name
            // Center-crop options are used, with the placeholder drawable shown until the image
            // loads.
            val options = Utils.getGlideOptionsCenterCrop(true, false)
            Utils.loadImageWithGlide(
                ivContent, kassaCompilation.image.url, options,
                R.drawable.balloon_image_placeholder_allcorners
            )

            itemView.setOnClickListener {
                // A compilation without a URL opens by type: "Place" goes to the place callback
                // and every other type to the event callback. A non-empty URL always takes the URL
                // callback, whatever the type.
                if (kassaCompilation.url.isNullOrEmpty()) {
                    if (kassaCompilation.externalType == "Place") {
                        onKassaCompilationListener?.onPlaceCompilationClick(kassaCompilation.externalType)
                    } else {
                        onKassaCompilationListener?.onEventCompilationClick(kassaCompilation.externalType)
                    }
                } else {
                    onKassaCompilationListener?.onUrlCompilationClick(
                        kassaCompilation.name,
                        kassaCompilation.url
                    )
                }
            }
        }
    }
}
