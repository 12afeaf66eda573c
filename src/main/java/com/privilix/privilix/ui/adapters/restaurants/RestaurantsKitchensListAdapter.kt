/*
 * Shows one mixed list of string headers, kitchens, restaurant types, compilations and
 * restaurants, and hands empty lists to the base empty-list adapter. getItemViewType picks a view
 * type from each element's runtime class. onCreateViewHolder turns that type into a matching
 * holder, and onBindViewHolder casts the same element back to fill it. The list is read by all
 * three and replaced only through setRubrics. Taps go to the optional RestaurantTypesListener:
 * restaurants use onRestaurantClick, and the other three kinds use onSearchClick.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.entities.restaurants.RestaurantCompilation
import com.privilix.privilix.entities.restaurants.RestaurantKitchens
import com.privilix.privilix.entities.restaurants.RestaurantTypes
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

/**
 * Keeps the caller's list itself, so outside changes to it show only after a notify call.
 */
class RestaurantsKitchensListAdapter(
    private var restaurants: ArrayList<Any>,
    private val restaurantTypesListener: RestaurantTypesListener?,
    context: Context
) : EmptyRecyclerViewAdapter(context.getString(R.string.no_restaurant), R.drawable.icon_no_benefits) {
    /**
     * View type ids, all distinct: 256 header, 512 kitchen, 768 restaurant, 1024 type, 1280
     * compilation. A new kind needs an unused value to keep its when branches separate.
     */
    companion object {
        private const val TYPE_HEADER = 1 shl 8
        private const val TYPE_KITCHEN = 1 shl 9
        private const val TYPE_RESTAURANT = 3 shl 8
        private const val TYPE_TYPE = 1 shl 10
        private const val TYPE_COMPILATION = 5 shl 8
    }

    /**
     * Any unlisted type, including what the base adapter reports for an empty list, is built by
     * the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return when (i) {
            TYPE_HEADER -> HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
            )
            TYPE_KITCHEN -> KitchensViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_restaurant_search_type, parent, false)
            )
            TYPE_RESTAURANT -> RestaurantsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_restaurant_search, parent, false)
            )
            TYPE_TYPE -> TypesViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_restaurant_search_type, parent, false)
            )
            TYPE_COMPILATION -> CompilationsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_restaurant_search_type, parent, false)
            )
            else -> super.onCreateViewHolder(parent, i)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Each cast below matches because the holder's view type came from the same element's
        // class.
        if (holder is EmptyViewHolder) super.onBindViewHolder(holder, i)
        else when (holder.itemViewType) {
            TYPE_HEADER -> (holder as HeaderViewHolder).setHeader(restaurants[i] as String)
            TYPE_KITCHEN -> (holder as KitchensViewHolder).setName(restaurants[i] as RestaurantKitchens)
            TYPE_RESTAURANT -> (holder as RestaurantsViewHolder).setName(restaurants[i] as Restaurant)
            TYPE_TYPE -> (holder as TypesViewHolder).setName(restaurants[i] as RestaurantTypes)
            TYPE_COMPILATION -> (holder as CompilationsViewHolder).setName(restaurants[i] as RestaurantCompilation)
        }
    }

    /**
     * An empty list defers to the base count instead of returning zero.
     */
    override fun getItemCount() = if (restaurants.size > 0) restaurants.size else super.getItemCount()

    /**
     * Example: for ["Kitchens", kitchen, restaurant], positions 0, 1 and 2 get 256, 512 and 768.
     * Other classes, and an empty list, take the base type.
     */
    override fun getItemViewType(i: Int): Int {
        return if (restaurants.size > 0) {
            when (restaurants[i]) {
                is String -> TYPE_HEADER
                is Restaurant -> TYPE_RESTAURANT
                is RestaurantKitchens -> TYPE_KITCHEN
                is RestaurantTypes -> TYPE_TYPE
                is RestaurantCompilation -> TYPE_COMPILATION
                else -> super.getItemViewType(i)
            }
        } else super.getItemViewType(i)
    }

    /**
     * Swaps in the new list, calls the base setShow(true), then redraws every row because no
     * per-item diff is computed.
     */
    fun setRubrics(restaurants: ArrayList<Any>) {
        this.restaurants = restaurants
        super.setShow(true)
        notifyDataSetChanged()
    }

    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvHeader: TextView = itemView.findViewById(R.id.tv_header)
        fun setHeader(s: String) {
            tvHeader.text = s
        }
    }

    inner class RestaurantsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        fun setName(restaurant: Restaurant) {
            tvName.text = restaurant.name
            tvAddress.text = restaurant.address
            // With a null listener the tap does nothing. The closure captures this restaurant, so
            // a rebind replaces it.
            itemView.setOnClickListener { restaurantTypesListener?.onRestaurantClick(restaurant.id, restaurant.name) }
        }
    }

    inner class KitchensViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        fun setName(restaurantKitchens: RestaurantKitchens) {
            tvName.text = restaurantKitchens.name
            // Kitchens, types and compilations share one row layout and the same onSearchClick
            // callback, passing only id and name.
            itemView.setOnClickListener { restaurantTypesListener?.onSearchClick(restaurantKitchens.id, restaurantKitchens.name) }
        }
    }

    inner class TypesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        fun setName(restaurantTypes: RestaurantTypes) {
            tvName.text = restaurantTypes.name
            itemView.setOnClickListener { restaurantTypesListener?.onSearchClick(restaurantTypes.id, restaurantTypes.name) }
        }
    }

    inner class CompilationsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        fun setName(restaurantCompilation: RestaurantCompilation) {
            tvName.text = restaurantCompilation.name
            itemView.setOnClickListener { restaurantTypesListener?.onSearchClick(restaurantCompilation.id, restaurantCompilation.name) }
        }
    }

    /**
     * Both callbacks receive the tapped item's id and display name.
     */
    interface RestaurantTypesListener {
        fun onSearchClick(searchId: String, searchName: String)
        fun onRestaurantClick(searchId: String, searchName: String)
    }
}
