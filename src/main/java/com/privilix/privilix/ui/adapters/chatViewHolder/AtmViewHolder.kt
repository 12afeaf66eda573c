/*
 * Renders a chat message that may carry ATM entries. When messagePartsAtm has items, they go into
 * a horizontal RecyclerView and the text view is hidden. Otherwise the message content is
 * formatted, masked with the chat_card_mask patterns and shown as text. The holder keeps the bound
 * message and serves as the AtmMessageListAdapter click listener, forwarding ATM taps to
 * onMessageListener with that message and the ATM id. Long presses on the row, the list or an ATM
 * item all reach the holder's onLongClick.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.ui.adapters.AtmMessageListAdapter

class AtmViewHolder(
        itemView: View,
        service: Service,
        tariff: Tariff) : ChatViewHolder(itemView, service, tariff), AtmMessageListAdapter.OnAtmClickListener {

    private val llAtms: RecyclerView = itemView.findViewById(R.id.ll_atms)
    private val tvContent = itemView.findViewById<MoreView>(R.id.mv_text)
    private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
    private val tvReaction = itemView.findViewById<TextView>(R.id.tv_reaction)

    /**
     * Assigned on every setMessage, and the click callbacks read it, so they need setMessage to
     * have run first.
     */
    private lateinit var message: Message

    @SuppressLint("ClickableViewAccessibility")
    override fun setMessage(message: Message, isLast: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isLast, position, onItemMessageListener)

        this.message = message

        tvDate.text = message.time
        // A null reaction is shown as empty so that a recycled holder does not keep the previous
        // reaction.
        tvReaction.text = message.reaction ?: ""

        if (message.messagePartsAtm != null) {
            llAtms.visibility = View.VISIBLE
            tvContent.visibility = View.GONE
            // A null or empty atmItems falls back to the text display, the same as a message with
            // no ATM part.
            if (message.messagePartsAtm!!.atmItems != null && message.messagePartsAtm!!.atmItems.size > 0) {

                val atmItems = ArrayList(message.messagePartsAtm!!.atmItems)

                // A new adapter and layout manager are built on every bind, with this holder as
                // the click listener.
                val adapter = AtmMessageListAdapter(atmItems, this)
                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                layoutManager.isSmoothScrollbarEnabled = true
                llAtms.layoutManager = layoutManager
                llAtms.itemAnimator = DefaultItemAnimator()
                llAtms.adapter = adapter
                llAtms.isVerticalScrollBarEnabled = true
            } else {
                llAtms.visibility = View.GONE
                tvContent.visibility = View.VISIBLE

                // formatString runs first, and the resource masks are applied to its output.
                tvContent.text = MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content),
                        context.resources.getStringArray(R.array.chat_card_mask))
            }
        } else {
            llAtms.visibility = View.GONE
            tvContent.visibility = View.VISIBLE

            tvContent.text = MaskCardHelper.transformByChatMasks(MaskCardHelper.formatString(message.content),
                    context.resources.getStringArray(R.array.chat_card_mask))
        }

        itemView.setOnLongClickListener(this)
        // The list is a separate view from itemView, so it gets its own long-click listener.
        llAtms.setOnLongClickListener(this)

    }

    override fun onAtmDetailClick(atmItemID: String) {
        // Uses !!, so this throws if onMessageListener is null when an ATM is tapped. The bound
        // message tells the listener which chat message the ATM id belongs to.
        onMessageListener!!.onAtmClick(message, atmItemID)
    }

    override fun onAtmDetailMoreInfoClick(atmItemID: String) {
        onMessageListener!!.onAtmMoreInfoClick(message, atmItemID)
    }

    override fun onAtmLongClick() {
        // Routes an ATM item's long press through the same handler the row uses.
        onLongClick(itemView)
    }

}
