/*
 * Renders a chat message that carries an event reservation: time, a fixed caption, then name,
 * place, address, event date, event time and price. The price is first filled in on the main
 * thread from Utils.getKassaPrice with the currency appended. MyTaskOnGetCurrency then recomputes
 * it on a background thread, passing the currency as a third argument, and writes the result into
 * the same TextView. Because holders are recycled, setMessage clears every field and cancels the
 * previous task before it binds new data.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.view.View
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener

class AfishaViewHolder(
        itemView: View,
        service: Service,
        tariff: Tariff) : ChatViewHolder(itemView, service, tariff) {

    private val mvText = itemView.findViewById<MoreView>(R.id.mv_text)

    private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)

    private val tvName: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvName)
    private val tvPlaceName: TextView = itemView.findViewById(R.id.tvPlaceName)
    private val tvAddress: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvAddress)
    private val tvPrice: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvPrice)
    private val tvDateEvent: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvDate)
    private val tvTimeEvent: TextView = itemView.findViewById(com.privilix.privilix.R.id.tvTime)
    /**
     * Holds the last task started by this holder so that the next bind can cancel it.
     */
    private var currencyTask: MyTaskOnGetCurrency? = null

    override fun setMessage(message: Message, isLast: Boolean, position: Int, onItemMessageListener: OnItemMessageListener) {
        super.setMessage(message, isLast, position, onItemMessageListener)
        tvDate.text = message.time
        mvText.text = mvText.context.getString(R.string.chat_message_afisha)

        // Cleared first so a reused holder shows no leftover text when the message has no afisha
        // part or no afishaForChat.
        tvName.text = ""
        tvPlaceName.text = ""
        tvPrice.text = ""
        tvDateEvent.text = ""
        tvTimeEvent.text = ""
        tvAddress.text = ""
        // Per AsyncTask, a cancelled task skips onPostExecute even if doInBackground finishes, so
        // an earlier message's price cannot overwrite this row.
        currencyTask?.cancel(false)



        if(message.messagePartsAfisha != null) {
            val afishaReservation = message.messagePartsAfisha?.let { it.afishaForChat }
            if(afishaReservation != null) {
                tvName.text = afishaReservation.name
                tvPlaceName.text = afishaReservation.placeName
                // Falls back to the place name when the address is null or empty. For example, an
                // address of "" shows placeName on both lines.
                tvAddress.text = if(afishaReservation.address != null && afishaReservation.address?.isNotEmpty()!!) afishaReservation.address else afishaReservation.placeName
                tvDateEvent.text = DateHelper.convertStringTo_ddMMMyyyy(afishaReservation.date)
                tvTimeEvent.text = DateHelper.convertStringTo_HHmm(afishaReservation.date)
                // This initial text uses only min and max with the currency appended, and stays
                // visible until the background task replaces it.
                val result = Utils.getKassaPrice(afishaReservation.minPrice, afishaReservation.maxPrice) + afishaReservation.currency
                tvPrice.text = result
                // Price range and currency, converted in the background
                val infoForChat = arrayListOf<Any?>()
                // The order is fixed: index 0 is min, 1 is max and 2 is currency, and
                // doInBackground reads them by these positions.
                infoForChat.add(if (afishaReservation.minPrice != null) afishaReservation.minPrice!! as Float else null)
                infoForChat.add(if (afishaReservation.maxPrice != null) afishaReservation.maxPrice!! as Float else null)
                // A null currency is sent to the background call as "RUB".
                infoForChat.add(afishaReservation.currency ?: "RUB")
                val getCurrencyTask = MyTaskOnGetCurrency()
                // The TextView travels with the input so that onPostExecute knows which view to
                // update.
                getCurrencyTask.execute(Pair(infoForChat, tvPrice))
                currencyTask = getCurrencyTask

            }
        }

        mvText.setOnLongClickListener(this)

    }

    /**
     * A nested rather than inner class, so it holds no reference to the holder. The target view
     * reaches it only inside the input Pair.
     */
    @SuppressLint("StaticFieldLeak")
    class MyTaskOnGetCurrency : AsyncTask<Pair<ArrayList<Any?>, TextView>, Void, Pair<String, TextView>>() {

        /**
         * Runs off the main thread and only builds the string, which it returns together with the
         * view. Null min or max values are passed through as null.
         */
        override fun doInBackground(vararg infoForChat: Pair<ArrayList<Any?>, TextView>): Pair<String, TextView> {
            val result = Utils.getKassaPrice(if (infoForChat[0].first[0] != null) infoForChat[0].first[0] as Float else null,
                    if (infoForChat[0].first[1] != null) infoForChat[0].first[1] as Float else null,
                    infoForChat[0].first[2] as String)
            return Pair(result, infoForChat[0].second)
        }

        override fun onPostExecute(result: Pair<String, TextView>) {
            super.onPostExecute(result)
            // Runs on the main thread, which is the only place the view is written.
            result.second.text = result.first
        }
    }

}
