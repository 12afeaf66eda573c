/*
 * Shows a mixed list of request cards in a RecyclerView: flights, trains, restaurants, hotels,
 * transfers and generic requests, plus empty filler items. Each card kind has a small and an
 * expanded form that share one layout. getItemViewType picks the form by comparing the row index
 * with six opened-position fields, and the itemOpenClose* methods keep at most one of those fields
 * set. onCreateViewHolder and onBindViewHolder then build and fill the matching holder. Tapping a
 * small card triggers a full rebind, after which the expanded holder animates its content area
 * open; tapping the expanded card fades and shrinks that area.
 */
package com.privilix.privilix.ui.adapters

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CardsViews
import com.privilix.privilix.entities.request.RequestPartAny
import com.privilix.privilix.entities.request.RequestPartEmpty
import com.privilix.privilix.entities.request.RequestPartFlights
import com.privilix.privilix.entities.request.RequestPartHotels
import com.privilix.privilix.entities.request.RequestPartRestaurants
import com.privilix.privilix.entities.request.RequestPartTrains
import com.privilix.privilix.entities.request.RequestPartTransfers
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper

import java.util.Locale

/**
 * benefits holds one request part per row as Any?, so kinds can mix in one list. The row's runtime
 * class decides its card type, and onBindViewHolder casts the element back to that class.
 * onCardInfoClickListener may be null, in which case info taps and open/close notices are dropped.
 * onCancelRequest is called with the request id whenever a visible cancel label is tapped. The
 * context is read only once, to fetch the no-cards text handed with the icon to the base class.
 */
class CardsListAdapter(
    private val onCardInfoClickListener: OnCardInfoClickListener?,
    private var benefits: ArrayList<Any?>,
    context: Context,
    val onCancelRequest: (id: Long) -> Unit)
    : EmptyRecyclerViewAdapter(
    context.getString(R.string.no_cards),
    R.drawable.icon_no_benefits
) {

    /**
     * Index of the expanded flight card, or -1 when none is expanded. Together with the five
     * fields below it forms the open state. Every itemOpenClose* call writes all six fields, so
     * after any such call at most one holds an index. Example: after itemOpenCloseHotel(3),
     * openedHotelPosition is 3 and the other five are -1.
     */
    private var openedFlightPosition: Int = -1
    private var openedTransferPosition: Int = -1
    private var openedTrainsPosition: Int = -1
    private var openedRestPosition: Int = -1
    private var openedHotelPosition: Int = -1
    /**
     * All six fields start at -1, so the first layout shows every card in its small form.
     */
    private var openedAnyPosition: Int = -1

    /**
     * Each card kind inflates the same layout for both of its forms; the full and small holders
     * differ only in how they bind and react to taps. The empty filler builds its view in code
     * through CardsViews instead of inflating one. A view type matched by none of these codes is
     * created by the base class.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_FLIGHTS -> {
                // attachToRoot is false because RecyclerView adds the row view itself; parent is
                // passed only so the layout's root params are resolved against it.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_flight, parent, false)
                FlightViewHolder(view)
            }
            TYPE_FLIGHTS_SMALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_flight, parent, false)
                FlightSmallViewHolder(view)
            }
            TYPE_TRAINS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_train, parent, false)
                TrainsViewHolder(view)
            }
            TYPE_TRAINS_SMALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_train, parent, false)
                TrainsSmallViewHolder(view)
            }
            TYPE_REST -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_rest, parent, false)
                RestaurantViewHolder(view)
            }
            TYPE_REST_SMALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_rest, parent, false)
                RestaurantSmallViewHolder(view)
            }
            TYPE_HOTELS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_hotel, parent, false)
                HotelViewHolder(view)
            }
            TYPE_HOTELS_SMALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_hotel, parent, false)
                HotelSmallViewHolder(view)
            }
            // Filler rows for RequestPartEmpty elements get a view made by
            // CardsViews.getEmptyLastItem rather than an inflated layout.
            TYPE_EMPTY -> EmptyCardViewHolder(CardsViews.getEmptyLastItem(parent.context))
            TYPE_TRANSFER_SMALL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_transfer, parent, false)
                TransferSmallViewHolder(view)
            }
            TYPE_TRANSFER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_market_transfer, parent, false)
                TransferViewHolder(view)
            }
            TYPE_ANY -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_market_any, parent, false)
                AnyViewHolder(view)
            }
            TYPE_ANY_SMALL -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_market_any, parent, false)
                AnySmallViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Dispatches on the holder class, which onCreateViewHolder chose from the view type, and casts
     * benefits[position] to the matching request class. Each cast holds because getItemViewType
     * chose the type from the same element. Small holders also receive the position, so they can
     * compare it with the opened index and pass it to itemOpenClose* on a tap. EmptyViewHolder
     * rows are bound by the base class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FlightViewHolder -> holder.onBind(benefits[position] as RequestPartFlights, onCardInfoClickListener)
            is FlightSmallViewHolder -> holder.onBind(benefits[position] as RequestPartFlights, onCardInfoClickListener, position)
            is HotelViewHolder -> holder.onBind(benefits[position] as RequestPartHotels, onCardInfoClickListener)
            is HotelSmallViewHolder -> holder.onBind(benefits[position] as RequestPartHotels, onCardInfoClickListener, position)
            is RestaurantViewHolder -> holder.onBind(benefits[position] as RequestPartRestaurants, onCardInfoClickListener)
            is RestaurantSmallViewHolder -> holder.onBind(benefits[position] as RequestPartRestaurants, onCardInfoClickListener, position)
            is TrainsViewHolder -> holder.onBind(benefits[position] as RequestPartTrains, onCardInfoClickListener)
            is TrainsSmallViewHolder -> holder.onBind(benefits[position] as RequestPartTrains, onCardInfoClickListener, position)
            is TransferViewHolder -> holder.onBind(benefits[position] as RequestPartTransfers, onCardInfoClickListener)
            is TransferSmallViewHolder -> holder.onBind(benefits[position] as RequestPartTransfers, onCardInfoClickListener, position)
            is AnyViewHolder -> holder.onBind(benefits[position] as RequestPartAny, onCardInfoClickListener)
            is AnySmallViewHolder -> holder.onBind(benefits[position] as RequestPartAny, onCardInfoClickListener, position)
            is EmptyCardViewHolder -> holder.onBind()
            is EmptyViewHolder -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The adapter types rows itself only when the list has more than one element; otherwise,
     * matching getItemCount, the base class decides. A request class yields its full type only at
     * the index stored in its own opened field. Example: benefits = [hotel, flight, flight] with
     * openedFlightPosition = 2 yields 701, 401, 400. An element of any other class, null included,
     * falls through to the base class type.
     */
    override fun getItemViewType(position: Int): Int {
        if (benefits.size > 1)
            return when {
                benefits[position] is RequestPartHotels -> {
                    if (openedHotelPosition == position) TYPE_HOTELS
                    else TYPE_HOTELS_SMALL
                }
                benefits[position] is RequestPartRestaurants -> {
                    if (openedRestPosition == position) TYPE_REST
                    else TYPE_REST_SMALL
                }
                benefits[position] is RequestPartTrains -> {
                    if (openedTrainsPosition == position) TYPE_TRAINS
                    else TYPE_TRAINS_SMALL
                }
                benefits[position] is RequestPartFlights -> {
                    if (openedFlightPosition == position) TYPE_FLIGHTS
                    else TYPE_FLIGHTS_SMALL
                }
                benefits[position] is RequestPartTransfers -> {
                    if (openedTransferPosition == position) TYPE_TRANSFER
                    else TYPE_TRANSFER_SMALL
                }
                benefits[position] is RequestPartAny -> {
                    if (openedAnyPosition == position) TYPE_ANY
                    else TYPE_ANY_SMALL
                }
                // RequestPartEmpty has no expanded form, so it always maps to TYPE_EMPTY.
                benefits[position] is RequestPartEmpty -> TYPE_EMPTY
                else -> super.getItemViewType(position)
            }

        return super.getItemViewType(position)
    }


    /**
     * With two or more elements, every element is a row. With one element or none, the count comes
     * from the base class, which holds the no-cards text and icon. Example: three elements give
     * three rows, while a single element is not shown as a card.
     */
    override fun getItemCount(): Int {
        val itemCount = benefits.size
        return if (itemCount > 1) itemCount else super.getItemCount()
    }


    /**
     * Makes the flight card at position the only expanded card by clearing the other five fields.
     * Passing -1 collapses every card. onCardOpen fires only for a real index with a non-null
     * listener, so a -1 call closes cards silently. Small flight holders call this with their
     * bound position when tapped.
     */
    internal fun itemOpenCloseFlight(position: Int) {
        openedFlightPosition = position
        openedHotelPosition = -1
        openedRestPosition = -1
        openedTrainsPosition = -1
        openedTransferPosition = -1
        openedAnyPosition = -1
        // A full rebind makes getItemViewType run again for every row. The previously expanded row
        // therefore comes back as a small holder, and the new one as a full holder whose bind
        // starts the grow-in animation.
        notifyDataSetChanged()

        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Same scheme as itemOpenCloseFlight, for hotel cards: only openedHotelPosition keeps an
     * index, every row is rebound, and onCardOpen fires only for an index other than -1.
     */
    internal fun itemOpenCloseHotel(position: Int) {
        openedFlightPosition = -1
        openedHotelPosition = position
        openedRestPosition = -1
        openedTrainsPosition = -1
        openedTransferPosition = -1
        openedAnyPosition = -1
        notifyDataSetChanged()
        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Same scheme for restaurant cards. Only openedRestPosition is set to position, the other five
     * fields are cleared to -1, and then every row is rebound.
     */
    internal fun itemOpenCloseRest(position: Int) {
        openedFlightPosition = -1
        openedHotelPosition = -1
        openedRestPosition = position
        openedTrainsPosition = -1
        openedTransferPosition = -1
        openedAnyPosition = -1
        notifyDataSetChanged()
        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Same scheme for train cards. Only openedTrainsPosition keeps the index, and small train
     * holders call this with their bound row.
     */
    internal fun itemOpenCloseTrains(position: Int) {
        openedFlightPosition = -1
        openedHotelPosition = -1
        openedRestPosition = -1
        openedTrainsPosition = position
        openedTransferPosition = -1
        openedAnyPosition = -1
        notifyDataSetChanged()
        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Same scheme for transfer cards. Here openedTransferPosition is written last, but all six
     * fields are set before the rebind, so the order has no effect.
     */
    internal fun itemOpenCloseTransfer(position: Int) {
        openedFlightPosition = -1
        openedHotelPosition = -1
        openedRestPosition = -1
        openedTrainsPosition = -1
        openedAnyPosition = -1
        openedTransferPosition = position
        notifyDataSetChanged()
        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Same scheme for generic request cards, called from AnySmallViewHolder. Expanding a generic
     * card collapses any expanded flight, hotel, restaurant, train or transfer card.
     */
    internal fun itemOpenCloseAny(position: Int) {
        openedFlightPosition = -1
        openedHotelPosition = -1
        openedRestPosition = -1
        openedTrainsPosition = -1
        openedTransferPosition = -1
        openedAnyPosition = position
        notifyDataSetChanged()
        if (onCardInfoClickListener != null && position != -1) onCardInfoClickListener.onCardOpen()
    }

    /**
     * Returns true only when all six opened fields are -1, that is when no card of any kind is
     * expanded. A single field holding an index makes it false.
     */
    private fun itemOpenClose(): Boolean {
        return openedFlightPosition == -1 && openedHotelPosition == -1 && openedRestPosition == -1
                && openedTrainsPosition == -1 && openedTransferPosition == -1 && openedAnyPosition == -1
    }

    /**
     * Stores the caller's list itself rather than a copy, then rebinds every row. The
     * opened-position fields are left untouched, so getItemViewType reads an index set for the old
     * list against the new one.
     */
    fun setBenefits(benefits: ArrayList<Any?>) {
        this.benefits = benefits
        notifyDataSetChanged()
    }

    /**
     * Prepares a full card's content area for its grow-in: visible, fully transparent and zero
     * height. It then runs ExpandAnimation toward a fixed target of 220 dp, taking 1000 ms after a
     * 150 ms delay, with an ExpandAnimationListener attached. Each full holder calls this at the
     * end of its onBind, so every rebind of an expanded card restarts the animation from zero
     * height.
     */
    internal fun startAnimation(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0F
        // Measures with the width capped at the view's current width and the height unconstrained.
        // This updates measuredHeight, but the target height below is fixed rather than taken from
        // this measurement.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The target is always 220 dp converted to pixels for this screen, whatever height the
        // card's content would need.
        val finalHeight = ConverterHelper.getPxFromDp(view.context, 220)
        // layoutParams is dereferenced directly, so the view must already have layout params.
        // Views inflated from XML with a parent have them.
        view.layoutParams.height = 0

        // The animation starts on the view only after the height and alpha above are set, so the
        // first frame begins from a collapsed, invisible state.
        val animation = ExpandAnimation(view, finalHeight)
        animation.duration = 1000
        animation.startOffset = 150
        animation.setAnimationListener(ExpandAnimationListener(view))
        view.startAnimation(animation)
    }

    /**
     * Collapses an expanded card's content area. The view fades to alpha 0 over 1000 ms on a
     * decelerating curve. A height animator from the current measured height down to 0 is built
     * and handed to FadeOutListener along with the view; this method does not start that animator
     * itself. The type tells CancelAnimationListener which card kind is closing.
     */
    private fun cancelAnimation(view: View, type: Int) {
        // The start height is measuredHeight from the last measure pass. Example: with 660 px
        // measured, the animator yields values from 660 down to 0 over its duration.
        val anim = ValueAnimator.ofInt(view.measuredHeight, 0)
        anim.addUpdateListener { valueAnimator ->
            val valueH = valueAnimator.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = valueH
            view.requestLayout()
        }

        anim.duration = 1000
        // CancelAnimationListener receives the card type and this adapter.
        anim.addListener(CancelAnimationListener(type, this))

        // view.animate() returns the view's single ViewPropertyAnimator, so the listener set here
        // replaces any listener set earlier on that animator.
        view.animate()
            .alpha(0f)
            .setInterpolator(DecelerateInterpolator())
            .setDuration(1000)
            .setListener(FadeOutListener(view, anim))

    }

    /**
     * Chooses the category icon for a generic request from its type string, lowercased with the
     * default locale before matching. Any value that matches none of the listed keys gets the
     * icon_cards_other drawable. The view is made visible first, so some icon is always shown
     * after this call.
     */
    private fun setImage(view: ImageView, s: String) {
        view.visibility = View.VISIBLE
        when (s.lowercase(Locale.getDefault())) {
            "beauty" -> view.setImageResource(R.drawable.icon_cards_health)
            "events" -> view.setImageResource(R.drawable.icon_cards_events)
            "health" -> view.setImageResource(R.drawable.icon_cards_medicine)
            "specialists" -> view.setImageResource(R.drawable.icon_cards_services)
            "accounting" -> view.setImageResource(R.drawable.icon_cards_bookkeping)
            "shopping" -> view.setImageResource(R.drawable.icon_cards_shopping)
            "education" -> view.setImageResource(R.drawable.icon_cards_education)
            "info" -> view.setImageResource(R.drawable.icon_cards_information)
            "gifts" -> view.setImageResource(R.drawable.icon_cards_flowers)
            "legal" -> view.setImageResource(R.drawable.icon_cards_justice)
            "sport" -> view.setImageResource(R.drawable.icon_cards_sport)
            else -> view.setImageResource(R.drawable.icon_cards_other)
        }
    }

    /**
     * Expanded flight card. Binding fills the route, times and duration, and wires the info,
     * collapse and cancel taps. It then registers a layout listener and starts the grow-in
     * animation on the content area.
     */
    inner class FlightViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Content area that startAnimation grows and cancelAnimation shrinks. It is public and
         * mutable, unlike the text fields, and the !! makes a missing id fail as soon as the
         * holder is created.
         */
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvDepartCity: TextView = view.findViewById(R.id.tv_depart_city)!!
        private val tvDepartTime: TextView = view.findViewById(R.id.tv_depart_time)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvArrivalCity: TextView = view.findViewById(R.id.tv_arrival_city)!!
        private val tvArrivalTime: TextView = view.findViewById(R.id.tv_arrival_time)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvFlightTime: TextView = view.findViewById(R.id.tv_flight_time)!!
        private val tvFlightNumber: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        /**
         * Binds one flight request to the expanded card. Unlike the small holder, it takes no
         * position and does not consult openedFlightPosition; getItemViewType already chose this
         * holder for the opened row.
         */
        fun onBind(
            data: RequestPartFlights,
            listener: OnCardInfoClickListener?
        ) {
            tvTitle.text = data.title
            // The number line is the cards_flight_number label, a space, then transportNumber.
            tvFlightNumber.text =
                "${tvFlightNumber.context.getString(R.string.cards_flight_number)} ${data.transportNumber}"
            tvDate.text = DateHelper.convertDateToCard(data.departureDate)
            tvTime.text = data.departureTime

            // Separate departure and arrival dates appear only when the departure date converts to
            // non-null and differs from the converted arrival date. Example: a departure and
            // arrival on the same day give equal strings, so both fields are blanked and only the
            // header tvDate shows the day. An overnight flight gives two different strings, so
            // both are shown.
            val dDate = DateHelper.convertDateToCard(data.departureDate)
            val aDate = DateHelper.convertDateToCard(data.arrivalDate)
            if (dDate != null && dDate != aDate) {
                tvDepartDate.text = dDate
                tvArrivalDate.text = aDate
            } else {
                tvDepartDate.text = ""
                tvArrivalDate.text = ""
            }
            tvDepartTime.text = data.departureTime
            tvArrivalTime.text = data.arrivalTime
            tvDepart.text = data.departureIATA
            tvDepartCity.text = data.departure
            tvArrival.text = data.arrivalIATA
            tvArrivalCity.text = data.arrival
            // flightTime is expected in the days:hours:minutes form parsed by getDiffTime; an
            // unparseable value leaves this field empty.
            val flightTime = getDiffTime(data.flightTime)
            tvFlightTime.text = flightTime

            ivInfo.setOnClickListener {
                // Like the small card, this uses ?., so a null listener skips the info tap.
                listener?.onCardClick(data.requestID.toLong())
            }

            // Tapping anywhere on the expanded card starts the collapse and tells the listener.
            // openedFlightPosition is not changed here, so the row stays recorded as the opened
            // flight.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_FLIGHTS)
                listener?.onCardClose()
            }

            // The cancel label shows only when cancelling is allowed and no cancel is already
            // running. GONE removes it from layout instead of leaving a gap, and the visibility is
            // set on every bind because holders are reused.
            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // On every bind, a new FlightViewHolderLayoutListener built from this holder and the
            // adapter is added to the content area's tree observer. This happens before the
            // animation is started.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                FlightViewHolderLayoutListener(
                    this,
                    this@CardsListAdapter
                )
            )
            startAnimation(mContainerContent)
        }

    }

    /**
     * Collapsed flight card. It shows the same fields as the expanded card but has no animation or
     * layout listener of its own. A tap asks the adapter to expand this row.
     */
    private inner class FlightSmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvDepartCity: TextView = view.findViewById(R.id.tv_depart_city)!!
        private val tvDepartTime: TextView = view.findViewById(R.id.tv_depart_time)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvArrivalCity: TextView = view.findViewById(R.id.tv_arrival_city)!!
        private val tvArrivalTime: TextView = view.findViewById(R.id.tv_arrival_time)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvFlightTime: TextView = view.findViewById(R.id.tv_flight_time)!!
        private val tvFlightNumber: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        @SuppressLint("ClickableViewAccessibility")
        fun onBind(
            data: RequestPartFlights,
            listener: OnCardInfoClickListener?,
            position: Int
        ) {
            // If this row is the recorded opened flight, the small holder starts the collapse on
            // its content area and reports onCardClose before filling the fields.
            if (openedFlightPosition == position) {
                cancelAnimation(mContainerContent, TYPE_FLIGHTS)
                listener?.onCardClose()
            }
            tvTitle.text = data.title
            tvFlightNumber.text =
                "${tvFlightNumber.context.getString(R.string.cards_flight_number)} ${data.transportNumber}"
            tvDate.text = DateHelper.convertDateToCard(data.departureDate)
            tvTime.text = data.departureTime

            val dDate = DateHelper.convertDateToCard(data.departureDate)
            val aDate = DateHelper.convertDateToCard(data.arrivalDate)
            // Same rule as the expanded card: the two dates are shown only when they convert to
            // different strings and the departure date is not null.
            if (dDate != null && dDate != aDate) {
                tvDepartDate.text = dDate
                tvArrivalDate.text = aDate
            } else {
                tvDepartDate.text = ""
                tvArrivalDate.text = ""
            }
            tvDepartTime.text = data.departureTime
            tvArrivalTime.text = data.arrivalTime
            tvDepart.text = data.departureIATA
            tvDepartCity.text = data.departure
            tvArrival.text = data.arrivalIATA
            tvArrivalCity.text = data.arrival
            val flightTime = getDiffTime(data.flightTime)
            tvFlightTime.text = flightTime

            // Cancel availability is evaluated per bind, so a request whose cancel has started
            // loses the label at its next rebind.
            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // Captures the position from this bind. itemOpenCloseFlight rebinds every row, so the
            // captured value is refreshed on each open or close.
            itemView.setOnClickListener {
                itemOpenCloseFlight(position)
            }
            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }
        }
    }

    /**
     * Expanded hotel card. It shows check-in and check-out lines, wires the same three taps as the
     * other full cards, and starts the grow-in animation.
     */
    inner class HotelViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvAddress: TextView = view.findViewById(R.id.tv_address)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        /**
         * tvDate repeats the converted check-in date as the card header, next to the from/to
         * lines.
         */
        fun onBind(data: RequestPartHotels, listener: OnCardInfoClickListener?) {
            tvTitle.text = data.title
            tvAddress.text = data.hotelName
            tvDate.text = DateHelper.convertDateToCard(data.checkin)
            // Each line is a label from resources, a space, then the converted date. The check-out
            // line also takes its context from tvDepartDate, which belongs to the same row.
            tvDepartDate.text =
                "${tvDepartDate.context.getString(R.string.hotel_date_from)} ${DateHelper.convertDateToCard(data.checkin)}"
            tvArrivalDate.text =
                "${tvDepartDate.context.getString(R.string.hotel_date_to)} ${DateHelper.convertDateToCard(data.checkout)}"

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }

            // Tapping the expanded hotel collapses its content area with TYPE_HOTELS, so
            // CancelAnimationListener knows a hotel card is closing.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_HOTELS)
                listener?.onCardClose()
            }
            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // Registers a HotelViewHolderLayoutListener with this holder and the adapter on each
            // bind, as the other full cards do.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                HotelViewHolderLayoutListener(
                    this,
                    this@CardsListAdapter
                )
            )
            startAnimation(mContainerContent)
        }

    }

    /**
     * Collapsed hotel card. It shows the same text as the expanded one, and a tap expands it
     * through itemOpenCloseHotel.
     */
    private inner class HotelSmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvAddress: TextView = view.findViewById(R.id.tv_address)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartHotels, listener: OnCardInfoClickListener?, position: Int) {
            // At the opened hotel index, this holder collapses the content area and reports
            // onCardClose before binding.
            if (openedHotelPosition == position) {
                cancelAnimation(mContainerContent, TYPE_HOTELS)
                listener?.onCardClose()
            }
            tvTitle.text = data.title
            tvAddress.text = data.hotelName
            tvDate.text = DateHelper.convertDateToCard(data.checkin)
            tvDepartDate.text =
                "${tvDepartDate.context.getString(R.string.hotel_date_from)} ${DateHelper.convertDateToCard(data.checkin)}"
            tvArrivalDate.text =
                "${tvDepartDate.context.getString(R.string.hotel_date_to)} ${DateHelper.convertDateToCard(data.checkout)}"

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }
            // The tap passes the position captured at this bind to itemOpenCloseHotel.
            itemView.setOnClickListener {
                itemOpenCloseHotel(position)
            }
        }
    }

    /**
     * Expanded restaurant card. The title comes from the restaurant name, and the card shows the
     * booking date, time, customer name, party size and address.
     */
    inner class RestaurantViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvAddress: TextView = view.findViewById(R.id.tv_address)!!
        private val tvAddressCity: TextView = view.findViewById(R.id.tv_address_city)!!
        private val tvPersonCount: TextView = view.findViewById(R.id.tv_person_count)!!
        private val tvNameClient: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartRestaurants, listener: OnCardInfoClickListener?) {
            // The header uses restaurantName rather than a title field, unlike the flight, hotel,
            // train and transfer cards.
            tvTitle.text = data.restaurantName
            tvDate.text = DateHelper.convertDateToCard(data.date)
            tvTime.text = data.time
            tvNameClient.text = data.customerName
            // Party size is shown as "x" followed by the count, for example "x 4" for four
            // persons.
            tvPersonCount.text = "x ${data.personNumber}"
            tvAddress.text = data.address
            tvAddressCity.text = data.city

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }

            // The collapse tap passes TYPE_REST to cancelAnimation and then notifies the listener.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_REST)
                listener?.onCardClose()
            }

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // RestaurantLayoutListener receives this holder and the adapter on each bind.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                RestaurantLayoutListener(this, this@CardsListAdapter)
            )
            startAnimation(mContainerContent)
        }
    }

    /**
     * Collapsed restaurant card, with the same fields as the expanded one. A tap expands it
     * through itemOpenCloseRest.
     */
    private inner class RestaurantSmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvAddress: TextView = view.findViewById(R.id.tv_address)!!
        private val tvAddressCity: TextView = view.findViewById(R.id.tv_address_city)!!
        private val tvPersonCount: TextView = view.findViewById(R.id.tv_person_count)!!
        private val tvNameClient: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartRestaurants, listener: OnCardInfoClickListener?, position: Int) {
            // At the opened restaurant index, this holder collapses the content area and reports
            // onCardClose first.
            if (openedRestPosition == position) {
                cancelAnimation(mContainerContent, TYPE_REST)
                listener?.onCardClose()
            }
            tvTitle.text = data.restaurantName
            tvDate.text = DateHelper.convertDateToCard(data.date)
            tvTime.text = data.time
            tvNameClient.text = data.customerName
            tvPersonCount.text = "x ${data.personNumber}"
            tvAddress.text = data.address
            tvAddressCity.text = data.city

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // The info tap reports the request id only when a listener exists.
            ivInfo.setOnClickListener { listener?.onCardClick(data.requestID.toLong()) }
            itemView.setOnClickListener {
                itemOpenCloseRest(position)
            }
        }
    }

    /**
     * Expanded transfer card. It shows the pickup and drop-off addresses, plus either the driver
     * and car or a placeholder line.
     */
    inner class TransferViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvDriverPhone: TextView = view.findViewById(R.id.tv_phone_driver)!!
        private val tvCar: TextView = view.findViewById(R.id.tv_car)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartTransfers, listener: OnCardInfoClickListener?) {
            tvTitle.text = data.title
            tvDate.text = DateHelper.convertDateToCard(data.date)
            tvTime.text = data.time
            tvDepart.text = data.fromAddress
            tvArrival.text = data.toAddress
            // Driver text appears only when it is non-null and non-empty, and then the car line is
            // shown too. Otherwise the driver line gets the cards_transfer string and the car line
            // is GONE. Both branches set the car visibility because a reused holder may carry the
            // other state.
            if (data.driver != null && data.driver.isNotEmpty()) {
                tvCar.visibility = View.VISIBLE
                tvDriverPhone.text = data.driver
                tvCar.text = data.car
            } else {
                tvDriverPhone.text = tvDriverPhone.context.getString(R.string.cards_transfer)
                tvCar.visibility = View.GONE
            }

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }

            // The collapse tap uses TYPE_TRANSFER for the cancel listener.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_TRANSFER)
                listener?.onCardClose()
            }

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // TransferViewHolderLayoutListener receives this holder and the adapter on each bind.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                TransferViewHolderLayoutListener(this, this@CardsListAdapter)
            )
            startAnimation(mContainerContent)
        }
    }

    /**
     * Collapsed transfer card, with the same driver rule as the expanded one. A tap expands it
     * through itemOpenCloseTransfer.
     */
    private inner class TransferSmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvDriverPhone: TextView = view.findViewById(R.id.tv_phone_driver)!!
        private val tvCar: TextView = view.findViewById(R.id.tv_car)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartTransfers, listener: OnCardInfoClickListener?, position: Int) {
            // At the opened transfer index, this holder collapses the content area and reports
            // onCardClose before binding.
            if (openedTransferPosition == position) {
                cancelAnimation(mContainerContent, TYPE_TRANSFER)
                listener?.onCardClose()
            }
            tvTitle.text = data.title
            tvDate.text = DateHelper.convertDateToCard(data.date)
            tvTime.text = data.time
            tvDepart.text = data.fromAddress
            tvArrival.text = data.toAddress
            // Same driver rule as the expanded card: the car line is hidden whenever the
            // placeholder text is used.
            if (data.driver != null && data.driver.isNotEmpty()) {
                tvCar.visibility = View.VISIBLE
                tvDriverPhone.text = data.driver
                tvCar.text = data.car
            } else {
                tvDriverPhone.text = tvDriverPhone.context.getString(R.string.cards_transfer)
                tvCar.visibility = View.GONE
            }

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }
            itemView.setOnClickListener {
                itemOpenCloseTransfer(position)
            }
        }
    }

    /**
     * Expanded train card. It is laid out like the flight card but without IATA codes or city
     * lines; the station names go straight into tvDepart and tvArrival.
     */
    inner class TrainsViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvDepartTime: TextView = view.findViewById(R.id.tv_depart_time)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvArrivalTime: TextView = view.findViewById(R.id.tv_arrival_time)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvFlightTime: TextView = view.findViewById(R.id.tv_flight_time)!!
        private val tvFlightNumber: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        /**
         * Uses the same date and duration handling as the flight card.
         */
        fun onBind(data: RequestPartTrains, listener: OnCardInfoClickListener?) {
            tvTitle.text = data.title
            tvDate.text = DateHelper.convertDateToCard(data.departureDate)
            tvTime.text = data.departureTime

            // The dates are shown only when the departure date is non-null and the two converted
            // dates differ; otherwise both are blanked.
            val dDate = DateHelper.convertDateToCard(data.departureDate)
            val aDate = DateHelper.convertDateToCard(data.arrivalDate)
            if (dDate != null && dDate != aDate) {
                tvDepartDate.text = dDate
                tvArrivalDate.text = aDate
            } else {
                tvDepartDate.text = ""
                tvArrivalDate.text = ""
            }
            tvDepartTime.text = data.departureTime
            tvArrivalTime.text = data.arrivalTime
            tvDepart.text = data.departure
            tvArrival.text = data.arrival
            val flightTime = getDiffTime(data.flightTime)
            tvFlightTime.text = flightTime
            // The number line uses the cads_train_number label followed by transportNumber.
            tvFlightNumber.text =
                "${tvFlightNumber.context.getString(R.string.cads_train_number)} ${data.transportNumber}"

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }

            // The collapse tap uses TYPE_TRAINS for the cancel listener.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_TRAINS)
                listener?.onCardClose()
            }

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            // TrainsViewHolderLayoutListener receives this holder and the adapter on each bind.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                TrainsViewHolderLayoutListener(this, this@CardsListAdapter)
            )
            startAnimation(mContainerContent)
        }
    }

    /**
     * Collapsed train card. A tap expands it through itemOpenCloseTrains.
     */
    private inner class TrainsSmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvTime: TextView = view.findViewById(R.id.tv_time)!!
        private val tvDepart: TextView = view.findViewById(R.id.tv_depart)!!
        private val tvDepartTime: TextView = view.findViewById(R.id.tv_depart_time)!!
        private val tvDepartDate: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvArrival: TextView = view.findViewById(R.id.tv_arrival)!!
        private val tvArrivalTime: TextView = view.findViewById(R.id.tv_arrival_time)!!
        private val tvArrivalDate: TextView = view.findViewById(R.id.tv_arrival_date)!!
        private val tvFlightTime: TextView = view.findViewById(R.id.tv_flight_time)!!
        private val tvFlightNumber: TextView = view.findViewById(R.id.tv_name)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartTrains, listener: OnCardInfoClickListener?, position: Int) {
            // At the opened train index, this holder collapses the content area and reports
            // onCardClose before binding.
            if (openedTrainsPosition == position) {
                cancelAnimation(mContainerContent, TYPE_TRAINS)
                listener?.onCardClose()
            }
            tvTitle.text = data.title
            tvFlightNumber.text =
                "${tvFlightNumber.context.getString(R.string.cads_train_number)} ${data.transportNumber}"
            tvDate.text = DateHelper.convertDateToCard(data.departureDate)
            tvTime.text = data.departureTime

            val dDate = DateHelper.convertDateToCard(data.departureDate)
            val aDate = DateHelper.convertDateToCard(data.arrivalDate)
            if (dDate != null && dDate != aDate) {
                tvDepartDate.text = dDate
                tvArrivalDate.text = aDate
            } else {
                tvDepartDate.text = ""
                tvArrivalDate.text = ""
            }
            tvDepartTime.text = data.departureTime
            tvArrivalTime.text = data.arrivalTime
            tvDepart.text = data.departure
            tvArrival.text = data.arrival
            // getDiffTime turns the travel time into text, or an empty string when parsing fails.
            val flightTime = getDiffTime(data.flightTime)
            tvFlightTime.text = flightTime

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID.toLong()) }

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID.toLong())
            }
            itemView.setOnClickListener {
                itemOpenCloseTrains(position)
            }
        }
    }

    /**
     * Holder for RequestPartEmpty rows. Its view comes from CardsViews.getEmptyLastItem.
     */
    private class EmptyCardViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * The filler view carries no request data, so binding has nothing to set.
         */
        fun onBind() {
        }
    }

    /**
     * Expanded generic request card. It shows a category icon, title, description, a city and
     * country line, and an estimated date.
     */
    inner class AnyViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val ivType: ImageView = view.findViewById(R.id.iv_type)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvDescription: TextView = view.findViewById(R.id.tv_address)!!
        private val tvCity: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartAny, listener: OnCardInfoClickListener?) {
            // requestType must be non-null, since the !! throws NullPointerException otherwise;
            // setImage then picks the icon from it.
            setImage(ivType, data.requestType!!)
            tvTitle.text = data.title
            tvDescription.text = data.description
            // A null city becomes "", and the country is appended after ", " only when non-empty;
            // country itself must be non-null for the !!. Example: city "A" and country "B" give
            // "A, B"; a null city with country "B" gives ", B".
            val cc = "${data.city ?: ""}" +
                    "${if (data.country!!.isEmpty()) "" else ", " + data.country}"
            tvCity.text = cc
            // INVISIBLE hides an empty line but keeps its space, so the rest of the card does not
            // shift.
            tvCity.visibility = if (cc.isEmpty()) View.INVISIBLE else View.VISIBLE
            // A date that does not convert to a string leaves the field empty instead of null.
            tvDate.text = DateHelper.convertDateToCard(data.estimatedDate) ?: ""

            ivInfo.setOnClickListener {
                // requestID is nullable in this type, so both the info and cancel taps force it
                // with !! before converting to Long.
                listener?.onCardClick(data.requestID!!.toLong())
            }

            // The collapse tap uses TYPE_ANY for the cancel listener.
            itemView.setOnClickListener {
                cancelAnimation(mContainerContent, TYPE_ANY)
                listener?.onCardClose()
            }

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID!!.toLong()) }

            // AnyViewHolderLayoutListener receives this holder and the adapter on each bind.
            mContainerContent.viewTreeObserver.addOnGlobalLayoutListener(
                AnyViewHolderLayoutListener(
                    this,
                    this@CardsListAdapter
                )
            )
            startAnimation(mContainerContent)
        }

    }

    /**
     * Collapsed generic request card. A tap expands it through itemOpenCloseAny.
     */
    private inner class AnySmallViewHolder internal constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        var mContainerContent: View = view.findViewById(R.id.container_list_content)!!

        private val tvTitle: TextView = view.findViewById(R.id.tv_title)!!
        private val ivInfo: ImageView = view.findViewById(R.id.iv_info)!!
        private val ivType: ImageView = view.findViewById(R.id.iv_type)!!
        private val tvDate: TextView = view.findViewById(R.id.tv_date)!!
        private val tvDescription: TextView = view.findViewById(R.id.tv_address)!!
        private val tvCity: TextView = view.findViewById(R.id.tv_depart_date)!!
        private val tvCancel: TextView = view.findViewById(R.id.cancel_tv)!!

        fun onBind(data: RequestPartAny, listener: OnCardInfoClickListener?, position: Int) {
            // At the opened generic index, this holder collapses the content area and reports
            // onCardClose before binding.
            if (openedAnyPosition == position) {
                cancelAnimation(mContainerContent, TYPE_ANY)
                listener?.onCardClose()
            }
            // Same non-null requirements on requestType, country and requestID as the expanded
            // card.
            setImage(ivType, data.requestType!!)
            tvTitle.text = data.title
            tvDescription.text = data.description
            val cc = "${data.city ?: ""}" +
                    "${if (data.country!!.isEmpty()) "" else ", " + data.country}"
            tvCity.text = cc
            tvCity.visibility = if (cc.isEmpty()) View.INVISIBLE else View.VISIBLE
            tvDate.text = DateHelper.convertDateToCard(data.estimatedDate) ?: ""

            tvCancel.visibility =
                if (data.isCancelAvailable && !data.isCancelInProgress) View.VISIBLE
                else View.GONE
            tvCancel.setOnClickListener { onCancelRequest(data.requestID!!.toLong()) }

            ivInfo.setOnClickListener {
                listener?.onCardClick(data.requestID!!.toLong())
            }
            itemView.setOnClickListener {
                itemOpenCloseAny(position)
            }
        }
    }

    /**
     * View type codes. Each card kind has its own hundred, with the full form on the round code
     * and the small form one above; the empty filler and generic requests sit at 702 to 704. The
     * codes must differ from each other, because onCreateViewHolder matches them first and sends
     * only unmatched codes to the base class.
     */
    companion object {
        private const val TYPE_HOTELS = 700
        private const val TYPE_HOTELS_SMALL = 701
        private const val TYPE_REST_SMALL = 601
        private const val TYPE_REST = 600
        private const val TYPE_TRAINS_SMALL = 501
        private const val TYPE_TRAINS = 500
        private const val TYPE_FLIGHTS = 400
        private const val TYPE_FLIGHTS_SMALL = 401
        private const val TYPE_EMPTY = 702
        private const val TYPE_TRANSFER = 300
        private const val TYPE_TRANSFER_SMALL = 301
        private const val TYPE_ANY = 703
        private const val TYPE_ANY_SMALL = 704

        // Formats a "days:hours:minutes" duration; returns "" if it cannot be parsed.
        private fun getDiffTime(time: String?): String {
            // Stays "" unless parsing reaches a return branch, so every failure yields an empty
            // string.
            var flightTime = ""
            try {
                // The day part is the text before the first colon; with no colon or a null time it
                // defaults to "00".
                val day = if (time != null && time.contains(":"))
                    time.substring(0, time.indexOf(":"))
                else "00"
                // The hour part runs from just after the day to the last colon. Example:
                // "01:02:30" gives "02". With only one colon, as in "05:30", the start passes the
                // end and substring throws, which the catch turns into "".
                val hour = if (time != null && time.contains(":"))
                    time.substring(day.length + 1, time.lastIndexOf(":"))
                else "00"
                // The minutes are the text after the last colon, or all of time when there is no
                // colon. Example: "45" gives day "00", hour "00", min "45".
                val min = time?.substring(time.lastIndexOf(":") + 1) ?: "00"

                val dayInt = day.toInt()
                val hourInt = hour.toInt()
                val minInt = min.toInt()
                // A zero day count drops the day unit. Examples: "00:05:00" gives "5 ч " with a
                // trailing space, and "01:02:30" gives "1 дн, 2 ч 30 мин". A null time gives "0 ч
                // ". The unit words are literal strings, not resources.
                if (dayInt == 0) {
                    flightTime =
                        if (minInt != 0) "${hourInt} ч ${minInt} мин"
                        else "${hourInt} ч "
                } else {
                    flightTime =
                        if (minInt != 0) "${dayInt} дн, ${hourInt} ч ${minInt} мин"
                        else "${dayInt} дн, ${hourInt} ч "
                }
            } catch (e: Exception) {
                // Non-numeric parts make toInt throw NumberFormatException, and bad bounds throw
                // from substring; both are caught here, and the empty default is returned.
                e.printStackTrace()
            }
            return flightTime
        }
    }

    /**
     * Callbacks to the hosting screen. onCardClick receives the request id from an info tap.
     * onCardOpen follows an itemOpenClose* call with an index other than -1. onCardClose follows a
     * tap on an expanded card, or a small holder binding at the opened index.
     */
    interface OnCardInfoClickListener {
        fun onCardClick(requestId: Long)
        fun onCardOpen()
        fun onCardClose()
    }
}
