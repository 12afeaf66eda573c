/*
 * Binds an incoming hotel message. The text is assembled from two string resources around the
 * quoted hotel name. A long click is handled by the holder itself as the listener, and a tap
 * passes the message and the hotel part's search URL, or an empty string when that is null, to
 * onHotelInClick.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

class HotelInViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    private val tvHotel: TextView = itemView.findViewById(R.id.tvHotel)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isFirst: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isFirst, position, onItemMessageListener)
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // Cleared first so that a message without a hotel part shows no text from a previously
        // bound item.
        tvHotel.text = ""

        // Both listeners are attached only when a hotel part exists. Otherwise the recycled
        // itemView keeps whatever listeners it already had.
        message.messagePartsHotelIn?.let { hotelIn ->
            val resources = itemView.context.resources
            // For example, a hotel named Grand gives part1 followed by " 'Grand'. " and then
            // part2.
            tvHotel.text =
                "${resources.getString(R.string.hotel_message_part1)} '${hotelIn.hotelName}'. ${resources.getString(R.string.hotel_message_part2)}"
            itemView.setOnLongClickListener(this)
            itemView.setOnClickListener {
                onItemMessageListener.onHotelInClick(message, hotelIn.searchUrl ?: "")
            }
        }
    }
}
