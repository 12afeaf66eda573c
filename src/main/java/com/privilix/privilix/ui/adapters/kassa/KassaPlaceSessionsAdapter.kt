/*
 * Shows the sessions of one event as a list of time buttons, each labelled with its formatted
 * start time and price text. Rows whose session has already started get a disabled, dimmed style,
 * and the others get the active black style. A tap first switches the row to the active style.
 * After 200 ms it hands the session to the listener, either as its widget value or as the event
 * name with the session's time and price range. It then restores the past-or-upcoming style.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.DateHelper

/**
 * data holds the sessions shown, and kassaEvents supplies the event name for sessions that have no
 * widget. With a null listener, a tap only changes the row's style.
 */
class KassaPlaceSessionsAdapter(
    var data: ArrayList<KassaShowsV3>?,
    private val kassaEvents: KassaEventsV3?,
    private val onEventSessionListener: KassaPlaceScheduleInfoListAdapter.OnPlaceSessionListener?)  : RecyclerView.Adapter<KassaPlaceSessionsAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.item_afisha_schedule, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports 0 while data is null, so binding only runs once a list is in place;
        // the !! relies on that.
        holder.setCompilations(data!![position])
    }

    override fun getItemCount(): Int {
        return data?.size?:0
    }

    /**
     * The list is assigned, not copied, and every row is redrawn.
     */
    fun setRubrics(data: ArrayList<KassaShowsV3>?){
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        fun setCompilations(kassaShows: KassaShowsV3) {
            tvName.text = DateHelper.convertDateFromKassaServerToSessionTimeInfo(kassaShows.datetime)
            tvPrice.text = kassaShows.currencyText
            // The current time is compared with the converted session start. A session at 18:00
            // checked at 18:05 counts as past and is disabled and dimmed; checked at 17:55, it
            // stays enabled.
            if(System.currentTimeMillis() > DateHelper.convertDateFromKassaToCurrentTime(kassaShows.datetime)){
                // A disabled view does not run its click listener, so a session already shown as
                // past cannot be chosen.
                tvName.isEnabled = false
                tvName.setBackgroundResource(R.drawable.afisha_button_black_inactive)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
            } else {
                tvName.isEnabled = true
                tvName.setBackgroundResource(R.drawable.button_bg_active_black)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
            }
            // The listener is reassigned on every bind, so it closes over the session this row
            // currently shows.
            tvName.setOnClickListener {
                tvName.setBackgroundResource(R.drawable.button_bg_active_black)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                // Notify the listener after a short delay, then restore the state for the session time
                Handler().postDelayed({
                    // Handler() uses the looper of the thread that handled the click, which is the
                    // main thread, so the delayed block may touch views. Without a listener,
                    // nothing runs here, not even the style reset.
                    if(onEventSessionListener!=null) {
                        // A non-empty widget takes precedence. Only without one are the event
                        // name, this session's datetime, price range and currency sent, and only
                        // if kassaEvents is set.
                        if(kassaShows.widget?.isNotEmpty()==true){
                            onEventSessionListener.onPlaceClick(kassaShows.widget!!)
                        } else if (kassaEvents!=null){
                            onEventSessionListener.onPlaceClick(
                                kassaEvents.name,
                                kassaShows.datetime,
                                kassaShows.minPrice,
                                kassaShows.maxPrice,
                                kassaShows.currency)
                        }

                        // The past check is repeated because the session may have started since
                        // the row was bound, and the tap forced the active style.
                        if (System.currentTimeMillis() > DateHelper.convertDateFromKassaToCurrentTime(kassaShows.datetime)) {
                            tvName.isEnabled = false
                            tvName.setBackgroundResource(R.drawable.afisha_button_black_inactive)
                            tvName.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorBlack50
                                )
                            )
                        } else {
                            tvName.isEnabled = true
                            tvName.setBackgroundResource(R.drawable.button_bg_active_black)
                            tvName.setTextColor(
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.colorBlack
                                )
                            )
                        }
                    }

                }, 200)
            }
        }

    }
}
