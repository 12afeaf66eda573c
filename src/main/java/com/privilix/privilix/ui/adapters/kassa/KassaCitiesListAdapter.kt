/*
 * Lists cities in a RecyclerView with a header slot at position 0, and falls back to the base
 * EmptyRecyclerViewAdapter's empty row when the list is null or empty. getItemCount and
 * getItemViewType must agree: a non-empty list has size + 1 rows, with position n showing city n −
 * 1. setRubrics swaps the list, passes the show flag to the base, and redraws everything. Tapping
 * a city reports its id and name to the listener.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaCity
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

class KassaCitiesListAdapter(
    private var kassaCities: ArrayList<KassaCity>?,
    private val restaurantCityListener: KassaCityListener?,
    context: Context
) : EmptyRecyclerViewAdapter(
    context.getString(R.string.no_address),
    R.drawable.icon_no_benefits
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than the two defined here is created by the base adapter.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_header, parent, false)
            )
            TYPE_CITIES -> CitiesViewHolder(
                LayoutInflater.from(
                    parent.context
                ).inflate(R.layout.item_depart, parent, false)
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row is bound by the base class and needs no city data.
        if (holder is EmptyViewHolder) {
            super.onBindViewHolder(holder, position)
            return
        }

        when (holder.itemViewType) {
            TYPE_HEADER -> {
                (holder as HeaderViewHolder).setHeader()
            }
            // The shift of one skips the header. With 3 cities, positions 1–3 read indexes 0–2.
            TYPE_CITIES -> {
                (holder as CitiesViewHolder).setCompilations(kassaCities!![position - 1], position)
            }

        }
    }

    override fun getItemCount(): Int {
        // A null or empty list gives count 1, and then the base adapter decides the count for its
        // empty row.
        val count = (kassaCities?.size ?: 0) + 1
        return if (count <= 1) super.getItemCount() else count
    }

    /**
     * Position 0 is the header only for a non-empty list; the rows after it are cities. An empty
     * list gets the base type.
     */
    override fun getItemViewType(position: Int): Int {
        if (kassaCities != null) {
            if (!kassaCities!!.isEmpty() && position == 0) {
                return TYPE_HEADER
            }
        }

        // Every position after 0 in a non-empty list is a city row.
        if (kassaCities != null) {
            if (kassaCities!!.size > 0) {
                return TYPE_CITIES
            }
        }

        return super.getItemViewType(position)
    }

    /**
     * The list is stored as passed, not copied, and the whole list is refreshed after each call.
     */
    fun setRubrics(kassaCities: ArrayList<KassaCity>?, show: Boolean) {
        this.kassaCities = kassaCities
        super.setShow(show)
        notifyDataSetChanged()
    }

    private inner class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        private val tvHeader: TextView

        init {
            tvHeader = itemView.findViewById(R.id.tv_header)
        }

        /**
         * The header keeps its slot at position 0, but its text view is set to GONE.
         */
        fun setHeader() {
            tvHeader.visibility = View.GONE
        }
    }

    inner class CitiesViewHolder(itemView: View) :
        RecyclerView.ViewHolder(
            itemView
        ) {
        private val tvCity: TextView

        init {
            tvCity = itemView.findViewById(R.id.tv_name)
        }

        @SuppressLint("SetTextI18n")
        fun setCompilations(restaurantCity: KassaCity, position: Int) {
            // The row shows "name, region".
            tvCity.text = "${restaurantCity.name}, ${restaurantCity.region}"

            itemView.setOnClickListener {
                restaurantCityListener?.onCityClick(restaurantCity.id, restaurantCity.name)
            }
        }
    }

    interface KassaCityListener {
        fun onCityClick(cityId: String, cityName: String)
    }

    companion object {
        private const val TYPE_HEADER = 256
        private const val TYPE_CITIES = 512
    }
}
