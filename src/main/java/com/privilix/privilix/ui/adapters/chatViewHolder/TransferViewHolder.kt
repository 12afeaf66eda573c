/*
 * Binds a chat message carrying a transfer request into a booking card. The card shows a fixed
 * request line, the departure time and date parsed from the server date, the start and end points,
 * an optional route and comment, passenger and baggage counts, and child seat icons. Each bind
 * first blanks every text field and then fills them from message.messagePartsTransfer when it is
 * present, so a recycled holder shows no text from a previous message. The route, comment and seat
 * views are shown or hidden only inside the transfer branch.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnItemMessageListener

/**
 * Row holder for transfer messages; the service and tariff are only passed on to ChatViewHolder.
 */
class TransferViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
    private val tvDepartDate: TextView = itemView.findViewById(R.id.tv_date_depart)
    private val tvDepartFrom: TextView = itemView.findViewById(R.id.tv_depart_from)
    private val tvArriveTo: TextView = itemView.findViewById(R.id.tv_arrive_to)
    private val tvRoute: TextView = itemView.findViewById(R.id.tv_route)
    private val tvComment: TextView = itemView.findViewById(R.id.tv_transfer_comment)
    private val tvAdult: TextView = itemView.findViewById(R.id.tv_adult)
    private val tvBaggage: TextView = itemView.findViewById(R.id.tv_baggage)
    /**
     * Container that is shown and hidden together with tvComment.
     */
    private val llComment: View = itemView.findViewById(R.id.view10)
    private val ivChild2: ImageView = itemView.findViewById(R.id.iv_child2)
    private val ivChild: ImageView = itemView.findViewById(R.id.iv_child)
    private val ivBooster: ImageView = itemView.findViewById(R.id.iv_booster)
    private val ivRoute: ImageView = itemView.findViewById(R.id.imageView9)

    override fun setMessage(message: Message, isPostOrder: Boolean, currendId: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isPostOrder, currendId, onItemMessageListener)
        tvDate.text = message.time
        // Fixed text, set the same whatever the message content is.
        mvText.text = "Организуйте трансфер, пожалуйста"
        tvDepartDate.text = ""
        tvTime.text = ""
        tvDepartFrom.text = ""
        tvArriveTo.text = ""
        tvComment.text = ""
        tvRoute.text = ""
        tvAdult.text = ""
        tvBaggage.text = ""
        if (message.messagePartsTransfer != null) {
            val transfer = message.messagePartsTransfer
            if (transfer != null) {
                // If parsing fails, time and date stay empty from the reset above while the
                // remaining fields below still fill.
                try {
                    val timeMess = DateHelper.convertDateToTransferTimeFormatFromServer(transfer.date)
                    tvTime.text = timeMess
                    val dateMess = DateHelper.convertDateToTransferDateFormatFromServer(transfer.date)
                    tvDepartDate.text = dateMess
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                tvDepartFrom.text = transfer.from
                tvArriveTo.text = transfer.to
                tvRoute.text = transfer.route
                // The route line and its icon show only for a non-empty route; an empty or null
                // route hides both, although the text is still set.
                tvRoute.visibility = if (transfer.route != null && transfer.route.isNotEmpty()) View.VISIBLE else View.GONE
                ivRoute.visibility = if (transfer.route != null && transfer.route.isNotEmpty()) View.VISIBLE else View.GONE
                // Counts show as, for example, "x 2" for passengerCount 2.
                tvAdult.text = "x ${transfer.passengerCount}"
                tvBaggage.text = "x ${transfer.baggageCount}"
                // Each seat icon follows its own flag, so any mix of the three can show at once.
                ivChild2.visibility = if (transfer.isChild2Seat) View.VISIBLE else View.GONE
                ivChild.visibility = if (transfer.isChildSeat) View.VISIBLE else View.GONE
                ivBooster.visibility = if (transfer.isBooster) View.VISIBLE else View.GONE
                if (transfer.comment != null && transfer.comment.isNotEmpty()) {
                    tvComment.visibility = View.VISIBLE
                    llComment.visibility = View.VISIBLE
                    tvComment.text = transfer.comment
                } else {
                    tvComment.visibility = View.GONE
                    llComment.visibility = View.GONE
                }
            }
        }
        // A long press on the request text goes to this holder itself, so it must be a
        // View.OnLongClickListener through ChatViewHolder.
        mvText.setOnLongClickListener(this)
    }
}
