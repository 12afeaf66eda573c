/*
 * Shows one chip per show with its time and price text, styled by whether the show's time has
 * already passed. A tap highlights the chip and, 200 ms later on the same thread, reports the show
 * to the listener. The report uses the show's widget when it has one and otherwise the place's
 * details. Afterwards the style is set again from the current time. setRubrics swaps the whole
 * list and redraws.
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
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.DateHelper

import java.util.ArrayList

/**
 * Адаптер сеансов/времени проведении мероприятия
 */
class KassaEventSessionsAdapter(var data: ArrayList<KassaShowsV3>?,
                                private val kassaPlace: KassaPlaceV3?,
                                private val onEventSessionListener: KassaEventScheduleInfoListAdapter.OnEventSessionListener
                                ) : RecyclerView.Adapter<KassaEventSessionsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_afisha_schedule, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // data is non-null here, because getItemCount reports 0 when it is null.
        val kassaShows = data!![position]
        holder.setCompilations(kassaShows)
    }

    override fun getItemCount(): Int = data?.size ?: 0

    /**
     * Replaces the shown list and redraws; null clears it.
     */
    fun setRubrics(data: ArrayList<KassaShowsV3>?) {
        this.data = data
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvPrice = itemView.findViewById<TextView>(R.id.tv_price)

        fun setCompilations(kassaShows: KassaShowsV3) {
            tvName.text = DateHelper.convertDateFromKassaServerToSessionTimeInfo(kassaShows.datetime)
            tvPrice.text = kassaShows.currencyText

            // A show whose start, as converted by DateHelper, is earlier than now is disabled and
            // greyed out. A disabled TextView does not fire its click listener, so past chips
            // cannot be tapped.
            if (System.currentTimeMillis() > DateHelper.convertDateFromKassaToCurrentTime(kassaShows.datetime)) {
                tvName.isEnabled = false
                tvName.setBackgroundResource(R.drawable.afisha_button_black_inactive)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
            }
            else {
                tvName.isEnabled = true
                tvName.setBackgroundResource(R.drawable.button_bg_active_black)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
            }

            // The highlight is applied at once while the callback waits 200 ms, so the pressed
            // style stays visible before the listener acts.
            tvName.setOnClickListener {
                tvName.setBackgroundResource(R.drawable.hotels_button_black_active)
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_white_ffffff))
                Handler().postDelayed({
                    // A non-empty widget takes precedence. Otherwise the details overload is used,
                    // and nothing is reported when the place is null.
                    if (kassaShows.widget != null && kassaShows.widget!!.isNotEmpty()) {
                        onEventSessionListener.onEventClick(kassaShows.widget!!)
                    }
                    else {
                        if (kassaPlace != null) {
                            // The show's datetime is passed as the itemTitle argument.
                            onEventSessionListener.onEventClick(kassaShows.datetime, kassaPlace.name,  kassaPlace.address, kassaShows.minPrice, kassaShows.maxPrice, kassaShows.currency)
                        }
                    }
                    // The style is re-evaluated rather than restored, so a show that started
                    // during the delay ends up disabled.
                    if (System.currentTimeMillis() > DateHelper.convertDateFromKassaToCurrentTime(kassaShows.datetime)) {
                        tvName.isEnabled = false
                        tvName.setBackgroundResource(R.drawable.afisha_button_black_inactive)
                        tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                    }
                    else {
                        tvName.isEnabled = true
                        tvName.setBackgroundResource(R.drawable.button_bg_active_black)
                        tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                    }
                }, 200)
            }
        }
    }
}
