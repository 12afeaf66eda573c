/*
 * Shows kids as compact item_kid_small rows, with the name drawn in one of two color schemes
 * depending on the selected flag. A tap anywhere on a row passes that kid's id to the listener.
 * The adapter holds its own list, filled from the constructor argument and replaced wholesale by
 * updateChildren.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.discussions.Kid

class ChildrenSmallAdapter(
    private val initChildrenList: List<Kid>,
    private val onEditClickListener: (Long) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val childrenList = mutableListOf<Kid>()

    init {
        // Copying the elements means later changes to the caller's list do not reach the adapter
        // until updateChildren is called.
        childrenList.addAll(initChildrenList)
    }

    inner class KidViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(kid: Kid, position: Int) {
            itemView.setOnClickListener { onEditClickListener.invoke(kid.id) }

            val nameTv = itemView.findViewById<AppCompatTextView>(R.id.name_tv)
            nameTv.text = kid.name ?: ""
            // Colors are set in both branches, so a recycled view that showed a selected kid is
            // reset when it is bound to an unselected one.
            if (kid.selected) {
                nameTv.setTextColor(Color.parseColor("#ffffff"))
                nameTv.setBackgroundColor(Color.parseColor("#E3051B"))
            } else {
                nameTv.setTextColor(Color.parseColor("#323E47"))
                nameTv.setBackgroundColor(Color.parseColor("#F8F8F8"))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_kid_small, parent, false)
        return KidViewHolder(view)
    }

    override fun getItemCount(): Int {
        return childrenList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kid = childrenList[position]
        (holder as KidViewHolder).bind(kid, position)
    }

    fun updateChildren(childrenNew: List<Kid>) {
        childrenList.clear()
        childrenList.addAll(childrenNew)

        // No diff is computed, so every row is rebound and recolored after any replacement.
        notifyDataSetChanged()
    }
}
