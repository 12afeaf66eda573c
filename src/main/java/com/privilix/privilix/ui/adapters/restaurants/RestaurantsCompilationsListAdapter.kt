/*
 * Shows restaurant compilations as image cards, each with a trimmed name. Tapping a card reports
 * its id and name to an optional listener. Margins are chosen in setLayoutParams from the item's
 * position and its parity, which suits a two-column grid. data is public and can be null, which
 * counts as zero items; setRubrics replaces it and redraws every row.
 */
package com.privilix.privilix.ui.adapters.restaurants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.restaurants.RestaurantCompilation
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.Utils

class RestaurantsCompilationsListAdapter(
        var data: ArrayList<RestaurantCompilation>?,
        private val onRestaurantCompilationListener: OnRestaurantCompilationListener?
) : RecyclerView.Adapter<RestaurantsCompilationsListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_restaurant_compilation, parent, false))

    /**
     * getItemCount returns 0 for null data, so binding only happens while a list is set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.setCompilations(data!![position], position)

    override fun getItemCount(): Int = if (data != null) data!!.size else 0

    /**
     * Example: position 0 gets 11 dp on the left and 3.5 dp on the right, and position 1 gets the
     * mirror image. Two neighbours are therefore 7 dp apart with 11 dp at the outer edges. Every
     * item gets an 11 dp top margin.
     */
    private fun setLayoutParams(position: Int, view: View) {
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        lp.topMargin = ConverterHelper.getPxFromDp(view.context, 11)

        // the last two items get a bottom margin
        if (position == data!!.size - 1) {
            lp.bottomMargin = ConverterHelper.getPxFromDp(view.context, 11)
        } else if (position == data!!.size - 2) {
            lp.bottomMargin = ConverterHelper.getPxFromDp(view.context, 11)
        } else {
            // With 5 items, positions 3 and 4 get the 11 dp bottom margin and positions 0 to 2 get
            // none.
            lp.bottomMargin = ConverterHelper.getPxFromDp(view.context, 0)
        }

        if (position % 2 == 1) {
            lp.rightMargin = ConverterHelper.getPxFromDp(view.context, 11)
        } else {
            lp.rightMargin = ConverterHelper.getPxFromDp(view.context, 3.5f)
        }

        if (position % 2 == 0) {
            lp.leftMargin = ConverterHelper.getPxFromDp(view.context, 11)
        } else {
            lp.leftMargin = ConverterHelper.getPxFromDp(view.context, 3.5f)
        }

        // A new LayoutParams object replaces the view's params on every bind, so recycled views
        // never keep margins from an earlier position.
        view.layoutParams = lp
    }

    fun setRubrics(data: ArrayList<RestaurantCompilation>?) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_compilations)
        private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)

        fun setCompilations(restaurantCompilation: RestaurantCompilation, position: Int) {

            setLayoutParams(position, itemView)

            // name must be non-null; the trim drops leading and trailing spaces and control
            // characters.
            tvName.text = restaurantCompilation.name!!.trim { it <= ' ' }

            val ro = Utils.getGlideOptionsCenterCrop(true, false)
            // The drawable passed here is the placeholder used while the image loads or when it
            // cannot load.
            Utils.loadImageWithGlide(ivContent, restaurantCompilation.imageUrl, ro, R.drawable.balloon_image_placeholder_allcorners)

            // The id and name are passed on as they are, and either may be null.
            itemView.setOnClickListener { onRestaurantCompilationListener?.onCompilationClick(restaurantCompilation.id, restaurantCompilation.name) }
        }
    }

    interface OnRestaurantCompilationListener {
        fun onCompilationClick(id: String?, name: String?)
    }
}
