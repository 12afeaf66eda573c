/*
 * Binds a list of Restaurant objects to identical cards, each showing name, average price, an
 * optional main tag, address and a photo loaded through Utils. The list is held in data, read by
 * getItemCount and onBindViewHolder, and replaced only through setRubrics, which redraws every
 * row. Taps go to the optional OnRestaurantListener with the restaurant's id and name.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.Restaurant
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.Utils

class RestaurantsListAdapter(
    var data: MutableList<Restaurant>,
    private val onRestaurantListener: OnRestaurantListener?
) : RecyclerView.Adapter<RestaurantsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_restaurant, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.setCompilations(data!![i], i)
    }

    override fun getItemCount() = data?.size ?: 0

    /**
     * Rebuilt on every bind: full width and content height, with 7 dp side and bottom margins and
     * no top margin, converted to pixels for the view's context. These params replace those set at
     * inflation.
     */
    private fun setLayoutParams(view: View) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = ConverterHelper.getPxFromDp(view.context, 7)
        params.rightMargin = ConverterHelper.getPxFromDp(view.context, 7)
        params.bottomMargin = ConverterHelper.getPxFromDp(view.context, 7)
        params.topMargin = ConverterHelper.getPxFromDp(view.context, 0)
        view.layoutParams = params
    }

    /**
     * Stores the caller's list itself rather than a copy, then refreshes every row.
     */
    fun setRubrics(data: MutableList<Restaurant>) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvDescription: TextView = itemView.findViewById(R.id.tv_type)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)

        @SuppressLint("CheckResult")
        fun setCompilations(restaurant: Restaurant, i: Int) {
            setLayoutParams(itemView)
            tvName.text = restaurant.name
            tvPrice.text = restaurant.averagePrice

            // Clears the previous image and background so a recycled card does not show the last
            // restaurant's photo before the new load finishes.
            ivContent.setImageBitmap(null)
            ivContent.background = null

            // A null tag becomes empty text. The label is hidden whenever the tag is null or
            // empty, so no blank gap is left.
            tvDescription.text = restaurant.mainTag ?: ""
            tvDescription.visibility = if (restaurant.mainTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvAddress.text = restaurant.address
            itemView.setOnClickListener { onRestaurantListener?.onRestaurantClick(restaurant.id, restaurant.name) }
            Utils.loadImageWithGlide(ivContent, restaurant.mainPhotoUrl,
                Utils.getGlideOptionsRest(true, false), R.drawable.balloon_image_placeholder_2corners)
        }
    }

    interface OnRestaurantListener {
        fun onRestaurantClick(searchId: String, searchName: String)
    }
}
