/*
 * Binds a delivery-order chat message into a list row. The base binding runs first, then a fixed
 * delivery caption is shown. Every delivery label is blanked before being refilled from
 * messagePartsDelivery.deliveryForChat, so reused rows start empty. Sender and recipient addresses
 * are assembled from address, entrance and room parts. The comment row's visibility follows
 * whether a comment exists. The caption view gets the holder as its long-click listener.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnItemMessageListener

class DeliveryViewHolder(itemView: View, service: Service, tariff: Tariff) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)

    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)

    private val tvDateDelivery: TextView = itemView.findViewById(R.id.tvDateDelivery)
    private val tvTimeDelivery: TextView = itemView.findViewById(R.id.tvTimeDelivery)
    private val tvSender: TextView = itemView.findViewById(R.id.tvSender)
    private val tvSenderPhone: TextView = itemView.findViewById(R.id.tvSenderPhone)
    private val tvReceiver: TextView = itemView.findViewById(R.id.tvReceiver)
    private val tvReceiverPhone: TextView = itemView.findViewById(R.id.tvReceiverPhone)
    private val tvSenderAddress: TextView = itemView.findViewById(R.id.tvSenderAddress)
    private val tvReceiverAddress: TextView = itemView.findViewById(R.id.tvReceiverAddress)
    private val tvWeight: TextView = itemView.findViewById(R.id.tvWeight)
    private val tvComment: TextView = itemView.findViewById(R.id.tvComment)
    /**
     * Group toggles the comment label together with whatever other views the layout places in it.
     */
    private val commentGroup: Group = itemView.findViewById(R.id.commentGroup)

    @SuppressLint("SetTextI18n")
    override fun setMessage(message: Message, isLast: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        tvDate.text = message.time
        // The caption comes from a string resource and does not depend on the message content.
        mvText.text = context.getString(R.string.delivery_message)

        // Cleared first because the holder may still hold text from the last message it displayed.
        tvDateDelivery.text = ""
        tvTimeDelivery.text = ""
        tvSender.text = ""
        tvSenderPhone.text = ""
        tvReceiver.text = ""
        tvReceiverPhone.text = ""
        tvSenderAddress.text = ""
        tvReceiverAddress.text = ""
        tvWeight.text = ""
        tvComment.text = ""

        if (message.messagePartsDelivery != null) {
            message.messagePartsDelivery?.apply {
                val deliveryForChat = this.deliveryForChat
                if (deliveryForChat != null) {
                    // Each name and phone falls back to an empty label when the party or the field
                    // is null.
                    tvSender.text = deliveryForChat.sender?.name?.toString() ?: ""
                    tvSenderPhone.text = deliveryForChat.sender?.phone?.toString() ?: ""

                    tvReceiver.text = deliveryForChat.recipient?.name?.toString() ?: ""
                    tvReceiverPhone.text = deliveryForChat.recipient?.phone?.toString() ?: ""

                    // The flat is only appended when an entrance is present
                    var address = "${deliveryForChat.sender?.location?.address ?: ""}"
                    // For example, address "A", entrance "2" and room "14" give "A, <porch> 2,
                    // <flat> 14". With entrance "2" and no room the result is "A, <porch> 2". With
                    // no entrance the result is just "A", even if a room is set.
                    address += if(deliveryForChat.sender?.location?.homeEntrance.isNullOrEmpty()) ""
                    else ", ${itemView.resources.getString(R.string.delivery_chat_porch)} ${deliveryForChat.sender?.location?.homeEntrance}" +
                            (if(deliveryForChat.sender?.location?.room.isNullOrEmpty()) ""
                            else ", ${itemView.resources.getString(R.string.delivery_chat_flat)} ${deliveryForChat.sender?.location?.room}")

                    tvSenderAddress.text = address

                    // The recipient address reuses the same variable and follows the same
                    // entrance-then-room rule as the sender.
                    address = "${deliveryForChat.recipient?.location?.address ?: ""}"
                    address += if(deliveryForChat.recipient?.location?.homeEntrance.isNullOrEmpty()) ""
                    else ", ${itemView.resources.getString(R.string.delivery_chat_porch)} ${deliveryForChat.recipient?.location?.homeEntrance}" +
                            (if(deliveryForChat.recipient?.location?.room.isNullOrEmpty()) ""
                            else ", ${itemView.resources.getString(R.string.delivery_chat_flat)} ${deliveryForChat.recipient?.location?.room}")

                    tvReceiverAddress.text = address

                    // Weight and volume are inserted as they are, with the kilogram and
                    // cubic-metre units written into the template.
                    tvWeight.text = "${deliveryForChat.weight} кг, ${deliveryForChat.volume} м3"
                    // If the comment is null or empty, the group below is hidden, so whatever text
                    // this produces for that case is never shown.
                    tvComment.text = deliveryForChat.comment.toString()
                    commentGroup.visibility = if(deliveryForChat.comment.isNullOrEmpty()) View.GONE else View.VISIBLE

                    // The delivery date is converted by DateHelper only when present; otherwise
                    // the label stays blank.
                    deliveryForChat.date?.apply {
                        tvDateDelivery.text = DateHelper.convertDateToTransferDateFormatFromServer(this)
                    }
                    // At least two entries are needed. The first two are joined, so ["10:00",
                    // "12:00"] becomes "10:00 - 12:00". Any extra entries are ignored, and with
                    // fewer than two the label stays blank.
                    deliveryForChat.time_range?.toList()?.let {
                        if(it.size > 1) {
                            tvTimeDelivery.text = it[0] + " - " + it[1]
                        }
                    }
                }
            }
        }
        // This listener is set on every bind, whether or not delivery data exists.
        mvText.setOnLongClickListener(this)
    }
}
