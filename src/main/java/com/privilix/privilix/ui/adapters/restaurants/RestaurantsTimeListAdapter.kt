/*
 * Shows a list of time strings as selectable items and keeps a single selected position in the
 * adapter. positionClicked starts at -1, meaning nothing is selected. Each bind styles its row as
 * active or inactive by comparing the row's position with that value. A click stores the position,
 * passes the time string to the optional listener, and rebinds every row so the previous highlight
 * goes away. setRubrics and clearPositionClicked both reset the selection to -1 and rebind
 * everything.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R

import java.util.ArrayList

class RestaurantsTimeListAdapter constructor(
    private var restaurantTags: ArrayList<String>?,
    private val onRestaurantTimeListener: OnRestaurantTimeListener?
) :
    RecyclerView.Adapter<RestaurantsTimeListAdapter.ViewHolder>() {

    /**
     * -1 means no row is selected; any other value is the index of the highlighted row.
     */
    private var positionClicked: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_restaurant_time, parent, false)
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setCompilations(restaurantTags!![position], position)
    }

    override fun getItemCount(): Int = restaurantTags?.size ?: 0

    fun clearPositionClicked() {
        positionClicked = -1
        notifyDataSetChanged()
    }

    fun setRubrics(restaurantTags: ArrayList<String>?) {
        this.restaurantTags = restaurantTags
        // A new list also drops the selection, since the old index would point at a different
        // time.
        positionClicked = -1
        notifyDataSetChanged()
    }

    interface OnRestaurantTimeListener {
        fun onTimeClick(time: String)
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val flTime: FrameLayout = itemView.findViewById(R.id.fl_time)

        fun setCompilations(value: String?, position: Int) {

            tvName.text = value

            // Example: after row 2 is tapped, positionClicked is 2, so only the row bound at
            // position 2 gets white text on the active background, and all others get black text.
            if (positionClicked != -1 && positionClicked == position) {
                tvName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorAccentWhite
                    )
                )
                flTime.setBackgroundResource(R.drawable.hotels_button_black_active)
            } else {
                tvName.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.colorBlack
                    )
                )
                flTime.setBackgroundResource(R.drawable.balloon_bg_rest_time_item)
            }

            // The listener is set again on each bind, capturing this bind's position and value.
            // All rows are rebound because the adapter does not keep the previously highlighted
            // position apart from positionClicked.
            itemView.setOnClickListener {
                positionClicked = position

                if (onRestaurantTimeListener != null) {
                    onRestaurantTimeListener.onTimeClick(value!!)
                }
                notifyDataSetChanged()
            }
        }
    }
}
