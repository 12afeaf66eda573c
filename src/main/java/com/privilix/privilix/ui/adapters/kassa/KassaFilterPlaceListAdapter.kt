/*
 * Lists KassaPlaceCategory items as checkbox rows labelled with the category name, for a place
 * filter. The selection is held as category ids in kassaSelected, and a row is checked on bind
 * when its id is in that list. A tap toggles the box, colours the text red or black, and passes
 * the id, the name and the new state to onFilterPlaceClick. The row view comes from the same
 * CommonViews factory the genre filter uses. The adapter only reads kassaSelected, so the owner
 * refreshes it through setKassaSelected.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.entities.kassa.KassaPlaceCategory

class KassaFilterPlaceListAdapter(private val kassaCompilations: ArrayList<KassaPlaceCategory>?,
                                  private var kassaSelected: ArrayList<String>,
                                  private val onKassaFilterListener: OnKassaFilterListener?) :
    RecyclerView.Adapter<KassaFilterPlaceListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(CommonViews.getGenresFilterGroupItem(parent.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setCompilations(kassaCompilations!![position], position)
    }

    override fun getItemCount(): Int {
        return if (kassaCompilations != null) kassaCompilations.size else 0
    }

    /**
     * Replaces the id list and rebinds all rows. For example, passing an empty list turns every
     * box unchecked.
     */
    fun setKassaSelected(kassaSelected: ArrayList<String>) {
        this.kassaSelected = kassaSelected
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val view: View = itemView.findViewById(com.privilix.privilix.R.id.view)

        fun setCompilations(restaurantCompilation: KassaPlaceCategory, position: Int) {

            // Matches on id rather than name, so two categories with equal names are checked
            // separately.
            checkBox.isChecked = kassaSelected.contains(restaurantCompilation.id)
            // The box ignores direct taps, and the row listener below toggles it instead.
            checkBox.isClickable = false

            checkBox.text = restaurantCompilation.name
            checkBox.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))

            itemView.setOnClickListener {
                checkBox.toggle()
                checkBox.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))
                // Unlike the genre filter, the callback gets the id and the name as strings
                // instead of the item.
                onKassaFilterListener!!.onFilterPlaceClick(restaurantCompilation.id, restaurantCompilation.name, checkBox.isChecked)
            }
            // no divider under the last item
            if (position == kassaCompilations!!.size - 1) {
                view.visibility = View.GONE
            } else {
                // Restores the divider that a holder recycled from the last row would otherwise
                // keep hidden.
                view.visibility = View.VISIBLE
            }
        }
    }


    interface OnKassaFilterListener {
        fun onFilterPlaceClick(id: String, name: String, isChecked: Boolean)
    }
}
