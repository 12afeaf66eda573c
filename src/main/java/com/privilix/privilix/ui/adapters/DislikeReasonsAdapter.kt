/*
 * Lists the given answer strings, one TextView row each, and hands the tapped answer's text to
 * onSelectDislikeReason.
 */
package com.privilix.privilix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R

/**
 * The answers a feedback message offers; a tap reports the chosen answer's text.
 */
class DislikeReasonsAdapter(
    private val reasons: List<String>,
    private val onSelectDislikeReason: (String) -> Unit
) : RecyclerView.Adapter<DislikeReasonsAdapter.ReasonViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReasonViewHolder {
        return ReasonViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_dislike_reason, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ReasonViewHolder, position: Int) {
        holder.setReason(reasons[position])
    }

    override fun getItemCount() = reasons.size

    inner class ReasonViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val tvReason: TextView = v.findViewById(R.id.tv_reason)

        fun setReason(reason: String) {
            tvReason.text = reason
            // The listener is set again on every bind, so a recycled row reports the answer it
            // shows now, not the one it was first given.
            itemView.setOnClickListener { onSelectDislikeReason(reason) }
        }
    }
}
