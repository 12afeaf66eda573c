/*
 * Lists KassaGenre items as checkbox rows whose text is the genre name, for choosing genres in a
 * filter. On bind, a row is checked when kassaSelected holds a genre with the same name, which the
 * private contains operator tests. A tap toggles the box, sets red text when checked or black
 * otherwise, and passes the genre and its new state to onFilterGenreClick. Taps never edit
 * kassaSelected, so the owner keeps rebound rows in step by calling setKassaSelected with its
 * current list.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.entities.kassa.KassaGenre

class KassaFilterGenreListAdapter(private val kassaCompilations: ArrayList<KassaGenre>?,
                                  private var kassaSelected: ArrayList<KassaGenre>,
                                  private val onKassaFilterListener: OnKassaFilterListener?) :
    RecyclerView.Adapter<KassaFilterGenreListAdapter.ViewHolder>() {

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
     * Replaces the whole selection and rebinds every row, since any row's checked state may
     * change.
     */
    fun setKassaSelected(kassaSelected: ArrayList<KassaGenre>) {
        this.kassaSelected = kassaSelected
        notifyDataSetChanged()
    }

    /**
     * Compares by name only, so a selected genre named "Drama" marks any listed genre named
     * "Drama" as checked, whatever its other fields. It scans kassaSelected in a line, and an
     * empty list gives false.
     */
    private operator fun contains(genre: KassaGenre): Boolean {
        for (gen in kassaSelected)
            if (gen.name == genre.name)
                return true
        return false
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val view: View = itemView.findViewById(com.privilix.privilix.R.id.view)

        fun setCompilations(kassaGenre: KassaGenre, position: Int) {

            // Calls the adapter's contains operator, which this inner class can reach.
            checkBox.isChecked = contains(kassaGenre)
            // Clicks go to itemView's listener, which does the toggle and the callback.
            checkBox.isClickable = false

            checkBox.text = kassaGenre.name
            checkBox.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))

            itemView.setOnClickListener {
                checkBox.toggle()
                checkBox.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))

                if (onKassaFilterListener != null) {
                    onKassaFilterListener.onFilterGenreClick(kassaGenre, checkBox.isChecked)
                }
            }
            // no divider under the last item
            if (position == kassaCompilations!!.size - 1) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
            }
        }
    }


    interface OnKassaFilterListener {
        fun onFilterGenreClick(kassaGenre: KassaGenre, isChecked: Boolean)
    }
}
