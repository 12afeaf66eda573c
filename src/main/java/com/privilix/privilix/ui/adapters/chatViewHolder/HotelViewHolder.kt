/*
 * Binds a hotel-booking chat message into a recycled row. After the base binding it sets the time
 * and a fixed caption, then resets every hotel field to a blank or " x 0" default. It then copies
 * values from the message's hotel rate, so a reused row never shows the previous booking. Dates
 * are formatted by DateHelper, and the child count is derived from the rate's children string.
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

class HotelViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)

    private val tvHotelName: TextView = itemView.findViewById(R.id.tv_hotel_name)
    private val tvHotelAddress: TextView = itemView.findViewById(R.id.tv_hotel_address)

    private val tvHotelRoom: TextView = itemView.findViewById(R.id.tv_hotel_room)
    private val tvRoomPrice: TextView = itemView.findViewById(R.id.tv_room_price)

    private val tvGuestCount: TextView = itemView.findViewById(R.id.tv_guest_count)
    private val tvChildCount: TextView = itemView.findViewById(R.id.tv_child_count)

    private val tvDateDepart: TextView = itemView.findViewById(R.id.tv_date_depart)
    private val tvDateArrive: TextView = itemView.findViewById(R.id.tv_date_arrive)

    override fun setMessage(message: Message, isFirst: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isFirst, position, onItemMessageListener)

        tvDate.text = message.time
        mvText.text = mvText.context.getString(R.string.chat_message_hotel)

        // These resets run before the null checks, so a message without a hotel part or rate
        // leaves the row blank rather than showing the data of the row's previous binding.
        tvHotelName.text = ""
        tvHotelAddress.text = ""
        tvHotelRoom.text = ""
        tvDateDepart.text = ""
        tvDateArrive.text = ""
        tvRoomPrice.text = ""
        tvGuestCount.text = " x 0"
        tvChildCount.text = " x 0"

        if (message.messagePartsHotel != null) {
            val rate = message.messagePartsHotel?.rate

            if (rate != null) {
                tvHotelName.text = rate.hotel_name
                tvHotelAddress.text = rate.hotel_address
                tvRoomPrice.text = rate.room_price
                tvHotelRoom.text = rate.room_name

                // The depart view shows the check-in date and the arrive view shows the check-out
                // date, both formatted by DateHelper.
                tvDateDepart.text = DateHelper.convertDateToChatHotel(rate.checkin)
                tvDateArrive.text = DateHelper.convertDateToChatHotel(rate.checkout)

                tvGuestCount.text = " x ${rate.adults}"

                var children = " x 0"

                // children is a comma-separated list: the entry count is the comma count plus one
                val str: String? = rate.children
                // Null or empty children keep " x 0", and a non-empty string with no comma counts
                // as one child.
                if (str != null && str.isNotEmpty()) {
                    if (str.contains(",")) {
                        // Commas are counted as the length lost by removing them: for "4,7,9" the
                        // length 5 minus 3 gives 2 commas, shown as " x 3".
                        val length = str.length
                        val modifiedString = str.replace(",", "")
                        val modifiedLength = modifiedString.length
                        val newLength = length - modifiedLength
                        children = " x ${newLength + 1}"
                    } else
                        children = " x 1"
                }

                tvChildCount.text = children
            }

            // This holder handles long presses on the text only when the message has a hotel part,
            // whether or not a rate is present.
            mvText.setOnLongClickListener(this)
        }
    }
}
