/*
 * Shows one restaurant tag as a checkbox row in the expandable filter list, with the label red
 * when checked and black otherwise. A tap on the row toggles the box, passes the new state to
 * DatabaseUtils and then calls the listener, in that order.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.View
import android.widget.CheckBox
import androidx.core.content.ContextCompat
import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.ui.adapters.hotelRooms.ChildViewHolder
import com.privilix.privilix.utils.DatabaseUtils

class FiltersItemsViewHolder(itemView: View) : ChildViewHolder(itemView) {

    private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)

    fun fillContent(restaurantTags: RestaurantTag, onFiltersListener: RestaurantsFiltersListAdapter.OnFiltersListener) {
        checkBox.text = restaurantTags.name
        checkBox.isChecked = restaurantTags.isChecked
        // The checkbox does not take clicks itself, so taps are handled by the row listener set
        // below.
        checkBox.isClickable = false

        checkBox.setTextColor(
            if (checkBox.isChecked)
                ContextCompat.getColor(checkBox.context, R.color.colorRed)
            else
                ContextCompat.getColor(checkBox.context, R.color.colorBlack)
        )

        itemView.setOnClickListener {
            checkBox.toggle()
            // The new checked state is handed to DatabaseUtils before the listener is told, so any
            // refresh the listener starts comes after the save call.
            DatabaseUtils.updateRestaurantTags(restaurantTags, checkBox.isChecked)
            onFiltersListener.onFilterClick(restaurantTags)
        }
    }
}
