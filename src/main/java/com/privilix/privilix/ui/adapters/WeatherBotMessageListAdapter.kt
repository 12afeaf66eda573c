/*
 * Shows daily weather forecasts from a bot message as fixed-width cards in a RecyclerView. Each
 * bind builds a text summary from the item's ranges, loads its icon, sets its margins from its
 * position in the list and attaches click handlers. Every holder reads the shared weathers list,
 * the listener and the optional city. Long presses go to the listener on every card, but detail
 * clicks go out only when a city is present.
 */
package com.privilix.privilix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.message.bot.MessageBotWeatherCity
import com.privilix.privilix.entities.message.bot.MessageBotWeatherItem
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils

/**
 * A null weathers list shows no cards. The city is needed only for detail clicks.
 */
class WeatherBotMessageListAdapter(private val weathers: List<MessageBotWeatherItem>?, private val onItemClickListener: OnBotClickListener,private val messageBotWeatherCity:MessageBotWeatherCity?) :
        RecyclerView.Adapter<WeatherBotMessageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_weather, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount returns 0 for a null list, so RecyclerView does not bind any position when
        // weathers is null.
        holder.setWeathers(weathers!![position], position)
    }

    override fun getItemCount(): Int {
        return weathers?.size ?: 0
    }

    /**
     * The host gets long presses, and detail requests that carry the city id, the item's UTC date
     * string and a display title.
     */
    interface OnBotClickListener {
        fun onBotLongClick()
        fun onBotDetailClick(cityId: Int, utc: String, title: String)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvInfo: MoreView = itemView.findViewById(R.id.mv_text)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val layout: ConstraintLayout = itemView.findViewById(R.id.layout)

        fun setWeathers(messageBotWeatherItem: MessageBotWeatherItem, i: Int) {
            // Holders are reused, so the previous card's bitmap is cleared first. Otherwise it
            // would stay visible until the new icon finishes loading.
            ivIcon.setImageBitmap(null)

            val localDateString: String = DateHelper.convertDateToChatHotel(messageBotWeatherItem.date.local)
            val temperature = messageBotWeatherItem.temperature.air
            val wind = messageBotWeatherItem.wind
            val pressure = messageBotWeatherItem.pressure
            val humidity = messageBotWeatherItem.humidity

            // A fixed header holds the local date, and the body appends each value after its
            // localized label. Temperature, wind and pressure show a min-to-max range. Average
            // temperature and humidity show single values.
            var textAll: String = "Прогноз на $localDateString"
            val text = "\n" +
                    "${messageBotWeatherItem.description.name}" +
                    "\n\n" +
                    itemView.context.getString(R.string.temperature_text) + " " +
                    "${temperature.min.c}°C до ${temperature.max.c}°C\n" +
                    itemView.context.getString(R.string.avg_temperature_text) + " " +
                    "${temperature.avg.c}°C\n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.wind_text) + " " +
                    "${wind.speed.min.ms} м/c до ${wind.speed.max.ms} м/c\n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.pressure_text) + " " +
                    "${pressure.mmHgAtm.min} мм.рт.ст. до ${pressure.mmHgAtm.max} мм.рт.ст.\n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.humidity_text) + " " +
                    "${humidity.percent.avg}%"
            textAll += text
            tvInfo.text = textAll

            // The same options and loader are used in the detail adapter, so icons look the same
            // in both lists.
            val requestOptions: RequestOptions = Utils.getGlideOptionsFitCenterWeather(
                    false,
                    false
            )
            Utils.loadImageWithListener(ivIcon,
                    messageBotWeatherItem.icon.url,
                    requestOptions,
                    null)

            // Every card is 250dp wide, and its height follows its content.
            val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    ConverterHelper.getPxFromDp(itemView.context, 250),
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )

            lp.topMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
            lp.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
            // The outer edges of the list get 7dp, and neighbouring cards get 4dp each, so there
            // is an 8dp gap between them. With a single item only the first branch runs, so its
            // right margin is 4dp, not 7dp.
            if (i == 0) {
                lp.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
                lp.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 4)
            } else if (i == weathers!!.size - 1) {
                lp.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 4)
                lp.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
            } else {
                lp.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 4)
                lp.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 4)
            }

            // The margins go on the inner layout, not on itemView, so they are applied again on
            // every bind and are not carried over from a reused holder.
            layout.layoutParams = lp


            itemView.setOnLongClickListener {
                onItemClickListener.onBotLongClick()
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                false
            }

            // The text view has its own handler, so a long press on the text also reaches the
            // listener.
            tvInfo.setOnLongClickListener {
                onItemClickListener.onBotLongClick()
                false
            }

            itemView.setOnClickListener {

                // Without a city there is no id to send, so a tap does nothing.
                if (messageBotWeatherCity != null) {

                    // The title reuses the same formatted local date shown in the card header.
                    val title: String = "${itemView.context.getString(R.string.chat_message_detail_weather)} $localDateString"
                    onItemClickListener.onBotDetailClick(messageBotWeatherCity.id, messageBotWeatherItem.date.utc, title)
                }
            }
        }
    }
}
