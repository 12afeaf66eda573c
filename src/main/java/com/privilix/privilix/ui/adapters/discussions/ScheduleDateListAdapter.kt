/*
 * Builds a horizontal strip of selectable day chips from DiscussionSchedule entries. Each bind
 * converts the entry's date once, fills in the day number and day name, and styles the chip as
 * selected or default by comparing the row position with positionClicked. A tap stores the
 * position and passes the parsed date and a copy of that day's slots to
 * OnMedicineScheduleDateListener. It then rebinds every row so only one chip stays highlighted.
 * setList and clearPositionClicked both redraw the whole list.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.medicine.DiscussionSchedule
import com.privilix.privilix.entities.medicine.MedicineSlot
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper

import java.util.ArrayList
import java.util.Date

class ScheduleDateListAdapter(
    var data: ArrayList<DiscussionSchedule>?,
    private val onRestaurantTimeListener: OnMedicineScheduleDateListener,
    private val key: String
) : RecyclerView.Adapter<ScheduleDateListAdapter.ViewHolder>() {

    /**
     * -1 means no day is selected; otherwise it holds the adapter position of the highlighted
     * chip. Outside code can write it only through setPositionClicked, which does not redraw by
     * itself.
     */
    var positionClicked: Int = -1
        private set

    fun setPositionClicked(position: Int) {
        positionClicked = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_date, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports zero for a null list, so binding happens only after data is set.
        data!![position].let {
            holder.setCompilations(it, position)
        }
    }

    override fun getItemCount() = data?.size ?: 0

    /**
     * Resets the selection and rebinds all rows so the highlighted chip returns to its default
     * colours.
     */
    fun clearPositionClicked() {
        positionClicked = -1
        notifyDataSetChanged()
    }

    /**
     * Gives the strip 16dp outer edges and 8dp gaps between chips. With three items, position 0
     * gets 16 left and 4 right, position 1 gets 4 and 4, and position 2 gets 4 and 16. With a
     * single item the first branch wins, so that chip gets 16 left and 4 right.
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
            // This branch is checked only when position is not 0, and it needs data to be
            // non-null.
            data?.size!! - 1 -> {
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

    /**
     * Leaves positionClicked unchanged, so a previous index still applies to the new list until it
     * is cleared.
     */
    fun setList(data: ArrayList<DiscussionSchedule>?) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvDate = itemView.findViewById<TextView>(com.privilix.privilix.R.id.tvDate)
        private val tvDay = itemView.findViewById<TextView>(R.id.tvDay)
        private val flTime = itemView.findViewById<LinearLayout>(R.id.flTime)

        fun setCompilations(schedule: DiscussionSchedule, position: Int) {
            setLayoutParams(position, itemView)
            val flightDate = DateHelper.convertFlightDate(schedule.date)
            tvDate.text = DateHelper.convertDateToDay(flightDate)
            tvDay.text = DateHelper.convertDateToDayName(flightDate)
            if (positionClicked != -1) {
                if (positionClicked == position) {
                    tvDate.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorAccentWhite
                        )
                    )
                    tvDay.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.colorAccentWhite50
                        )
                    )
                    flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_clicked)
                } else {
                    tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                    tvDay.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                    flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_default)
                }
            } else {
                tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                tvDay.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                flTime.setBackgroundResource(R.drawable.ballon_bg_restaurant_default)
            }
            // Stores the position captured at bind time. notifyDataSetChanged then rebinds every
            // chip, so the previously selected one loses its highlight.
            itemView.setOnClickListener {
                positionClicked = position
                // A null slot list is sent as an empty ArrayList; otherwise a new ArrayList copy
                // is built, so the receiver does not hold the schedule's own list.
                onRestaurantTimeListener.onDateClick(flightDate, ArrayList(schedule.slots?: listOf()))
                notifyDataSetChanged()
            }
        }
    }

    interface OnMedicineScheduleDateListener {
        fun onDateClick(compilation: Date, slots: ArrayList<MedicineSlot>)
    }
}
