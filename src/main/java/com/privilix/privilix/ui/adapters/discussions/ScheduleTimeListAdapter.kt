/*
 * Builds a horizontal strip of selectable time chips from a list of MedicineSlot. Each bind
 * formats the slot's start time and styles the chip as selected or default by comparing its
 * position with positionClicked. A tap records the position, reports the slot to
 * OnMedicineScheduleTimeListener and rebinds every row. setRubrics swaps in new slots and clears
 * the selection, so an old index is not applied to the new list.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.medicine.MedicineSlot
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper

import java.util.ArrayList

class ScheduleTimeListAdapter(
    var data: ArrayList<MedicineSlot>,
    private val onRestaurantTimeListener: OnMedicineScheduleTimeListener,
    private val key: String
) : RecyclerView.Adapter<ScheduleTimeListAdapter.ViewHolder>() {

    /**
     * -1 means no slot is selected. This is a public var, so writing it directly does not trigger
     * a redraw.
     */
    var positionClicked: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_time, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data[position].let {
            holder.setCompilations(it, position)
        }
    }

    /**
     * The list is non-null, so unlike the date strip no null fallback is needed.
     */
    override fun getItemCount() = data.size

    fun clearPositionClicked() {
        positionClicked = -1
        notifyDataSetChanged()
    }

    /**
     * Uses the same margin scheme as the date strip: 16dp at the outer ends and 4dp per side
     * between chips, giving 8dp gaps. With five slots, only positions 0 and 4 get a 16dp edge.
     */
    private fun setLayoutParams(position: Int, view: View) {
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        lp.topMargin = ConverterHelper.getPxFromDp(view.context, 0)
        lp.bottomMargin = ConverterHelper.getPxFromDp(view.context, 0)
        when (position) {
            0 -> {
                lp.leftMargin = ConverterHelper.getPxFromDp(view.context, 16)
                lp.rightMargin = ConverterHelper.getPxFromDp(view.context, 4)
            }
            // In a one-slot list, 0 also equals data.size - 1, but the first branch is checked
            // first, so that chip gets 16 left and 4 right.
            data.size- 1 -> {
                lp.leftMargin = ConverterHelper.getPxFromDp(view.context, 4)
                lp.rightMargin = ConverterHelper.getPxFromDp(view.context, 16)
            }
            else -> {
                lp.leftMargin = ConverterHelper.getPxFromDp(view.context, 4)
                lp.rightMargin = ConverterHelper.getPxFromDp(view.context, 4)
            }
        }
        view.layoutParams = lp
    }

    fun setRubrics(restaurantTags: ArrayList<MedicineSlot>) {
        data = restaurantTags
        // Cleared because the index refers to the previous list. Selecting slot 3 and then loading
        // new slots would otherwise carry index 3 into the new list.
        positionClicked = -1
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(com.privilix.privilix.R.id.tvTime)
        private val flTime = itemView.findViewById<FrameLayout>(R.id.flTime)

        fun setCompilations(s: MedicineSlot, position: Int) {

            setLayoutParams(position, itemView)
            tvName.text = DateHelper.convertMedicineScheduleTime(s.startsAt)
            if (positionClicked != -1) {
                if (positionClicked == position) {
                    tvName.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorAccentWhite
                        )
                    )
                    flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_clicked)
                } else {
                    tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                    flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_default)
                }
            } else {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_default)
            }

            // Stores the position captured at bind time, then redraws all rows so exactly one chip
            // shows the clicked background.
            itemView.setOnClickListener {
                positionClicked = position
                onRestaurantTimeListener.onSlotClick(s)
                notifyDataSetChanged()
            }
        }
    }

    interface OnMedicineScheduleTimeListener {
        fun onSlotClick(slot: MedicineSlot)
    }
}
