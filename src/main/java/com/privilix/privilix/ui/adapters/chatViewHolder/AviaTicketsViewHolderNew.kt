/*
 * Turns a chat message that carries air tickets into a flight card. setMessage resets the holder,
 * converts the tickets into routes through Utils.getAviaRoutes and shows only the first route
 * through setTicketInfo. It then starts a background task that looks up a currency label.
 * setTicketInfo fills the outbound leg and, when one exists, the return leg: the first segment's
 * departure, the last segment's arrival, a stop count, and either an airline logo or a colored
 * badge with letters. The price field is shared: setTicketInfo writes it and the task's
 * onPostExecute appends the currency to it. Because views are recycled, each bind cancels the
 * previous task, and a task writes only while it is still the current one.
 */
package com.privilix.privilix.ui.adapters.chatViewHolder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.privilix.privilix.R
import com.privilix.privilix.customView.MoreView
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.awad.AviaRouteNew
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.utils.OwnUtils

import java.util.ArrayList
import java.util.Random

class AviaTicketsViewHolderNew(
        view: View,
        service: Service?,
        tariff: Tariff?
) : ChatViewHolder(view, service, tariff) {

    /**
     * Price of the outbound leg's first segment from the latest setTicketInfo, or null when there
     * is none. onPostExecute reads it with orEmpty, so a missing price leaves only the currency
     * label.
     */
    private var price: String? = null
    /**
     * The task started by the most recent bind. It also serves as an identity token, so a result
     * from an older bind is dropped.
     */
    private var currencyTask: MyTaskOnGetCurrency? = null
    private val tvDate: TextView = view.findViewById(R.id.tv_date)
    private val mvText: MoreView = itemView.findViewById(R.id.mv_text)
    private val llBackWay: ConstraintLayout = view.findViewById(R.id.ll_back_way)
    private val tvIconOneWay: TextView = view.findViewById(R.id.tv_icon_one)
    private val ivIconOneWay: ImageView = view.findViewById(R.id.iv_icon_one)
    private val tvDepartFrom: TextView = view.findViewById(R.id.tv_depart_from)
    private val tvDepartFromDate: TextView = view.findViewById(R.id.tv_depart_from_date)
    private val tvDepartFromTime: TextView = view.findViewById(R.id.tv_depart_from_time)
    /**
     * Although typed as a TextView, it shows the number of outbound stops, which is the segment
     * count minus one.
     */
    private val ivDepartFrom: TextView = view.findViewById(R.id.tv_depart_count)
    private val tvDepartTo: TextView = view.findViewById(R.id.tv_arrive_to)
    private val tvDepartToDate: TextView = view.findViewById(R.id.tv_arrive_to_date)
    private val tvDepartToTime: TextView = view.findViewById(R.id.tv_depart_to_time)
    private val ivIconBackWay: ImageView = view.findViewById(R.id.iv_icon_back)
    private val tvIconBackWay: TextView = view.findViewById(R.id.tv_icon_back)
    private val tvDepartFromBack: TextView = view.findViewById(R.id.tv_depart_from_back)
    private val tvDepartFromDateBack: TextView = view.findViewById(R.id.tv_depart_from_date_back)
    private val tvDepartFromTimeBack: TextView = view.findViewById(R.id.tv_depart_from_time_back)
    /**
     * Stop count for the return leg, computed the same way as the outbound one.
     */
    private val ivDepartFromBack: TextView = view.findViewById(R.id.tv_arrive_count)
    private val tvDepartToBack: TextView = view.findViewById(R.id.tv_arrive_to_back)
    private val tvDepartToDateBack: TextView = view.findViewById(R.id.tv_arrive_to_date_back)
    private val tvDepartToTimeBack: TextView = view.findViewById(R.id.tv_arrive_to_time_back)
    private val tvSum: TextView = view.findViewById(R.id.tv_sum)
    private val tvTitleDepart: TextView = view.findViewById(R.id.tv_title_depart)
    private val tvDateDepart: TextView = view.findViewById(R.id.tv_date_depart)
    private val tvTitleArrive: TextView = view.findViewById(R.id.tv_title_arrive)
    private val tvDateArrive: TextView = view.findViewById(R.id.tv_date_arrive)


    /**
     * set message for view
     * @param message - Message
     * @param isTheirMessage  - boolean (is their or own message)
     * @param position - int
     */
    override fun setMessage(
            message: Message,
            isTheirMessage: Boolean,
            position: Int,
            onItemMessageListener: OnItemMessageListener
    ) {
        super.setMessage(message, isTheirMessage, position, onItemMessageListener)
        // cancel(false) does not interrupt a lookup that is already running. AsyncTask then
        // delivers that result to onCancelled instead of onPostExecute. Clearing the field also
        // makes any task from an earlier bind fail the identity check.
        currencyTask?.cancel(false)
        currencyTask = null
        tvDate.text = message.time
        mvText.text = mvText.context.getString(R.string.chat_message_flight)

        // If the message has no ticket part, a null or empty ticket list, or yields no routes,
        // only the date and label are set. The ticket views keep their current contents and no
        // currency task starts.
        message.messagePartsAviaTicketNew?.let {
            it.aviaTickets?.let { aviaTickets ->
                if (aviaTickets.size > 0) {
                    val routes: List<AviaRouteNew> = Utils.getAviaRoutes(ArrayList(aviaTickets))

                    if (routes.isNotEmpty()) {
                        // Only the first route is displayed; any further routes are ignored.
                        val route: AviaRouteNew = routes[0]
                        setTicketInfo(route)
                        val context: Context = itemView.context
                        currencyTask = MyTaskOnGetCurrency(context)
                        // The route is the single parameter, and doInBackground reads the currency
                        // from its listSendedTicket.
                        currencyTask?.execute(route)
                    }
                }
            }
        }
    }

    /**
     * The inner task holds this holder and the given context until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    inner class MyTaskOnGetCurrency(private val context: Context) : AsyncTask<AviaRouteNew, Void, String>() {
        /**
         * Only params[0] is read, and setMessage always passes exactly one route.
         */
        override fun doInBackground(vararg params: AviaRouteNew): String {
            return Utils.getCurrency(
                    params[0].listSendedTicket.currency,
                    context
            )
        }

        override fun onPostExecute(result: String) {
            super.onPostExecute(result)
            // Drops results from tasks that a newer bind has replaced.
            if (currencyTask !== this) return
            // For example, a price of "12500" and a lookup result X produce "12500 X". With a null
            // price the text is " X".
            tvSum.text = "${price.orEmpty()} $result"
        }
    }

    /**
     * set ticket info in views
     * @param route - AviaRouteNew
     */
    private fun setTicketInfo(route: AviaRouteNew) {
        // Clears icons, badges and the price so a recycled view shows nothing from its previous
        // message before the new values are set.
        tvIconOneWay.visibility = View.GONE
        tvIconBackWay.visibility = View.GONE
        price = null
        tvSum.text = null
        ivIconBackWay.setImageBitmap(null)
        ivIconOneWay.setImageBitmap(null)

        // Palette for the fallback badge. It must not be empty, because nextInt(colorsList.size)
        // needs a positive bound.
        val colorsList: List<Int> = OwnUtils.getColors(tvDate.context, R.array.ticket_colors)
        val options = Utils.getGlideOptionsCenterCrop(
                false,
                false
        )

        // The outbound views are filled only when this leg has at least one segment. Otherwise
        // they keep their earlier text.
        if (route.from?.route != null && !route.from!!.route.isEmpty()) {
            val firstWay = route.from?.route?.first()
            // firstWay is the first segment and backWay the last segment of the same leg. With one
            // segment they are the same object. For segments A→B and B→C the title becomes "A -
            // C".
            val backWay = route.from?.route?.last()

            if (firstWay != null && backWay != null) {

                //инициализация заголовка
                val titleOW = "${firstWay.departure.airport_code} - ${backWay.arrival.airport_code}"
                tvTitleDepart.text = titleOW
                tvDateDepart.text =
                        DateHelper.convertDateToFlightResultDayFormat(firstWay.departure.date)
            }

            if (firstWay != null) {
                tvDepartFrom.text = firstWay.departure.airport_code
                tvDepartFromDate.text =
                        DateHelper.convertDateToFlightResultDateFormat(firstWay.departure.date)
                tvDepartFromTime.text =
                        DateHelper.convertDateToFlightResultTimeFormat(firstWay.departure.date)
                // The price comes from the first segment only. tvSum shows it without a currency
                // until the task completes.
                price = firstWay.price

                tvSum.text = price

                // A non-empty logo URL goes to Glide together with tvIconOneWay. Otherwise the
                // holder draws a tinted badge with letters.
                if (firstWay.airline.url != null && "" != firstWay.airline.url) {

                    val tvLine = tvIconOneWay
                    Utils.loadTicketIconWithGlide(
                            ivIconOneWay,
                            tvLine,
                            firstWay.airline.url,
                            options
                    )
                } else {
                    tvIconOneWay.visibility = View.VISIBLE
                    // The color is picked again on every bind, so the same airline's badge can
                    // change color after the view is recycled.
                    val randomColor = Random().nextInt(colorsList.size)
                    val mark = ContextCompat.getDrawable(
                            tvDepartFrom.context,
                            R.drawable.bg_mark_count
                    )
                    // SRC_IN keeps the drawable's shape and replaces its pixels with the chosen
                    // color.
                    mark?.colorFilter =
                            PorterDuffColorFilter(colorsList[randomColor], PorterDuff.Mode.SRC_IN)
                    ivIconOneWay.setImageDrawable(mark)
                    if (firstWay.airline.code != null && firstWay.airline.code.isNotEmpty()) {
                        // Codes longer than three characters are cut to their first two, for
                        // example "ABCD" becomes "AB". Codes of one to three characters, such as
                        // "ABC", are shown whole.
                        if (firstWay.airline.code.length > 3) {
                            tvIconOneWay.text = firstWay.airline.code.substring(0, 2)
                        } else {
                            tvIconOneWay.text = firstWay.airline.code
                        }
                    } else {
                        tvIconOneWay.text = ""
                    }
                }
            }

            if (backWay != null) {
                tvDepartTo.text = backWay.arrival.airport_code
                tvDepartToTime.text =
                        DateHelper.convertDateToFlightResultTimeFormat(backWay.arrival.date)
                tvDepartToDate.text =
                        DateHelper.convertDateToFlightResultDateFormat(backWay.arrival.date)
            }

            // With 3 segments the count is visible and reads "2". With 1 segment it is hidden,
            // although its text is set to "0".
            val countOfFlight: Int = route.from?.route?.size ?: 0
            ivDepartFrom.visibility = if (countOfFlight > 1) View.VISIBLE else View.GONE
            ivDepartFrom.text = (countOfFlight - 1).toString()
        }

        // A return leg with segments shows the whole return block. Otherwise the else branch hides
        // it, so a recycled view does not keep an earlier return trip.
        if (route.to?.route != null && !route.to!!.route.isEmpty()) {
            llBackWay.visibility = View.VISIBLE
            tvDepartFromBack.visibility = View.VISIBLE
            tvDepartFromDateBack.visibility = View.VISIBLE
            tvDepartFromTimeBack.visibility = View.VISIBLE
            tvDepartToBack.visibility = View.VISIBLE
            tvDepartToDateBack.visibility = View.VISIBLE
            tvDepartToTimeBack.visibility = View.VISIBLE
            tvDateArrive.visibility = View.VISIBLE
            tvTitleArrive.visibility = View.VISIBLE
            // As on the outbound leg, these are the first and last segments of the return leg.
            val firstWay = route.to?.route?.first()
            val backWay = route.to?.route?.last()

            if (firstWay != null && backWay != null) {
                //инициализация заголовка
                val titleOW = "${firstWay.departure.airport_code} - ${backWay.arrival.airport_code}"
                tvTitleArrive.text = titleOW
                tvDateArrive.text =
                        DateHelper.convertDateToFlightResultDayFormat(firstWay.departure.date)
            }

            if (firstWay != null) {

                tvDepartFromBack.text = firstWay.departure.airport_code
                tvDepartFromTimeBack.text =
                        DateHelper.convertDateToFlightResultTimeFormat(firstWay.departure.date)
                tvDepartFromDateBack.text =
                        DateHelper.convertDateToFlightResultDateFormat(firstWay.departure.date)
                // Same choice between logo and badge as on the outbound leg, using the return
                // leg's own first segment.
                if (firstWay.airline.url != null && "" != firstWay.airline.url) {
                    Utils.loadTicketIconWithGlide(
                            ivIconBackWay,
                            tvIconBackWay,
                            firstWay.airline.url,
                            options
                    )
                } else {
                    tvIconBackWay.visibility = View.VISIBLE
                    val randomColor = Random().nextInt(colorsList.size)
                    // Uses tvDepartFrom's context, which is the same item view context as the
                    // return-leg views.
                    val mark = ContextCompat.getDrawable(
                            tvDepartFrom.context,
                            R.drawable.bg_mark_count
                    )
                    mark?.colorFilter =
                            PorterDuffColorFilter(
                                    colorsList[randomColor],
                                    PorterDuff.Mode.SRC_IN
                            )
                    ivIconBackWay.setImageDrawable(mark)
                    if (firstWay.airline.code != null && firstWay.airline.code.isNotEmpty()) {
                        if (firstWay.airline.code.length > 3) {
                            tvIconBackWay.text = firstWay.airline.code.substring(0, 2)
                        } else {
                            tvIconBackWay.text = firstWay.airline.code
                        }
                    } else {
                        tvIconBackWay.text = ""
                    }
                }
            }

            if (backWay != null) {
                tvDepartToBack.text = backWay.arrival.airport_code
                tvDepartToTimeBack.text =
                        DateHelper.convertDateToFlightResultTimeFormat(backWay.arrival.date)
                tvDepartToDateBack.text =
                        DateHelper.convertDateToFlightResultDateFormat(backWay.arrival.date)
            }

            // Same stop-count rule as on the outbound leg: segments minus one, visible only above
            // one segment.
            val countOfFlight: Int = route.to?.route?.size ?: 0
            ivDepartFromBack.visibility = if (countOfFlight > 1) View.VISIBLE else View.GONE
            ivDepartFromBack.text = (countOfFlight - 1).toString()

        } else {
            llBackWay.visibility = View.GONE
            tvDepartFromBack.visibility = View.GONE
            tvDepartFromDateBack.visibility = View.GONE
            tvDepartFromTimeBack.visibility = View.GONE
            tvDepartToBack.visibility = View.GONE
            tvDepartToDateBack.visibility = View.GONE
            tvDepartToTimeBack.visibility = View.GONE
            tvDateArrive.visibility = View.GONE
            tvTitleArrive.visibility = View.GONE
        }
        // Long presses on the text go to this holder as the listener. The listener is registered
        // only when a route was found.
        mvText.setOnLongClickListener(this)
    }
}
