/*
 * Binds one rate row of an expandable hotel-room list. Its views are looked up once in init, and
 * fillContent must run on every bind. Each bind sets the room name, the bedding type, the price
 * and the night count. It rebuilds the services list from scratch and points both click listeners
 * at the current rate. It then finds the rate inside `parents` to number the row and choose its
 * background. The first payment type supplies price, currency and cancellation terms for both the
 * labels and the ask callback.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.privilix.privilix.R
import com.privilix.privilix.entities.hotels.HotelItemSearch
import com.privilix.privilix.entities.hotels.HotelItemSearchRates
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnRateClickListener
import com.privilix.privilix.ui.adapters.hotelRooms.ChildViewHolder
import com.privilix.privilix.ui.adapters.hotelRooms.ParentListItem
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.StringFormat
import com.privilix.privilix.utils.convertDate

class RatesViewHolder(itemView: View) : ChildViewHolder(itemView) {

    private val tvName: TextView
    private val tvNumber: TextView
    private val tvSecondName: TextView
    private val tvPrice: TextView
    private val tvCount: TextView
    private val llServices: LinearLayout
    private val tvBooking: TextView
    private val tvGuest: TextView
    private val llAsk: LinearLayout

    /**
     * Shown on the booking button and passed to onRateClick. Nothing in this class reassigns it.
     */
    private var title = "Оплатить онлайн"

    /**
     * Size of the parent group that holds this rate and the rate's index in it, set by the search
     * in fillContent. If no group contains the rate, both keep the values from the previous bind.
     */
    private var childCount = 0
    private var positionM = 0

    init {
        this.tvName = itemView.findViewById(R.id.tv_main_name)
        this.tvNumber = itemView.findViewById(R.id.tvNumber)
        this.tvSecondName = itemView.findViewById(R.id.tv_second_name)
        this.tvPrice = itemView.findViewById(R.id.tv_sum)
        this.tvCount = itemView.findViewById(R.id.tv_count)
        this.llServices = itemView.findViewById(R.id.ll_common)
        this.tvBooking = itemView.findViewById(R.id.tv_booking)
        this.tvGuest = itemView.findViewById(R.id.tv_guest)
        this.llAsk = itemView.findViewById(R.id.ll_ask)
    }

    @SuppressLint("SetTextI18n")
    fun fillContent(itemRates: HotelItemSearchRates, onRateClickListener: OnRateClickListener, hotelItemBooking: HotelItemSearch,
                    checkin: String, checkout: String, guests: String, parents: List<ParentListItem>) {

        val toolbarTitle = itemRates.room_name ?: ""
        val secondToolbarTitle = itemRates.name_struct?.bedding_type ?: ""

        this.tvName.text = toolbarTitle
        this.tvSecondName.text = secondToolbarTitle
        // GONE rather than INVISIBLE, so a rate without a bedding type takes no space for that
        // line.
        this.tvSecondName.visibility = if (secondToolbarTitle.isNotEmpty()) View.VISIBLE else View.GONE
        val days = DateHelper.getCountOfDays(checkin, checkout)
        // The first payment type supplies the price, currency and cancellation terms; the list
        // may be empty.
        val paymentTypes = itemRates.payment_types.firstOrNull()
        // Display values win over raw ones. For example, a null show_amount, an amount of "5000"
        // and no currency codes give the formatted 5000 plus OwnUtils.getCurrency("RUB"). The same
        // string is handed to onRateClickForAsk.
        val price = StringBuilder().append(StringFormat.getStringPrice(paymentTypes?.show_amount ?: paymentTypes?.amount ?: ""))
                .append(" ")
                .append(OwnUtils.getCurrency(paymentTypes?.show_currency_code ?: paymentTypes?.currency_code ?: "RUB"))
                .toString()
        this.tvPrice.text = price
        tvGuest.text = guests
        // `days` also picks the plural form, so 1 night and 5 nights get different word endings.
        this.tvCount.text = "за $days ${tvPrice.context.resources.getQuantityString(R.plurals.hotel_night_count, days)}"

        // The holder is reused for other rates, so without this the service rows of earlier binds
        // would pile up.
        llServices.removeAllViews()

        if (itemRates.meal != null) {
            // It is inflated with no parent, so the root's XML layout params are dropped and
            // addView applies the LinearLayout defaults.
            val details = LayoutInflater.from(llServices.context).inflate(R.layout.item_hotel_room_service, null, false)
            val tvName = details.findViewById<TextView>(R.id.tv_name)
            tvName.text = itemRates.meal?.name ?: ""
            llServices.addView(details)
        }

        if (itemRates.payment_types.isNotEmpty()) {
            // A payment type without cancellation_penalties adds no cancellation row at all.
            val cancelData = itemRates.payment_types[0].cancellation_penalties
            if (cancelData != null) {
                val details = LayoutInflater.from(llServices.context).inflate(R.layout.item_hotel_room_service, null, false)
                val tvName = details.findViewById<TextView>(R.id.tv_name)
                // A null or empty deadline means the no-cancellation label. Otherwise the
                // timestamp is reformatted from yyyy-MM-dd'T'HH:mm:ss to dd.MM.yyyy.
                if (cancelData.free_cancellation_before.isNullOrEmpty()) {
                    tvName.text = "Без отмены платежа"
                } else {
                    tvName.text = "Бесплатная отмена до ${cancelData.free_cancellation_before?.convertDate("yyyy-MM-dd'T'HH:mm:ss", "dd.MM.yyyy")}"
                }
                llServices.addView(details)
            }
        }

        // The card-payment row is added for every rate, whatever its payment types.
        val details = LayoutInflater.from(llServices.context).inflate(R.layout.item_hotel_room_service, null, false)
        val tvName = details.findViewById<TextView>(R.id.tv_name)
        tvName.text = "Оплата картой в момент бронирования, сборы за оплату картой не взимаются."
        llServices.addView(details)

        // Amenities use the "additional" row layout and come after the fixed rows.
        for (j in itemRates.amenities_data.indices) {
            val service = itemRates.amenities_data[j]
            val additionalService = LayoutInflater.from(llServices.context).inflate(R.layout.item_hotel_room_service_additional, null, false)
            val tvAdditionalName = additionalService.findViewById<TextView>(R.id.tv_name)
            tvAdditionalName.text = service.name
            llServices.addView(additionalService)
        }

        tvBooking.text = title
        // Listeners are set again on each bind, so a recycled view reports the rate it shows now.
        tvBooking.setOnClickListener {
            onRateClickListener.onRateClick(itemRates.book_hash, hotelItemBooking.search_rooms_id, title)
        }

        llAsk.setOnClickListener {
            onRateClickListener.onRateClickForAsk(hotelItemBooking, itemRates, price)
        }

        // Horizontal margins of 11dp are applied on the last line and replace itemView's existing
        // layout params.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        lp.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        lp.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 0)

        // Find this rate within its parent group to number it and pick the background
        val size = parents.size
        // Rates are matched with equals, and the first match in a group records that group's size
        // and index. The break ends only the scan of that group; later groups are still scanned.
        for (i in 0 until size) {
            val parentInfo = parents[i]

            for (x in parentInfo.childItemList.indices) {
                val parentItemList = parentInfo.childItemList[x]

                if (parentItemList == itemRates) {
                    this.childCount = parentInfo.childItemList.size
                    positionM = x
                    tvNumber.text = (x + 1).toString()
                    break
                }
            }
        }

        // Only the last child of its group gets the "opened" background. For example, with 3
        // children, index 2 matches childCount-1 = 2.
        if (positionM == childCount-1) {
            itemView.setBackgroundResource(R.drawable.balloon_bg_hotel_room_opened)
        } else {
            itemView.setBackgroundResource(R.drawable.balloon_bg_hotel_room_closed)
        }

        itemView.layoutParams = lp
    }

}
