/*
 * Binds a chat item that describes an opened request. Each setMessage first blanks the text fields
 * and the icon, so a recycled view keeps no values from an earlier message. It then fills them
 * from the message's request-opened parts, and setImage turns the request type key into an icon.
 * The cancel button and its divider appear only when cancelling is allowed and not already under
 * way. A click passes the stored requestId and messageId to the listener that came with the
 * message.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener
import java.util.Locale

/**
 * информация о созданном запросе
 **/
class RequestOpenedInViewHolder(itemView: View, service: Service?, tariff: Tariff?) :
    ChatViewHolder(itemView, service, tariff), IContract.IMessage, IContract.IFile {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val requestTypeName: TextView = itemView.findViewById(R.id.requestTypeName)
    private val requestIdValue: TextView = itemView.findViewById(R.id.requestId)
    private val requestStatus: TextView = itemView.findViewById(R.id.requestStatus)
    private val requestText: TextView = itemView.findViewById(R.id.requestText)
    private val requestTypeImage: ImageView = itemView.findViewById(R.id.requestTypeImage)
    private val actionsDivider: View = itemView.findViewById(R.id.actions_divider)
    private val cancelBtn: LinearLayout = itemView.findViewById(R.id.cancel_btn)

    /**
     * Held as properties so the cancel click handler can read them after binding.
     */
    private var messageId: String? = null
    private var requestId: Long? = null

    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)
        messageId = message.getId()
        tvDate?.text = message.time
        tvReaction?.text = message.reaction ?: ""
        // These fields are reset before the parts are read, so a message without request parts
        // shows blank fields and no icon instead of the previous message's data.
        requestText?.text = ""
        requestTypeName?.text = ""
        requestIdValue?.text = ""
        requestStatus?.text = ""
        requestTypeImage?.setImageBitmap(null)
        message.messagePartsRequestOpened?.let { messageParts ->
            requestId = messageParts.requestId
            // A requestId of 42 gives "Запрос №42", and a null requestId leaves just "Запрос".
            requestIdValue?.text = "Запрос${requestId?.let { " №$it" } ?: ""}"
            requestText?.text = messageParts.text
            requestTypeName?.text = messageParts.requestType?.title ?: ""
            // The status name is lowercased, so a status named "OPEN" is shown as "open"; a
            // missing status shows an empty string.
            requestStatus?.text = messageParts.progressStatus?.name?.lowercase() ?: ""
            // A missing type key becomes an empty string, which setImage maps to the generic
            // "other" icon.
            setImage(requestTypeImage, messageParts.requestType?.key ?: "")

            // Both flags must agree: cancelling must be available and none may be in progress,
            // otherwise the button and divider are hidden so no second cancel can start from this
            // item.
            if (messageParts.isCancelAvailable && !messageParts.isCancelInProgress) {
                actionsDivider?.visibility = View.VISIBLE
                cancelBtn?.visibility = View.VISIBLE
                // The lambda reads the requestId and messageId properties when it is clicked, not
                // when it is set, so it acts on the ids of the message bound most recently.
                cancelBtn?.setOnClickListener { onItemMessageListener.onCancelRequest(requestId, messageId) }
            } else {
                cancelBtn?.visibility = View.GONE
                actionsDivider?.visibility = View.GONE
            }
        }
    }

    /**
     * The key is lowercased with the default locale before matching, so "FLIGHTS" becomes
     * "flights" and gets the flight icon. Several keys share one drawable, for example
     * food_delivery, dining and restaurants all use the food icon. An unknown or empty key falls
     * to the "other" icon.
     */
    private fun setImage(view: ImageView, type: String) {
        when (type.lowercase(Locale.getDefault())) {
            "food_delivery" -> view.setImageResource(R.drawable.ic_chat_request_food)
            "privilege" -> view.setImageResource(R.drawable.ic_chat_request_transfer)
            "beauty" -> view.setImageResource(R.drawable.ic_chat_request_beauty)
            "dining" -> view.setImageResource(R.drawable.ic_chat_request_food)
            "tickets" -> view.setImageResource(R.drawable.ic_chat_request_flight)
            "events" -> view.setImageResource(R.drawable.ic_chat_request_events)
            "health" -> view.setImageResource(R.drawable.ic_chat_request_medicine)
            "hotels" -> view.setImageResource(R.drawable.ic_chat_request_hotels)
            "specialists" -> view.setImageResource(R.drawable.ic_chat_request_repair)
            "accounting" -> view.setImageResource(R.drawable.ic_chat_request_bookkeping)
            "flights" -> view.setImageResource(R.drawable.ic_chat_request_flight)
            "rail_tickets" -> view.setImageResource(R.drawable.ic_chat_request_rails)
            "shopping" -> view.setImageResource(R.drawable.ic_chat_request_shopping)
            "education" -> view.setImageResource(R.drawable.ic_chat_request_education)
            "info" -> view.setImageResource(R.drawable.ic_chat_request_information)
            "gifts" -> view.setImageResource(R.drawable.ic_chat_request_flowers)
            "legal" -> view.setImageResource(R.drawable.ic_chat_request_justice)
            "sport" -> view.setImageResource(R.drawable.ic_chat_request_sport)
            "delivery" -> view.setImageResource(R.drawable.ic_chat_request_courier)
            "restaurants" -> view.setImageResource(R.drawable.ic_chat_request_food)
            "courier" -> view.setImageResource(R.drawable.ic_chat_request_courier)
            "transfers" -> view.setImageResource(R.drawable.ic_chat_request_transfer)
            "driving" -> view.setImageResource(R.drawable.ic_chat_request_transfer)
            else -> view.setImageResource(R.drawable.ic_chat_request_other)
        }
    }
}
