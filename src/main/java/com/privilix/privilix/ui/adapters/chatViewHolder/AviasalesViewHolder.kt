/*
 * Binds a chat message carrying flight-offer data into a recycled list row. setMessage fills in
 * the date, a fixed prompt text, the trip class, passenger counts, price and gate, then rebuilds
 * the flights container with one inflated row per segment. showItems clears that container and
 * adds the views produced by inflateItem. inflateItem binds a segment through a data-binding
 * layout and returns an empty View for any other item type. Shared row behaviour comes from
 * ChatViewHolder, so super.setMessage runs before the row-specific fields are set.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.databinding.ItemAviasalesTicketMessageBinding
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.aviasales.AviasalesSegmentForChat
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.formatToDigitalClock

class AviasalesViewHolder(
    itemView: View,
    service: Service?,
    tariff: Tariff?
) : ChatViewHolder(itemView, service, tariff) {

    private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)

    private val llFlights = itemView.findViewById<LinearLayout>(R.id.llFlights)
    private val adults = itemView.findViewById<TextView>(R.id.adults)
    private val children = itemView.findViewById<TextView>(R.id.children)
    private val infant = itemView.findViewById<TextView>(R.id.infant)
    private val type = itemView.findViewById<TextView>(R.id.type)
    private val priceValue = itemView.findViewById<TextView>(R.id.priceValue)
    private val gateValue = itemView.findViewById<TextView>(R.id.gateValue)

    @SuppressLint("SetTextI18n")
    override fun setMessage(
        message: Message,
        isLast: Boolean,
        position: Int,
        onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isLast, position, onItemMessageListener)
        tvDate.text = message.time
        mvText.text = "Предложите лучшую стоимость для данных перелетов"
        priceValue.typeface = Utils.getTypeface(itemView.context, "proximanovabold.ttf")

        // A null segments list becomes an empty list, so the flights container is still cleared
        // and left with no rows.
        message.messagePartsAviasales?.aviasalesForChat?.let { aviasalesForChat ->
            showItems(llFlights, aviasalesForChat.segments ?: listOf())
            // Only the exact value "Y" selects the economy label; any other trip_class, including
            // null, shows the business label.
            type.text = if (aviasalesForChat.trip_class == "Y") {
                "эконом"
            } else {
                "бизнес"
            }
            adults.text = "х ${(aviasalesForChat.adults ?: 0)}"
            // A null count is treated as 0, and the text is set even when the view is hidden:
            // adults = 0 gives "х 0" and GONE, while adults = 2 gives "х 2" and VISIBLE; children
            // and infants follow the same rule.
            adults.visibility =
                if ((aviasalesForChat.adults ?: 0) > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            children.text = "х ${(aviasalesForChat.children ?: 0)}"
            children.visibility = if ((aviasalesForChat.children ?: 0) > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            infant.text = "х ${(aviasalesForChat.infants ?: 0)}"
            infant.visibility = if ((aviasalesForChat.infants ?: 0) > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
            priceValue.text = aviasalesForChat.price ?: ""
            gateValue.text = aviasalesForChat.gate ?: ""
        }

        // Passing this compiles only because the holder is a View.OnLongClickListener, so long
        // presses on the text are handled by the holder itself.
        mvText.setOnLongClickListener(this)
    }

    private fun <T> showItems(layout: LinearLayout, list: List<T>) {
        // Rows from the previously bound message are removed first; otherwise a recycled holder
        // would append the new segments after the old ones.
        layout.removeAllViews()
        val inflatedViews = list.map { item -> inflateItem(layout.context, item) }
        inflatedViews.forEach { view -> layout.addView(view) }
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun <T> inflateItem(context: Context, item: T): View {
        val inflater = LayoutInflater.from(context)
        // A segment row shows the cities, the airports with their codes and the flight time. The
        // flight time's minutes are multiplied by 60 before formatting, so 95 minutes becomes 5700
        // and a null duration becomes 0. Any other item yields an empty View, so the container
        // still gets one child per list entry.
        return if (item is AviasalesSegmentForChat) {
            // The row is inflated with a null parent, so its layout params come from addView in
            // showItems rather than from the container.
            val binding = ItemAviasalesTicketMessageBinding.inflate(
                inflater, null, false)
            binding.ticket = item

            binding.nameFrom.text = "${item.departure_city}"
            binding.nameTo.text = "${item.arrival_city}"
            binding.departCity.text = "${item.departure_airport}, ${item.departure_code}"
            binding.arrivalCity.text = "${item.arrival_airport}, ${item.arrival_code}"
            // duration is in minutes
            binding.flightTime.text = ((item.duration ?: 0).toLong() * 60).formatToDigitalClock() ?: ""

            binding.root
        } else View(context)
    }
}
