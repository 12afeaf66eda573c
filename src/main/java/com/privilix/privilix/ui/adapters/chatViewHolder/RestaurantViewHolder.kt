/*
 * Binds the chat bubble for a restaurant booking message. It picks the balloon background from the
 * delivery state and shows a fixed caption from string resources. It then resets the restaurant
 * fields to defaults and overwrites them with the booking details when the message carries them.
 * The booking date is shown in DateHelper's converted form when conversion succeeds, otherwise as
 * the raw string.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnItemMessageListener

class RestaurantViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvRestaurantName: TextView = itemView.findViewById(R.id.tv_restaurant_name)
    private val tvRestaurantAddress: TextView = itemView.findViewById(R.id.tv_restaurant_address)
    private val tvGuestCount: TextView = itemView.findViewById(R.id.tv_restaurant_guests)
    private val tvRestaurantDate: TextView = itemView.findViewById(R.id.tv_restaurant_date)
    private val tvTime: TextView = itemView.findViewById(R.id.tv_restaurant_time)

    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        // The background is set on every bind, so a recycled bubble switches correctly between the
        // not-delivered and sent styles.
        if (message.isNotDelivered)
            mvText.setBackgroundResource(R.drawable.balloon_bg_message_client_notdelivered)
        else
            mvText.setBackgroundResource(R.drawable.balloon_bg_message_client_sended)

        tvDate?.text = message.time
        mvText?.setText(mvText.context.getString(R.string.chat_message_rest))
        tvRestaurantName?.text = ""
        tvRestaurantAddress?.text = ""
        tvRestaurantDate?.text = ""
        tvTime?.text = ""
        // The guest count defaults to "1" and keeps that value when the message has no restaurant
        // parts.
        tvGuestCount?.text = "1"

        if (message.messagePartsRestaurant != null) {
            message.messagePartsRestaurant?.let {
                it?.restaurants?.let {
                    tvRestaurantName?.text = it?.restaurant_name
                    tvRestaurantAddress?.text = it?.restaurant_address
                    tvGuestCount?.text = it?.guest
                    // A null result means the date could not be converted, so the raw date string
                    // is shown instead. The helper runs twice on the same input when conversion
                    // succeeds.
                    if (DateHelper.convertDateToChatRestaurants(it?.date) != null) {
                        tvRestaurantDate?.text =
                            DateHelper.convertDateToChatRestaurants(it?.date)
                    } else {
                        tvRestaurantDate?.text = it?.date
                    }
                    tvTime?.text = it?.time
                }
            }
        }

        // This holder itself is the long-press handler, which Android requires to be a
        // View.OnLongClickListener.
        mvText.setOnLongClickListener(this)
    }

}
