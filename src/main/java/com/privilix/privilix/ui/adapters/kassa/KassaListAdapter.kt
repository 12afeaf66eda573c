/*
 * Shows a mixed list of event and place entries in a RecyclerView and falls back to the base
 * adapter's "no search" placeholder when the list is empty. getItemViewType picks a view type from
 * each entry's runtime class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the entry and fills the holder. Clicks go to the optional listener with
 * the entry's id and name. The objects list is shared by reference, so changes to it appear only
 * after the caller notifies the adapter.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

class KassaListAdapter(private val objects: ArrayList<Any>, private val onKassaItemListener: OnKassaItemListener?,
                       context: Context) : EmptyRecyclerViewAdapter(context.getString(R.string.no_search), R.drawable.icon_nonews) {


    /**
     * The two view-type ids only need to differ from each other; any other id passed to the create
     * and bind methods is handed to the base adapter.
     */
    companion object {
        private const val TYPE_PLACES = 256 + 768
        private const val TYPE_EVENTS = 768
    }


    interface OnKassaItemListener {
        fun onItemEventClick(id: String, name: String)
        fun onItemPlaceClick(id: String, name: String)
    }

    inner class EventViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvDescription: TextView = itemView.findViewById<TextView>(R.id.tv_metro)
        private val tvAddress: TextView = itemView.findViewById<TextView>(R.id.tv_address)
        private val tvRating: TextView = itemView.findViewById<TextView>(R.id.tv_rating)
        private val ivContent: ImageView = itemView.findViewById<ImageView>(R.id.iv_content)
        private val flRating: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_rating)
        private val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(com.privilix.privilix.R.id.progressBar2)

        /**
         * The holder is recycled, so every field, its visibility and the click listener are set
         * again on each bind; nothing is left over from the previous entry.
         */
        fun setEvent(kassaEvents: KassaEventsV3) {

            // Clears the old bitmap first, so a recycled row does not show the previous event's
            // picture while Glide loads the new one.
            ivContent.setImageBitmap(null)
            tvName.text = kassaEvents.name

            tvDescription.text = kassaEvents.duration ?: ""
            tvDescription.visibility = if (kassaEvents.duration?.isNotEmpty() != true) View.GONE else View.VISIBLE

            // Joins the genre names with ", " and then cuts at the last comma, so genres "A" and
            // "B" build "A, B, " and display "A, B"; with no genres the text is empty.
            val sb = StringBuilder()
            kassaEvents.genres.forEach {
                sb.append(it.name).append(", ")
            }

            val listString = sb.toString()

            tvAddress.text = if (listString.contains(",")) {
                sb.substring(0, sb.lastIndexOf(","))
            } else {
                sb.toString()
            }

            // The rating must parse as a float, or toFloat throws. "10.0" is shown as "10", and
            // any other value is rounded to one decimal place by Utils.round.
            val rating = if (kassaEvents.rating == "10.0") "10" else Utils.round(kassaEvents.rating.toFloat(), 1).toString()
            tvRating.text = rating
            // Only the exact string "0.0" hides the rating badge.
            flRating.visibility = if (kassaEvents.rating != "0.0") View.VISIBLE else View.GONE
            // toInt truncates the value, so a rating of "7.8" sets the progress to 7.
            progressBar.progress = kassaEvents.rating.toFloat().toInt()


            val glideOptionsRest = Utils.getGlideOptionsRest(false, false)
            Utils.loadImageWithGlide(ivContent, kassaEvents.thumbnail, glideOptionsRest, R.drawable.balloon_image_placeholder_allcorners)

            // Replacing the listener on each bind makes the recycled row report the entry it shows
            // now.
            itemView.setOnClickListener {
                onKassaItemListener?.onItemEventClick(kassaEvents.id, kassaEvents.name)
            }
        }
    }

    inner class PlaceViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvDescription: TextView = itemView.findViewById<TextView>(R.id.tv_metro)
        private val tvAddress: TextView = itemView.findViewById<TextView>(R.id.tv_address)
        private val tvRating: TextView = itemView.findViewById<TextView>(R.id.tv_rating)
        private val flRating: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_rating)
        private val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(com.privilix.privilix.R.id.progressBar2)

        /**
         * Fills the same text fields as an event row but loads no image. The category line is
         * hidden when the category or its name is null or empty.
         */
        fun setPlace(kassaPlace: KassaPlaceV3) {

            tvName.text = kassaPlace.name

            tvDescription.visibility = if (kassaPlace.category?.name?.isNotEmpty() != true) View.GONE else View.VISIBLE
            tvDescription.text = kassaPlace.category?.name ?: ""

            tvAddress.text = kassaPlace.address
            val rating = if (kassaPlace.rating == "10.0") "10" else Utils.round(kassaPlace.rating.toFloat(), 1).toString()
            tvRating.text = rating
            flRating.visibility = if (kassaPlace.rating != "0.0") View.VISIBLE else View.GONE
            progressBar.progress = kassaPlace.rating.toFloat().toInt()

            itemView.setOnClickListener {
                onKassaItemListener?.onItemPlaceClick(kassaPlace.id, kassaPlace.name)
            }
        }
    }



    /**
     * Any viewType other than the two list types comes from the base adapter's empty state, so the
     * base builds that holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_EVENTS -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_afisha_event, parent, false)
                EventViewHolder(itemView)
            }
            TYPE_PLACES -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_afisha_place, parent, false)
                PlaceViewHolder(itemView)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty holder is checked first, because the list is empty then and indexing objects
        // would fail.
        if (holder is EmptyRecyclerViewAdapter.EmptyViewHolder) {
            super.onBindViewHolder(holder, position)
        } else {
            // The cast relies on getItemViewType having chosen this type from the same entry's
            // class at this position.
            when (holder.itemViewType) {

                TYPE_EVENTS -> {


                    (holder as EventViewHolder).setEvent(objects[position] as KassaEventsV3)

                }
                TYPE_PLACES -> {
                    (holder as PlaceViewHolder).setPlace(objects[position] as KassaPlaceV3)
                }
            }
        }
    }

    /**
     * An empty list defers to the base count, which lets the base adapter supply its placeholder
     * rows.
     */
    override fun getItemCount(): Int {
        val size = objects.size
        return if (size > 0) {
            size
        } else {
            super.getItemCount()
        }
    }

    /**
     * The type comes from the entry's runtime class; an entry of any other class gets the base
     * adapter's type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (objects.size > 0) {
            if (objects[position] is KassaEventsV3) {
                TYPE_EVENTS
            } else {
                if (objects[position] is KassaPlaceV3) {
                    TYPE_PLACES
                } else {
                    super.getItemViewType(position)
                }
            }

        } else {
            super.getItemViewType(position)
        }
    }
}
