/*
 * Fills a recycled chat row with a closed-request message. It shows the date, the reaction, the
 * request number, the type title, the lowercase status, the body text and a type icon, and it
 * colours the status by its id. Two thumb icons show the message's rating mark. Taps on the thumbs
 * and on the more-info block go to the OnItemMessageListener passed to setMessage. The
 * ChatViewHolder base binds first, then the request fields are cleared and refilled, and the
 * private setImage maps the request type key to an icon.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

import java.util.Locale

class RequestClosedInViewHolder(itemView: View, service: Service?, tariff: Tariff?)
    : ChatViewHolder(itemView, service, tariff), IContract.IMessage, IContract.IFile {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)

    private val requestTypeName: TextView = itemView.findViewById(R.id.requestTypeName)
    private val requestIdValue: TextView = itemView.findViewById(R.id.requestId)
    private val requestStatus: TextView = itemView.findViewById(R.id.requestStatus)
    private val requestText: TextView = itemView.findViewById(R.id.requestText)
    private val tvMore: TextView = itemView.findViewById(R.id.tvMore)
    private val requestTypeImage: ImageView = itemView.findViewById(R.id.requestTypeImage)

    private val likeImage: ImageView = itemView.findViewById(R.id.likeImage)
    private val dislikeImage: ImageView = itemView.findViewById(R.id.dislikeImage)

    private val llMoreInfo: LinearLayout = itemView.findViewById(R.id.llMoreInfo)

    /**
     * Starts at -1 and is overwritten whenever a message with closed-request parts is bound. The
     * more-info click reads this field when tapped, not when the listener is set.
     */
    private var requestId: Long = -1

    override fun setMessage(message: Message, isFirst: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        // The base class binds its part of the row before this class fills the request-specific
        // views.
        super.setMessage(message, isFirst, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // Clearing these views first means a recycled row does not keep the previous message's
        // text or icon when this message has no closed-request parts.
        requestText.text = ""
        requestTypeName.text = ""
        requestIdValue.text = ""
        requestStatus.text = ""
        requestTypeImage.setImageBitmap(null)

        message.messagePartsRequestClosed?.let { parts ->
            requestId = parts.requestId
            // The label is a fixed prefix followed by the numeric id, so a request id of 42 shows
            // as "Запрос №42".
            requestIdValue.text = "Запрос №" + parts.requestId
            requestText.text = parts.text
            requestTypeName.text = parts.requestType?.title ?: ""
            // The status name is lowercased with the device locale, and a missing status or name
            // gives an empty string. For the colour below, a null status or any id other than "4",
            // "5" or "6" falls back to the not-completed colour.
            requestStatus.text = parts.progressStatus?.name?.toLowerCase(Locale.getDefault()) ?: ""
            // progress status ids: "4" completed, "5" not completed, "6" cancelled
            requestStatus.setTextColor(
                    when (parts.progressStatus?.id) {
                        "4" -> ContextCompat.getColor(itemView.context, R.color.colorCompleted)
                        "5" -> ContextCompat.getColor(itemView.context, R.color.colorNotCompleted)
                        "6" -> ContextCompat.getColor(itemView.context, R.color.colorCancelled)
                        else -> ContextCompat.getColor(itemView.context, R.color.colorNotCompleted)
                    }
            )
            // A missing request type or key becomes an empty string, which setImage sends to the
            // "other" icon.
            setImage(requestTypeImage, parts.requestType?.key ?: "")

            // A "like" mark makes likeImage active and dislikeImage inactive, and "dislike" does
            // the reverse. Any other value, including null, leaves both inactive.
            when (message.mark) {
                "like" -> {
                    likeImage.setImageResource(R.drawable.ic_thumb_down_active)
                    dislikeImage.setImageResource(R.drawable.ic_thumb_up_inactive)
                }
                "dislike" -> {
                    likeImage.setImageResource(R.drawable.ic_thumb_down_inactive)
                    dislikeImage.setImageResource(R.drawable.ic_thumb_up_active)
                }
                else -> {
                    likeImage.setImageResource(R.drawable.ic_thumb_down_inactive)
                    dislikeImage.setImageResource(R.drawable.ic_thumb_up_inactive)
                }
            }

            // Setting a listener replaces the one from an earlier bind, so a tap reports the
            // message bound most recently with parts rather than one from a past use of the row.
            likeImage.setOnClickListener {
                onItemMessageListener.onClickRequestLike(message)
            }

            dislikeImage.setOnClickListener {
                onItemMessageListener.onClickRequestDislike(message)
            }

            // The position given at bind time is passed on, along with the discussion type id and
            // discussion id taken from the parts.
            llMoreInfo.setOnClickListener {
                onItemMessageListener.onClickRequestMore(
                        requestId,
                        position,
                        parts.discussionTypeId,
                        parts.discussionId
                )
            }
        }
    }

    /**
     * The key is lowercased with the default locale before matching, so "Beauty" and "beauty" pick
     * the same icon. Several keys share one icon: food_delivery, dining and restaurants all show
     * the food icon. An unknown or empty key falls to the "other" icon.
     */
    private fun setImage(ivRequestLogo: ImageView, key: String) {
        when (key.toLowerCase(Locale.getDefault())) {
            "food_delivery" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_food)
            "privilege" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_transfer)

            "beauty" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_beauty)

            "dining" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_food)

            "tickets" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_flight)

            "events" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_events)

            "health" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_medicine)

            "hotels" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_hotels)

            "specialists" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_repair)

            "accounting" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_bookkeping)

            "flights" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_flight)

            "rail_tickets" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_rails)

            "shopping" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_shopping)

            "education" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_education)

            "info" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_information)

            "gifts" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_flowers)

            "legal" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_justice)

            "sport" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_sport)

            "delivery" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_courier)

            "restaurants" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_food)

            "courier" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_courier)

            "transfers" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_transfer)

            "driving" -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_transfer)
            else -> ivRequestLogo.setImageResource(R.drawable.ic_chat_request_other)
        }
    }
}
