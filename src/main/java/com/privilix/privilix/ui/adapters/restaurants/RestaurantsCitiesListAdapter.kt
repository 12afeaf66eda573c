/*
 * Lists restaurant cities below a single header row. When the list is null or empty it falls back
 * to the empty-state row of EmptyRecyclerViewAdapter, which carries the no-cities message and
 * icon. Row 0 is the header and row n shows city n-1; getItemCount, getItemViewType and
 * onBindViewHolder all rely on this offset of one. setRubrics swaps in a new list, forwards a flag
 * to setShow and redraws every row. Tapping a city sends its id and name to the optional listener.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.RestaurantCity
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

class RestaurantsCitiesListAdapter(
    private var restaurantCities: ArrayList<RestaurantCity>?,
    private val restaurantCityListener: RestaurantCityListener?,
    context: Context
) : EmptyRecyclerViewAdapter(context.getString(R.string.no_restaurant_cities), R.drawable.icon_no_benefits) {

    /**
     * Only the header and city types are built here; any other type, such as the base adapter's
     * empty row, is created by the superclass.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false))

            TYPE_CITIES -> CitiesViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_depart, parent, false))

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty-state holder comes from the base adapter, which binds it.
        if (holder is EmptyViewHolder) {
            super.onBindViewHolder(holder, position)
        } else {

            when (holder.itemViewType) {
                TYPE_HEADER -> (holder as HeaderViewHolder).setHeader()

                TYPE_CITIES -> {
                    // Subtracting one skips the header, so position 1 binds the first city.
                    val flightCities = restaurantCities!![position - 1]
                    (holder as CitiesViewHolder).setCompilations(flightCities)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty. Three cities give 4 rows; an empty list gives a
        // count of 1, so the base adapter's count is used instead.
        val count = 1 + (restaurantCities?.size ?: 0)
        return if (count <= 1)
            super.getItemCount()
        else
            count
    }

    /**
     * With at least one city, position 0 is the header and every other position is a city. A null
     * or empty list falls back to the base type, which matches the count that getItemCount gives.
     */
    override fun getItemViewType(position: Int): Int {
        if (restaurantCities != null) {
            if (restaurantCities!!.isNotEmpty() && position == 0)
                return TYPE_HEADER
        }

        if (restaurantCities != null) {
            if (restaurantCities!!.size > 0)
                return TYPE_CITIES
        }

        return super.getItemViewType(position)
    }

    /**
     * Swaps the list, forwards b to the base adapter's setShow, then does a full refresh, because
     * both the row count and the row types can change.
     */
    fun setRubrics(restaurantCities: ArrayList<RestaurantCity>?, b: Boolean) {
        this.restaurantCities = restaurantCities
        super.setShow(b)
        notifyDataSetChanged()
    }

    /**
     * Called when a city row is tapped, with that city's id and name.
     */
    interface RestaurantCityListener {
        fun onCityClick(id: String, name: String)
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvHeader: TextView = itemView.findViewById(R.id.tv_header)

        fun setHeader() {
            tvHeader.text = tvHeader.context.getString(R.string.cities_header)
        }

    }

    inner class CitiesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvCountry: TextView = itemView.findViewById(R.id.tv_name)

        @SuppressLint("SetTextI18n")
        fun setCompilations(restaurantCity: RestaurantCity) {
            // The label reads "name, country".
            tvCountry.text = restaurantCity.name + ", " + restaurantCity.country
            // The !! means the city's id and name must be non-null by the time the row is tapped.
            itemView.setOnClickListener { restaurantCityListener?.onCityClick(restaurantCity.id!!, restaurantCity.name!!) }
        }
    }

    companion object {
        /**
         * These must differ from the base adapter's own view types, so that onCreateViewHolder
         * sends each type to the right holder.
         */
        private const val TYPE_HEADER = 256
        private const val TYPE_CITIES = 512
    }
}
