/*
 * Lists the places holding an event for one date key, one row per place, and under each row builds
 * blocks of session chips grouped by format. Each row is bound from a pair of a date key and a
 * session. setCompilations keeps only the shows whose date contains the key. Then either
 * getSessionList derives the formats from those shows, or getSessionListForSelectedFormat uses the
 * formats set through setSelectedFormat, and setList inflates one titled block per format, each
 * holding a KassaEventSessionsAdapter. Both setters replace shared state and redraw every row, and
 * with no sessions the count, view type and binding fall to the base adapter, built with the
 * no-search text and icon.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaEventSessionV3
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

import java.util.ArrayList
import java.util.HashSet

/**
 * Адаптаппер информации о сеансе/времени проведении мероприятия
 */
class KassaEventScheduleInfoListAdapter(private var kassaEventSessions: ArrayList<Pair<String, KassaEventSessionV3>>,
                                        private val onEventSessionListener: OnEventSessionListener?,
                                        context: Context
                                        ) : EmptyRecyclerViewAdapter(context.getString(R.string.no_search),R.drawable.icon_no_benefits) {
    /**
     * Formats the user filtered by; while this is empty, the blocks are derived from the shows
     * themselves. It is replaced only through setSelectedFormat.
     */
    private var selectedFormat = ArrayList<KassaFormat>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the content type gets a FormatViewHolder; any other type, such as the base
        // adapter's empty view, is created by the superclass.
        if (viewType == VIEW_HOLDER_CONTENT) {
            return FormatViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_afisha_event_schedule, parent, false))
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Any holder other than the empty one is cast to FormatViewHolder, which holds because
        // getItemViewType returns the content type whenever the list is non-empty.
        if (viewHolder is EmptyViewHolder) {
            super.onBindViewHolder(viewHolder, position)
        } else {
            val holder = viewHolder as FormatViewHolder
            holder.setCompilations(kassaEventSessions[position])
        }
    }

    override fun getItemCount(): Int {
        // With no sessions the count comes from the base adapter, so its empty view can take the
        // place of rows.
        val size = kassaEventSessions.size
        return if (size > 0) size else super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        return if (kassaEventSessions.size > 0) VIEW_HOLDER_CONTENT else super.getItemViewType(position)
    }

    /**
     * Stores the given list itself rather than a copy, and redraws all rows.
     */
    fun setKassaEventSessions(kassaEventSessions: ArrayList<Pair<String, KassaEventSessionV3>>) {
        this.kassaEventSessions = kassaEventSessions
        notifyDataSetChanged()
    }

    /**
     * Every row is rebuilt, since a non-empty filter switches binding to
     * getSessionListForSelectedFormat.
     */
    fun setSelectedFormat(selectedFormat: ArrayList<KassaFormat>) {
        this.selectedFormat = selectedFormat
        notifyDataSetChanged()
    }

    inner class FormatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvMetro = itemView.findViewById<TextView>(R.id.tv_metro)
        private val tvAddress = itemView.findViewById<TextView>(R.id.tv_address)
        private val tvRating = itemView.findViewById<TextView>(R.id.tv_rating)
        private val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
        private val llSchedule = itemView.findViewById<LinearLayout>(R.id.ll_schedule)
        private val progressBar = itemView.findViewById<ProgressBar>(com.privilix.privilix.R.id.progressBar2)

        fun setCompilations(kassaEventSession: Pair<String, KassaEventSessionV3>) {
            // The pair's first is the date key and its second the session holding the place and
            // its shows.
            val event = kassaEventSession.second.event

            if (event != null) {
                tvName.text = event.name
                tvMetro.text = "м." + event.metro
                tvMetro.visibility = if (event.metro != null && event.metro!!.isNotEmpty()) View.VISIBLE else View.GONE
                // The rating must parse as a float or toFloat throws. "10.0" is shown as "10", and
                // any other value goes through Utils.round to one place.
                tvRating.text = if (event.rating == "10.0") "10" else Utils.round(event.rating.toFloat(), 1).toString()
                tvAddress.text = event.address ?: ""
                tvAddress.visibility = if (event.address.isNullOrEmpty()) View.GONE else View.VISIBLE
                // The bar gets the truncated integer part, e.g. "8.76" gives 8.
                progressBar.progress = event.rating.toFloat().toInt()
            }

            // The holder is recycled, so the previous binding's date and blocks are cleared first.
            tvDate.text = ""
            llSchedule.removeAllViews()
            if (kassaEventSession.second.shows != null) {
                val dataList = ArrayList(kassaEventSession.second.shows!!)
                val time = kassaEventSession.first
                val shows = ArrayList<KassaShowsV3>()
                if (dataList.isNotEmpty()) {
                    dataList.forEach { kassaShows ->
                        val result = DateHelper.convertDateFromKassaServerToSessionDateInfo(kassaShows.datetime)
                        if (result != null) {
                            // A show is kept when its converted date string contains the key. Each
                            // match writes the same key-derived text to tvDate, and if none match,
                            // the date stays blank and shows stays empty.
                            if (time != null && result.contains(time)) {
                                tvDate.text = DateHelper.convertDateFromKassaItem(kassaEventSession.first)
                                shows.add(kassaShows)
                            }
                        }
                    }
                }

                // Needs a non-null event, since the place is passed on to the session chips.
                if (selectedFormat.isEmpty()) getSessionList(shows, event!!)
                else getSessionListForSelectedFormat(shows, event!!)
            }
        }

        /**
         * Derives the formats present in the shows, putting formatless shows under a synthetic
         * "all" format with id "-1". It then pairs each show with the formats it lists and hands
         * the pairs to setList.
         */
        private fun getSessionList(kassaShows: ArrayList<KassaShowsV3>, kassaPlaceV3: KassaPlaceV3){
            val sequencesKassaShow = ArrayList<Pair<KassaFormat, KassaShowsV3>>()
            val list = ArrayList(kassaShows)
            val formats = ArrayList<KassaFormat>()
            val all = KassaFormat("-1","all")
            // With no shows, only "all" is listed; setList then adds no block for it but still
            // makes the container visible.
            if (list.isEmpty()) {
                formats.add(all)
            }
            else {
                list.forEach { kassaShow ->
                    if (kassaShow.formats.isEmpty()) {
                        if (!formats.contains(all)) formats.add(all)
                    }
                    else {
                        kassaShow.formats.forEach {
                            if (!formats.contains(it)) formats.add(it)
                        }
                    }
                }
            }

            // The HashSet round trip loses insertion order, so the list is re-sorted by name with
            // String.compareTo, e.g. "IMAX" sorts before "all" because uppercase letters come
            // first.
            val hashSet: Set<KassaFormat> = HashSet(formats)
            formats.clear()
            formats.addAll(hashSet)
            formats.sortWith { f1, f2 -> f1.name.compareTo(f2.name!!) }

            formats.forEach { format ->
                list.forEach { kassaShowsV3 ->
                    if (kassaShowsV3.formats.isEmpty()) {
                        val pair = Pair(format, kassaShowsV3)
                        if (!sequencesKassaShow.contains(pair)) {
                            sequencesKassaShow.add(Pair(all, kassaShowsV3))
                        }
                    }
                    else {
                        kassaShowsV3.formats.forEach { formatsV3 ->
                            val pair = Pair(format, kassaShowsV3)
                            // A listed show is paired with the current format only when ids match,
                            // so a show listing 2D and 3D yields one pair for each.
                            if (formatsV3.id == format.id) {
                                if (!sequencesKassaShow.contains(pair)) {
                                    sequencesKassaShow.add(pair)
                                }
                            }
                        }
                    }
                }
            }

            setList(sequencesKassaShow, llSchedule, formats, kassaPlaceV3)
        }

        /**
         * Uses the user's formats as the blocks instead of deriving them, and pairs each show with
         * every selected format whose id it lists.
         */
        private fun getSessionListForSelectedFormat(kassaShows: ArrayList<KassaShowsV3>, kassaPlaceV3: KassaPlaceV3) {
            val sequencesKassaShow = ArrayList<Pair<KassaFormat, KassaShowsV3>>()
            val list = ArrayList(kassaShows)
            val formats = ArrayList<KassaFormat>(selectedFormat)
            formats.forEach { format ->
                list.forEach { kassaShowsV3 ->
                    if (kassaShowsV3.formats.isEmpty()) {
                        val pair = Pair(format, kassaShowsV3)
                        if (!sequencesKassaShow.contains(pair)) {
                            // Formatless shows get a fresh "all" format with id "-1"; setList
                            // matches these by id alone, so they appear only if a selected format
                            // has id "-1".
                            sequencesKassaShow.add(Pair(KassaFormat("-1","all"), kassaShowsV3))
                        }
                    }
                    else {
                        kassaShowsV3.formats.forEach { formatsV3 ->
                            val pair = Pair(format, kassaShowsV3)
                            if (formatsV3.id == format.id) {
                                if (!sequencesKassaShow.contains(pair)) {
                                    sequencesKassaShow.add(pair)
                                }
                            }
                        }
                    }
                }
            }

            setList(sequencesKassaShow, llSchedule, formats, kassaPlaceV3)
        }

        /**
         * Inflates one block per format, titled unless the format is "all", holding a flexbox grid
         * of that format's shows ordered by datetime. Blocks that end up with no shows are not
         * added.
         */
        private fun setList(sequencesKassaShow: ArrayList<Pair<KassaFormat, KassaShowsV3>>, layout: LinearLayout, formats: ArrayList<KassaFormat>, kassaPlaceV3: KassaPlaceV3) {
            if (formats.size > 0) {
                // Clears blocks left from an earlier bind of this recycled row.
                layout.removeAllViews()
                for (i in 0 until formats.size) {
                    val view = LayoutInflater
                            .from(llSchedule.context)
                            .inflate(R.layout.item_afisha_place_schedule_list, null, false)

                    val tvName = view.findViewById<TextView>(R.id.tv_name)
                    val recyclerView = view.findViewById<RecyclerView>(R.id.ll_schedule)

                    if (formats[i].name == "all") {
                        tvName.visibility = View.GONE
                    }
                    else {
                        tvName.visibility = View.VISIBLE
                        tvName.text = formats[i].name
                    }

                    val formatShows = ArrayList<Pair<KassaFormat, KassaShowsV3>>()
                    sequencesKassaShow.forEach { kassaShow ->
                        if (kassaShow.second.formats.isEmpty()) {
                            // Formatless shows match by id only. formatShows keeps each pair once, even
                            // when sequencesKassaShow holds duplicates.
                            if (kassaShow.first.id == formats[i].id) {
                                if (!formatShows.contains(kassaShow)) {
                                    formatShows.add(kassaShow)
                                }
                            }
                        }
                        else {
                            kassaShow.second.formats.forEach { format ->
                                if (format.id == formats[i].id) {
                                    // Besides the show listing the id, the pair itself must have
                                    // been filed under this exact format, so a show listing 2D and
                                    // 3D appears once in each of those blocks.
                                    if (kassaShow.first == formats[i]) {
                                        if (!formatShows.contains(kassaShow)) {
                                            formatShows.add(kassaShow)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Orders the shows by comparing their datetime strings as text; both values
                    // must be non-null.
                    formatShows.sortWith { show1, show2 ->  show1.second.datetime!!.compareTo(show2.second.datetime!!)}
                    val sK = ArrayList<KassaShowsV3>()
                    formatShows.forEach { ks ->
                        sK.add(ks.second)
                    }

                    if (sK.size > 0) {
                        recyclerView.layoutManager = FlexboxLayoutManager(recyclerView.context)
                        recyclerView.itemAnimator = DefaultItemAnimator()
                        recyclerView.isVerticalScrollBarEnabled = true
                        // The listener must be non-null once any block has shows.
                        recyclerView.adapter = KassaEventSessionsAdapter(sK, kassaPlaceV3, onEventSessionListener!!)
                        layout.addView(view)
                    }
                }
                // The container is shown whenever formats exist, even if no block was added.
                layout.visibility = View.VISIBLE
            }
            else {
                layout.visibility = View.GONE
            }
        }
    }

    /**
     * Callbacks from a tapped session chip. The one-argument form gets the show's widget string;
     * the other gets the show's datetime, the place's name and address, the minimum and maximum
     * price, and the currency.
     */
    interface OnEventSessionListener {
        fun onEventClick(widget: String)
        fun onEventClick(itemTitle: String?, placeTitle: String?, placeAddress: String?, price1: Float?, price2: Float?, currency: String?)
    }

    companion object {
        private const val VIEW_HOLDER_CONTENT = 100
    }
}
