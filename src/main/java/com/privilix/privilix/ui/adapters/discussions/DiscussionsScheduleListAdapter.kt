/*
 * Shows the user's reserved discussion slots, one row per DiscussionsReservedSchedule, and falls
 * back to the inherited single placeholder row when the list is empty. getItemCount and
 * getItemViewType both switch on the list size, so an empty list yields one row of the parent's
 * type, which onCreateViewHolder and onBindViewHolder hand back to the parent. Tapping a row's
 * clear icon reports the schedule id through OnDetectClickItemSchedule. Realm change-set ranges
 * are forwarded to RecyclerView through the two array overloads.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.medicine.DiscussionsReservedSchedule
import com.privilix.privilix.helpers.DateHelper

import io.realm.OrderedCollectionChangeSet

import java.util.ArrayList

class DiscussionsScheduleListAdapter(
    private val clickItemMedicineSchedule: OnDetectClickItemSchedule,
    private var list: ArrayList<DiscussionsReservedSchedule>?
) : EmptyScheduleViewAdapter(clickItemMedicineSchedule) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than FULL_VIEW, which in practice is the parent's placeholder type, is
        // built by the parent.
        return when (viewType) {
            FULL_VIEW -> {
                FullViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_medicine_schedule, parent, false)
                )
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is FullViewHolder -> {
                list!![position].let {
                    holder.setList(it)
                }
            }
            is EmptyViewHolder -> {
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The list must be non-null before RecyclerView asks for types or counts. With three items
        // every position is FULL_VIEW; with none, the single position gets the parent's type.
        return if (list!!.size > 0) {
            FULL_VIEW
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return if (list!!.size > 0) {
            list!!.size
        } else {
            super.getItemCount()
        }
    }

    fun setList(list: ArrayList<DiscussionsReservedSchedule>?) {
        this.list = list
        notifyDataSetChanged()
    }

    /**
     * Each Realm range becomes one RecyclerView notification: a range starting at 2 with length 3
     * announces rows 2 to 4. The list must already hold the new items.
     */
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        insertions.forEach {
            notifyItemRangeInserted(it.startIndex, it.length)
        }
    }

    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        modifications.forEach {
            notifyItemRangeChanged(it.startIndex, it.length)
        }
    }

    inner class FullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(com.privilix.privilix.R.id.tvName)
        private val ivClear = itemView.findViewById<ImageView>(R.id.ivClear)

        fun setList(schedule: DiscussionsReservedSchedule) {
            tvName.text =
                "Ваша запись: ${DateHelper.convertScheduleDiscussions(schedule.startsAt)}"
            ivClear.setOnClickListener {
                // A schedule without an id triggers no cancel callback; otherwise the id is
                // converted with toInt before it is reported.
                schedule.id?.let {
                    clickItemMedicineSchedule.onCancelSchedule(it.toInt())
                }
            }
        }
    }

    interface OnDetectClickItemSchedule {
        fun onClickSchedule(position: Int)
        fun onCancelSchedule(id: Int)
        fun onClickEmptySchedule()
    }

    companion object {
        private const val FULL_VIEW = 1
    }


}
