/*
 * Binds a courier-delivery chat message into a list row. The shared ChatViewHolder binding runs
 * first, then the row's time and reaction labels are filled. The four courier fields are blanked
 * and then refilled from messagePartsDeliveryCourier when that part exists.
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
import com.privilix.privilix.utils.convertDate

class DeliveryCourierInViewHolder(itemView: View, service: Service, tariff: Tariff) :
    ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    private val tvTitle: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvTitle)
    private val tvCourier: TextView = itemView.findViewById(R.id.tvCourier)
    private val tvDateCourier: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvDate)
    private val tvTime: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvTime)

    /**
     * The base binding runs before the subclass fields are set, so any field the base also touches
     * ends up with the values written here.
     */
    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""

        // Holders are reused across rows, so blanking first keeps a previous message's courier
        // text from showing when this message has no courier part.
        tvTitle.text = ""
        tvCourier.text = ""
        tvDateCourier.text = ""
        tvTime.text = ""

        if (message.messagePartsDeliveryCourier != null) {
            message.messagePartsDeliveryCourier?.apply {
                tvTitle.text = this.content ?: ""
                tvCourier.text = this.courier ?: ""
                // The raw time is passed to convertDate with the pattern pair "HH:mm:ss" and
                // "HH:mm".
                tvTime.text = this.time.convertDate("HH:mm:ss", "HH:mm")
                tvDateCourier.text = this.date ?: ""

                // The long-click listener is the holder itself, and it is attached to the whole
                // row only inside this branch.
                itemView.setOnLongClickListener(this@DeliveryCourierInViewHolder)
            }
        }
    }
}
