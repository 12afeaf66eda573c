/*
 * Base adapter that always shows exactly one placeholder row; tapping it calls
 * onClickEmptySchedule on the listener given to the constructor. Subclasses override the count and
 * type methods and delegate here only when they have nothing else to show.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R

open class EmptyScheduleViewAdapter(private val clickItemMedicineSchedule: DiscussionsScheduleListAdapter.OnDetectClickItemSchedule) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return EmptyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_empty_medicine_schedule, parent, false)
        )
    }

    /**
     * The cast assumes the holder came from this class's onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EmptyViewHolder).setText()
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_HOLDER_EMPTY
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setText() {
            itemView.setOnClickListener {
                clickItemMedicineSchedule.onClickEmptySchedule()
            }
        }
    }

    companion object {
        /**
         * Differs from the subclass's row type, so the two view types stay distinct in its when
         * branches.
         */
        private const val VIEW_HOLDER_EMPTY = 999

    }
}
