/*
 * Group row of the restaurant filter list. It shows the group name, a comma-separated summary of
 * its checked tags, and an arrow that follows the expansion state. fillContent stores the
 * RestaurantListTags object, and setTags and onFilterClick both read it, so fillContent must run
 * before either of them. setExpanded sets the arrow angle with no animation, while
 * onExpansionToggled plays a 200 ms rotation about the arrow's centre. As an OnFiltersListener,
 * the holder saves the group's tag list when a tag click reaches it and rebuilds the summary.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.RestaurantListTags
import com.privilix.privilix.entities.restaurants.RestaurantTag
import com.privilix.privilix.ui.adapters.hotelRooms.ParentViewHolder
import com.privilix.privilix.utils.DatabaseUtils

class FiltersViewHolder(itemView: View) : ParentViewHolder(itemView), RestaurantsFiltersListAdapter.OnFiltersListener {

    private var restaurantListTags: RestaurantListTags? = null

    /**
     * Sets the final angle at once: 90 degrees when expanded, 0 when collapsed.
     */
    override fun setExpanded(expanded: Boolean) {
        super.setExpanded(expanded)
        if (expanded)
            mArrowExpandImageView.rotation = ROTATED_POSITION
        else
            mArrowExpandImageView.rotation = INITIAL_POSITION
    }

    override fun onExpansionToggled(expanded: Boolean) {
        super.onExpansionToggled(expanded)

        // Both animations end at 0 and pivot on the view's centre (0.5 of its width and height).
        // They start at 90 degrees when expanded is true and at -90 degrees otherwise.
        val rotateAnimation: RotateAnimation
        if (expanded) {
            rotateAnimation = RotateAnimation(ROTATED_POSITION, INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        } else {
            rotateAnimation = RotateAnimation(-1 * ROTATED_POSITION, INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        }

        rotateAnimation.duration = 200
        // fillAfter keeps the last animation frame on screen after the animation ends instead of
        // snapping back.
        rotateAnimation.fillAfter = true
        mArrowExpandImageView.startAnimation(rotateAnimation)
    }

    private fun setTags() {
        val sbTags = StringBuilder()

        // Requires fillContent to have stored a non-null group first.
        restaurantListTags!!.tags.filter { it.isChecked }
                .forEach { sbTags.append(it.name).append(", ") }

        // Example: checked tags A and B build "A, B, ", and cutting at the last comma leaves "A,
        // B". With no checked tags the summary is empty.
        if (sbTags.isNotEmpty())
            tvTags.text = sbTags.substring(0, sbTags.lastIndexOf(","))
        else
            tvTags.text = ""
    }

    override fun onFilterClick(restaurantTags: RestaurantTag) {
        // The summary is rebuilt from the tags' isChecked values after the list is saved.
        DatabaseUtils.saveRestaurantTagList(restaurantTags, restaurantListTags)
        setTags()
    }

    fun fillContent(restaurantListTags: RestaurantListTags?) {
        this.restaurantListTags = restaurantListTags

        // Both texts are cleared first, so a recycled holder bound to null shows nothing from its
        // previous group.
        tvTags.text = ""
        tvName.text = ""

        if (restaurantListTags != null) {
            tvName.text = restaurantListTags.name
            setTags()
        }
    }

    /**
     * These are initialized during construction, before any method of the holder can be called.
     */
    private val mArrowExpandImageView: ImageView = itemView.findViewById(R.id.iv_arrow)
    private val tvName: TextView = itemView.findViewById(R.id.tv_name)
    private val tvTags: TextView = itemView.findViewById(R.id.tv_tags)

    companion object {
        // Arrow angles in degrees.
        private const val INITIAL_POSITION = 0.0f
        private const val ROTATED_POSITION = 90.0f
    }
}
