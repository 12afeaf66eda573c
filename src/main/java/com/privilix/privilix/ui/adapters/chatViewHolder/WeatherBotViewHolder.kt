/*
 * Binds a weather bot message in the same way as the detail variant: a city heading, a horizontal
 * list of weather entries, the date and reaction, and search highlighting on the heading. The list
 * uses WeatherBotMessageListAdapter, which also receives the city and reports back through this
 * holder in two ways. A detail click carries a position and a start and end date on to the message
 * listener's onWeatherMoreInfoClick, and an item long press is handled as a long press on the
 * whole row. The adapter is dropped at the start of every bind and rebuilt only when weather
 * entries exist.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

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
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.ui.adapters.WeatherBotMessageListAdapter

@Suppress("DEPRECATION")
class WeatherBotViewHolder(itemView: View, service: Service?, tariff: Tariff?) : ChatViewHolder(itemView, service, tariff), WeatherBotMessageListAdapter.OnBotClickListener {

    private val rvWeather = itemView.findViewById<RecyclerView>(R.id.rv_weather)

    private val mvText = itemView.findViewById<MoreView>(R.id.mv_text)

    private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)

    private val tvReaction = itemView.findViewById<TextView>(R.id.tv_reaction)


    override fun setMessage(message: Message, setDivider: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, setDivider, position, onItemMessageListener)

        tvDate.text = message.time
        tvReaction.text = message.reaction ?: ""
        // Clearing here keeps a recycled row from showing the previous message's list.
        rvWeather.adapter = null

        if(message.messageBotWeather != null) {
            // Built only when a city is present, e.g. "<chat_message_weather> Lyon (Rhône,
            // France)". Without one the text is cleared.
            val messageText = message.messageBotWeather!!.city?.let { city ->
                tvDate.context.getString(R.string.chat_message_weather) + " " + city.name + " (" + city.regionName + ", " + city.countryName + ")"
            }
            if(messageText != null) {
                mvText.text = messageText
            } else {
                mvText.text = ""
            }

            // The list is rebuilt on each bind. With null or empty weather the list is left
            // without an adapter.
            if(message.messageBotWeather!!.weather != null && message.messageBotWeather!!.weather!!.size > 0){
                // The adapter gets a copy of the entries, so its list is separate from the
                // message's list.
                val messages = ArrayList(message.messageBotWeather!!.weather!!)
                val mAdapter = WeatherBotMessageListAdapter(messages,
                                                            this,
                                                            message.messageBotWeather!!.city)
                val llm = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                llm.isSmoothScrollbarEnabled = true
                rvWeather.layoutManager = llm
                rvWeather.itemAnimator = DefaultItemAnimator()
                rvWeather.adapter = mAdapter
                rvWeather.isVerticalScrollBarEnabled = true
            }


        }

        // This is applied after the heading text is set, so the highlighting follows the current
        // text.
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)

        // The row, the heading and the list share one long-click handler, so a press on any of
        // them is handled as a press on the row.
        itemView.setOnLongClickListener(this)
        mvText.setOnLongClickListener(this)
        rvWeather.setOnLongClickListener(this)
    }


    /**
     * Runs the highlight again on the heading when the search text changes, without rebinding the
     * message.
     */
    override fun onTextChange(searchText: String) {
        super.onTextChange(searchText)
        highlightSearchResult(mvText.getTextView(), mvText.getMoreView(), false)
    }

    /**
     * Passes a weather entry's detail tap unchanged to the listener held by the base class.
     */
    override fun onBotDetailClick(position: Int, startDate: String, endDate: String) {
        onMessageListener!!.onWeatherMoreInfoClick(position, startDate, endDate)
    }

    /**
     * Item long presses from the adapter go to the row's own long-click handling.
     */
    override fun onBotLongClick() {
        onLongClick(itemView)
    }
}
