/*
 * Shows a mixed search list in which String entries become section headers and every other entry
 * becomes a tappable row. getItemViewType picks the row kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts to the holder it expects. A tap reports the entry to
 * OnChangeDepartListener through a method chosen by the entry's runtime type.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.hotel.Hotel
import com.privilix.privilix.entities.hotels.HotelSearchRegion

/**
 * Assigning list directly skips the change notification that setRubrics sends.
 */
class HotelsSearchListAdapter(var list: ArrayList<Any>, private val onChangeDepartListener: OnChangeDepartListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            HeaderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_depart_header, parent, false))
        } else RubricsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_depart, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_HEADER -> {
                val headerViewHolder = holder as HeaderViewHolder
                val header = list[position] as String
                headerViewHolder.setHeader(header)
            }
            TYPE_CITIES -> {
                val rubricsDepartViewHolder = holder as RubricsViewHolder
                rubricsDepartViewHolder.fillContent(list[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, ["Regions", region, hotel] gives TYPE_HEADER at position 0 and TYPE_CITIES
        // at positions 1 and 2.
        return if (list[position] is String) TYPE_HEADER else TYPE_CITIES
    }

    fun setRubrics(list: ArrayList<Any>) {
        this.list = list
        // Every row is rebound, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    private class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvHeader: TextView = itemView.findViewById(R.id.tv_header)

        fun setHeader(title: String) {
            tvHeader.text = title
        }
    }

    inner class RubricsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvDepartName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvDepartCode: TextView = itemView.findViewById(R.id.tv_code)

        fun fillContent(any: Any) {
            tvDepartName.text = ""
            // The name and code start empty so a recycled holder keeps no old text. A Hotel fills
            // only the name, a HotelSearchRegion fills both fields, and any other type shows two
            // blank fields.
            var name = ""
            if (any is Hotel) {
                if (any.name != null) {
                    name = any.name
                }
            }

            var code = ""
            if (any is HotelSearchRegion) {
                if (any.country_code != null) {
                    code = any.country_code!!
                }
                if (any.name != null) {
                    name = any.name!!
                }
            }
            tvDepartName.text = name
            tvDepartCode.text = code

            // The listener is reset on each bind and captures this item, so a recycled row reports
            // the entry it currently shows.
            itemView.setOnClickListener {
                if (any is Hotel)
                    onChangeDepartListener.onChangeHotel(any)
                else if (any is HotelSearchRegion)
                    onChangeDepartListener.onChangeRegion(any)
                else onChangeDepartListener.onChangeDepart(any)
            }
        }
    }

    interface OnChangeDepartListener {
        fun onChangeHotel(hotel: Hotel)
        fun onChangeDepart(depart: Any)
        fun onChangeRegion(region: HotelSearchRegion)
    }

    companion object {

        /**
         * These values only need to differ so that headers and rows get separate view types.
         */
        private const val TYPE_HEADER = 100
        private const val TYPE_CITIES = 200
    }
}
