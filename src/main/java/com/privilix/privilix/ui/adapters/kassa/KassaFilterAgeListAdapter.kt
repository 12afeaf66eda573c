/*
 * Shows age-filter labels as rows, each with a non-clickable checkbox, a name and a divider, and
 * reports row taps to an optional listener. On bind, a row is checked when its label string is in
 * kassaSelected. A tap toggles the box, colours the name red when checked or black when not, and
 * calls onFilterAgeClick with the label and the new state. The adapter never edits kassaSelected
 * itself, so the owner passes its current list to setKassaSelected; otherwise a rebound row goes
 * back to the old state.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CommonViews

/**
 * kassaCompilations supplies the rows and may be null, giving zero rows. kassaSelected is a var so
 * that setKassaSelected can swap it.
 */
class KassaFilterAgeListAdapter(private val kassaCompilations: ArrayList<String>?,
                                private var kassaSelected: ArrayList<String>,
                                private val onKassaFilterListener: OnKassaFilterListener?) :
    RecyclerView.Adapter<KassaFilterAgeListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(CommonViews.getAgeFilterGroupItem(parent.context))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! is reached only after getItemCount has reported rows, which happens only when
        // kassaCompilations is non-null.
        holder.setCompilations(kassaCompilations!![position], position)
    }

    override fun getItemCount(): Int {
        return if (kassaCompilations != null) kassaCompilations.size else 0
    }

    fun setKassaSelected(kassaSelected: ArrayList<String>) {
        this.kassaSelected = kassaSelected
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val view: View = itemView.findViewById(com.privilix.privilix.R.id.view)

        @SuppressLint("RtlHardcoded")
        fun setCompilations(s: String?, position: Int) {

            // Matches by string equality, and an empty selection leaves every row unchecked.
            checkBox.isChecked = if (kassaSelected.isEmpty()) false else kassaSelected.contains(s)
            // Taps fall through to the row's click listener, which toggles the box itself, so the
            // listener hears of every change.
            checkBox.isClickable = false

            tvName.text = s
            tvName.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))

            // Each bind replaces the previous listener, so a recycled holder reports the label it
            // shows now.
            itemView.setOnClickListener {
                checkBox.toggle()
                tvName.setTextColor(if (checkBox.isChecked) ContextCompat.getColor(itemView.context, R.color.colorRed) else ContextCompat.getColor(itemView.context, R.color.colorBlack))
                if (onKassaFilterListener != null) {
                    onKassaFilterListener.onFilterAgeClick(s!!, checkBox.isChecked)
                }
            }
            // no divider under the last item
            if (position == kassaCompilations!!.size - 1) {
                view.visibility = View.GONE
            } else {
                // Restores the divider on a holder that was hidden while it was bound to the last
                // position.
                view.visibility = View.VISIBLE
            }
        }
    }


    interface OnKassaFilterListener {
        fun onFilterAgeClick(id: String, isChecked: Boolean)
    }
}
