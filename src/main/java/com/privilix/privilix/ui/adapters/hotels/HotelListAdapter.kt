/*
 * Shows hotel search results with their stars, guest rating, price for the stay and a
 * nights-and-guests line, and passes the tapped hotel to the listener. countOfDays and guestCount
 * are fixed when the adapter is built and apply to every row. Only the list can be replaced later,
 * through setRubrics.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.hotel.HotelItemBooking
import com.privilix.privilix.utils.OwnUtils

/**
 * Hotels of a search with their lowest price for the whole stay (the nightly low rate times
 * countOfDays). The list reference is kept, so the owner's changes to it show after a notify.
 */
class HotelListAdapter(
    private var list: ArrayList<HotelItemBooking>,
    private val guestCount: Int,
    private val onHotelClickListener: OnHotelClickListener,
    private val countOfDays: Int
) : RecyclerView.Adapter<HotelListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hotel_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fillContent(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    fun getData(): List<HotelItemBooking> = list

    /**
     * Swaps the list reference rather than copying it.
     */
    fun setRubrics(list: ArrayList<HotelItemBooking>) {
        this.list = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        private val ratingBar: RatingBar = itemView.findViewById(R.id.rating_bar)
        private val tvRating: TextView = itemView.findViewById(R.id.tv_rating)
        private val tvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val tvNight: TextView = itemView.findViewById(R.id.tv_night)

        fun fillContent(hotelItem: HotelItemBooking) {
            val hotel = hotelItem.hotel
            val resources = itemView.resources
            tvName.text = hotel.name
            tvAddress.text = hotel.address
            ratingBar.rating = hotel.star_rating.toFloat()
            // Hotels without a guest rating hide it.
            val rating = hotel.rating?.total ?: 0f
            tvRating.text = rating.toString()
            tvRating.visibility = if (rating > 0f) View.VISIBLE else View.GONE
            val rates = hotelItem.rates
            // The price is the nightly low rate times the nights, cut to a whole number. For
            // example, approx_amount 4500.7 over 3 nights gives 13502.1, shown as 13502 followed
            // by the symbol from OwnUtils.getCurrency. With no currency on the rates "RUB" is
            // passed instead, and with no low rate the price is blank.
            tvPrice.text = if (rates?.low_rate != null)
                "${(rates.low_rate.approx_amount * countOfDays).toInt()} ${OwnUtils.getCurrency(rates.currency ?: "RUB")}"
            else ""
            // Builds the line from the night and guest counts, each followed by the plural form
            // the resources give for that count, such as 3 nights and 2 guests.
            tvNight.text = "за $countOfDays ${resources.getQuantityString(R.plurals.hotel_night_count, countOfDays)}, " +
                    "$guestCount ${resources.getQuantityString(R.plurals.guest_count, guestCount)}"
            // Replaced on each bind, so a recycled row reports the hotel it shows now.
            itemView.setOnClickListener {
                onHotelClickListener.onHotelClick(hotelItem)
            }
        }
    }

    interface OnHotelClickListener {
        fun onHotelClick(hotelItem: HotelItemBooking)
    }
}
