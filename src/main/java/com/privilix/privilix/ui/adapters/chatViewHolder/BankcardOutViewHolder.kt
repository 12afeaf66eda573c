/*
 * Binds an outgoing bank-card chat message into a recycled row. setMessage first clears the icon,
 * the number text and the gravity left by a previous binding. It then shows the number masked
 * through MaskCardHelper with the chat_card_mask string array, and picks a brand logo by matching
 * the raw number against the companion patterns. When no pattern matches, the icon is hidden and
 * the number is centred vertically. That is why the original gravity is captured once at
 * construction and restored on every bind.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.interfaces.OnItemMessageListener

class BankcardOutViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff) {

    companion object {
        /**
         * These patterns match whole strings of digits only: a 4 prefix with 13 or 16 digits, 51
         * to 55 with 16 digits, and 34 or 37 with 15 digits; any space or separator makes every
         * pattern fail.
         */
        private const val VISA_CARD_PATTERN = "^4[0-9]{12}(?:[0-9]{3})?\$"
        private const val MASTER_CARD_PATTERN = "^5[1-5][0-9]{14}\$"
        private const val AMEX_CARD_PATTERN = "^3[47][0-9]{13}\$"
    }

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvCardNumber: TextView = itemView.findViewById(R.id.tv_credit_card)
    private val ivCardIcon: ImageView = itemView.findViewById(R.id.iv_card_icon)
    private val defaultCardNumberGravity: Int = tvCardNumber.gravity

    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)
        tvDate.text = message.time
        ivCardIcon.setImageBitmap(null)
        tvCardNumber.text = null
        tvCardNumber.gravity = defaultCardNumberGravity
        message.messagePartsBank?.let {
            if (it.number != null) {
                val mask =
                    tvDate.context.resources.getStringArray(R.array.chat_card_mask)
                val formattingNumber = MaskCardHelper.formatString(it.number)
                tvCardNumber.text = MaskCardHelper.transformByChatMasks(formattingNumber, mask)
            }
            // The type only gates this step, and matching runs on the raw number rather than the
            // formatted one, so "4111111111111111" picks the Visa logo. Each pattern requires a
            // different leading digit, so at most one matches and the branch order does not change
            // the result.
            if (it.type != null && it.number != null) {
                when {
                    it.number!!.matches(MASTER_CARD_PATTERN.toRegex()) -> {
                        ivCardIcon.setImageResource(R.drawable.master_card_logo)
                        ivCardIcon.visibility = View.VISIBLE
                    }
                    it.number!!.matches(AMEX_CARD_PATTERN.toRegex())-> {
                        ivCardIcon.setImageResource(R.drawable.amex_logo)
                        ivCardIcon.visibility = View.VISIBLE
                    }
                    it.number!!.matches(VISA_CARD_PATTERN.toRegex()) -> {
                        ivCardIcon.setImageResource(R.drawable.visa_logo)
                        ivCardIcon.visibility = View.VISIBLE
                    }
                    else -> {
                        ivCardIcon.setImageResource(0)
                        ivCardIcon.visibility = View.GONE
                        tvCardNumber.gravity = Gravity.CENTER_VERTICAL
                    }
                }
            }
        }
    }
}
