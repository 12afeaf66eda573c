/*
 * Adapts the expandable list base adapter to restaurant filters. Each parent item is a
 * RestaurantListTags group shown by FiltersViewHolder, and each child is a RestaurantTag shown by
 * FiltersItemsViewHolder. Both kinds of row view are built in code by RestaurantViews and
 * CommonViews. The listener given to the constructor is passed to every bound child row, which
 * calls it after toggling and saving a tag.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.ViewGroup
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.customView.appViews.RestaurantViews
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.ui.adapters.hotelRooms.ExpandableRecyclerAdapter
import com.privilix.privilix.ui.adapters.hotelRooms.ParentListItem

class RestaurantsFiltersListAdapter(
    list: List<ParentListItem>?,
    private val onFiltersListener: OnFiltersListener
) : ExpandableRecyclerAdapter<FiltersViewHolder, FiltersItemsViewHolder>(list) {

    /**
     * Called with the tag a child row has just toggled; FiltersViewHolder also implements it to
     * refresh its summary.
     */
    interface OnFiltersListener {
        fun onFilterClick(restaurantTags: RestaurantTag)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup): FiltersViewHolder {
        val view = RestaurantViews.getFilterGroupItem(parentViewGroup.context)
        return FiltersViewHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup): FiltersItemsViewHolder {
        val view = CommonViews.getFilterGroupItem(childViewGroup.context)
        return FiltersItemsViewHolder(view)
    }

    override fun onBindParentViewHolder(holder: FiltersViewHolder?, parent: ParentListItem?) {
        // Every parent item must be a RestaurantListTags, or this cast throws a
        // ClassCastException; the holder must also be non-null.
        val restaurantListTags = parent as RestaurantListTags
        holder!!.fillContent(restaurantListTags)
    }

    override fun onBindChildViewHolder(holder: FiltersItemsViewHolder?, rawChild: Any?, parent: List<ParentListItem>?) {
        // Every child must be a RestaurantTag, or this cast throws a ClassCastException.
        val restaurantTags = rawChild as RestaurantTag
        holder!!.fillContent(restaurantTags, onFiltersListener)
    }
}
