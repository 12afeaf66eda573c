/*
 * Shows one bot weather forecast as a row of fixed-width cards, each holding single readings
 * rather than ranges. On every bind a holder formats its item's date and values into text and
 * loads the icon. It then sends long presses to the listener and sets its margins from its
 * position in the shared weathers list. Unlike the daily adapter, it has no tap action and no
 * city.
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
import com.privilix.privilix.entities.message.bot.MessageBotWeatherDetailItem
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils

/**
 * A null weathers list gives a count of zero, so no card is ever bound.
 */
class WeatherDetailBotMessageListAdapter(private val weathers: List<MessageBotWeatherDetailItem>?, private val onItemClickListener: OnBotClickListener) :
        RecyclerView.Adapter<WeatherDetailBotMessageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_weather_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! cannot fail here, because a null list reports zero items and so no position is
        // bound.
        holder.setWeathers(weathers!![position], position)
    }

    override fun getItemCount(): Int {
        return weathers?.size ?: 0
    }

    /**
     * Long press is the only event the host receives from these cards.
     */
    interface OnBotClickListener {
        fun onBotLongClick()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvInfo: MoreView = itemView.findViewById(R.id.mv_text)
        private val ivIcon: ImageView = itemView.findViewById(R.id.iv_icon)
        private val layout: ConstraintLayout = itemView.findViewById(R.id.layout)

        fun setWeathers(messageBotWeatherItem: MessageBotWeatherDetailItem, i: Int) {
            // Clearing the reused holder's image stops the last item's icon from showing while the
            // new one loads.
            ivIcon.setImageBitmap(null)

            // This date formatter is the weather one, not the chat-hotel format used by the daily
            // adapter.
            val localDateString: String = DateHelper.convertDateToWeatherDate(messageBotWeatherItem.date.local)
            val temperature = messageBotWeatherItem.temperature.air
            val wind = messageBotWeatherItem.wind
            val pressure = messageBotWeatherItem.pressure
            val humidity = messageBotWeatherItem.humidity

            // The header holds the formatted date. Each reading then follows its localized label
            // with a fixed unit: °C, m/s, mmHg and percent.
            var textAll: String = "Прогноз на $localDateString"
            val text = "\n" +
                    "${messageBotWeatherItem.description.name}" +
                    "\n\n" +
                    itemView.context.getString(R.string.temperature_simple_text) + " " +
                    "${temperature.c}°C \n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.wind_simple_text) + " " +
                    "${wind.speed.ms} м/c \n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.pressure_text) + " " +
                    "${pressure.mmHgAtm} мм.рт.ст. \n" +
                    "" +
                    "\n" +
                    itemView.context.getString(R.string.humidity_text) + " " +
                    "${humidity.percent}%"
            textAll += text
            tvInfo.text = textAll

            // Same icon options and loader as the daily adapter.
            val requestOptions: RequestOptions = Utils.getGlideOptionsFitCenterWeather(
                    false,
                    false
            )
            Utils.loadImageWithListener(ivIcon,
                    messageBotWeatherItem.icon.url,
                    requestOptions,
                    null)

            itemView.setOnLongClickListener {
                onItemClickListener.onBotLongClick()
                // Returning false does not consume the long press, so any other long-click
                // handling on the view still gets it.
                false
            }

            // A separate handler on the text view makes sure a long press on the text still
            // reaches the listener.
            tvInfo.setOnLongClickListener {
                onItemClickListener.onBotLongClick()
                false
            }

            // Cards are 250dp wide, with height fitted to the text.
            val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    ConverterHelper.getPxFromDp(itemView.context, 250),
                    FrameLayout.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
            lp.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 7)
            // The first card gets 7dp on the left and the last gets 7dp on the right. All other
            // sides get 4dp. If there is only one item, the first branch wins and its right margin
            // stays 4dp.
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

            // The layout params are replaced on every bind, so a recycled holder never keeps
            // margins meant for another position.
            layout.layoutParams = lp
        }
    }
}
