/*
 * Binds an incoming transfer-driver message into a chat row. It shows the title, driver, car, and
 * a trip date and time taken from messagePartsTransferDriver, next to the message time and
 * reaction. Two R aliases refer to the same generated resource class, so ids are looked up through
 * either name.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.privilix.privilix.R as AppR
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessagePartsTransferDriver
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.convertDate

class TransferDriverInViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvTitle: TextView = itemView.findViewById(AppR.id.tvTitle)
    private val tvCourier: TextView = itemView.findViewById(R.id.tvCourier)
    private val tvCar: TextView = itemView.findViewById(R.id.tvCar)
    private val tvDateCourier: TextView = itemView.findViewById(AppR.id.tvDate)
    private val tvTime: TextView = itemView.findViewById(AppR.id.tvTime)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isSelected: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isSelected, position, onItemMessageListener)
        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // All detail views are cleared first so that a recycled row with no transfer parts does
        // not show the previous message's data.
        tvTitle.text = ""
        tvCourier.text = ""
        tvCar.text = ""
        tvDateCourier.text = ""
        tvTime.text = ""
        message.messagePartsTransferDriver?.let { messagePartsTransferDriver: MessagePartsTransferDriver ->
            tvTitle.text = messagePartsTransferDriver.content ?: ""
            tvCourier.text = messagePartsTransferDriver.driver ?: ""
            tvCar.text = messagePartsTransferDriver.car ?: ""
            // Reformats the stored strings for display. For example, time "14:05:00" becomes
            // "14:05" and date "2024-03-01" becomes "01.03.2024".
            tvTime.text = messagePartsTransferDriver.time.convertDate("HH:mm:ss", "HH:mm")
            tvDateCourier.text = messagePartsTransferDriver.date.convertDate("yyyy-MM-dd", "dd.MM.yyyy")
            // The long-click listener is registered only when the transfer parts are present.
            itemView.setOnLongClickListener(this)
        }
    }

}
