/*
 * Binds a currency-rate bot message. After the base binding it shows the time and reaction, clears
 * the rate, name and source fields, and refills them from messageBotCurrency when that is present.
 * For example, valueFrom 1 with code A and valueTo 3 with code B shows "1 A = 3 B", and the names
 * show as "A (name)" and "B (name)". The source line is visible only when the source is non-empty.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.privilix.privilix.R
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.interfaces.OnItemMessageListener

class CurrencyViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {
    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val tvReaction: TextView = itemView.findViewById(R.id.tv_reaction)
    private val tvCourseValues: TextView = itemView.findViewById(R.id.tvCourseValues)
    private val tvNameFrom: TextView = itemView.findViewById(R.id.tvNameFrom)
    private val tvNameTo: TextView = itemView.findViewById(R.id.tvNameTo)
    private val tvText: TextView = itemView.findViewById(R.id.tvText)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        showDay: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, showDay, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // Cleared first so a recycled row shows empty fields, not another message's rate, when
        // messageBotCurrency is null.
        tvCourseValues.text = ""
        tvNameFrom.text = ""
        tvNameTo.text = ""
        tvText.text = ""

        message.messageBotCurrency?.let { currency ->
            tvCourseValues.text = "${currency.valueFrom} ${currency.codeFromISO} = ${currency.valueTo} ${currency.codeToISO}"
            tvNameFrom.text = "${currency.codeFromISO} (${currency.nameFromISO})"
            tvNameTo.text = "${currency.codeToISO} (${currency.nameToISO})"

            tvText.apply {
                // Hides the source line for a null or empty source.
                isVisible = !currency.source.isNullOrEmpty()
                text = currency.source ?: ""
            }
        }

        itemView.setOnLongClickListener(this)
    }
}
