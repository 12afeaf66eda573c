/*
 * Binds a nullable list of restaurant tags to rows that each show a tag name and an icon, and
 * reports zero rows when the list is null. Each ViewHolder sets the name text and then picks one
 * icon source. If the tag's icon has a URL, Glide loads that remote image with center-crop
 * options. Otherwise it shows a bundled drawable looked up by the tag's Afisha id. Because rows
 * are recycled, whatever an earlier binding left in the image view must be replaced or cleared on
 * every bind.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.RestaurantTags
import com.privilix.privilix.helpers.Utils

import java.util.ArrayList

class RestaurantsServicesListAdapter constructor(private val restaurantTags: ArrayList<RestaurantTags>?) :
    RecyclerView.Adapter<RestaurantsServicesListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: View = LayoutInflater.from(parent.context).inflate(R.layout.item_restaurant_service, parent, false)
        return ViewHolder(viewHolder)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, so this index stays within the
        // list's size.
        holder.setCompilations(restaurantTags!![position])
    }

    override fun getItemCount(): Int = restaurantTags?.size ?: 0

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)

        fun setCompilations(data: RestaurantTags) {

            tvName.text = data.name

            // Both a null URL and an empty URL take the fallback branch. The Glide clear there
            // cancels any load still pending from this row's previous tag, which could otherwise
            // finish later and overwrite the bundled icon.
            if (data.icon.url.isNullOrEmpty()) {
                // Without an icon URL, fall back to a bundled icon chosen by the Afisha id
                Glide.with(ivIcon.context).clear(ivIcon)
                setIvIcon(data.afishaID)
            } else {
                val requestOptions = Utils.getGlideOptionsCenterCrop(true, true)

                Glide.with(ivIcon.context)
                    .load(data.icon.url)
                    .apply(requestOptions)
                    .into(ivIcon)
            }
        }

        /**
         * Matches the id as an exact string, and several ids share one drawable. An id with no
         * branch sets nothing, so the view keeps whatever the preceding Glide clear left in it.
         */
        private fun setIvIcon(afishaID: String) {
            when (afishaID) {
                "2999" -> ivIcon.setImageResource(R.drawable.restaurant_buffet)
                "13002" -> ivIcon.setImageResource(R.drawable.restaurant_sister_and_brother)
                "13003" -> ivIcon.setImageResource(R.drawable.restaurant_sister_and_brother)
                "3134" -> ivIcon.setImageResource(R.drawable.restaurant_wifi)
                "3047" -> ivIcon.setImageResource(R.drawable.restaurant_delivery_truck)
                "11287" -> ivIcon.setImageResource(R.drawable.restaurant_salad)
                "13154" -> ivIcon.setImageResource(R.drawable.restaurant_percentage)
                "12410" -> ivIcon.setImageResource(R.drawable.restaurant_sister_and_brother)
                "12971" -> ivIcon.setImageResource(R.drawable.restaurant_group)
                "13536" -> ivIcon.setImageResource(R.drawable.restaurant_rocking_horse)
                "13000" -> ivIcon.setImageResource(R.drawable.restaurant_rocking_horse)
                "12970" -> ivIcon.setImageResource(R.drawable.restaurant_salad)
                "12973" -> ivIcon.setImageResource(R.drawable.restaurant_parking_sign)
                "12188" -> ivIcon.setImageResource(R.drawable.restaurant_snacks_sign)
                "12972" -> ivIcon.setImageResource(R.drawable.restaurant_credit_card_lock)
                "13006" -> ivIcon.setImageResource(R.drawable.restaurant_parking_sign)
            }
        }
    }
}
