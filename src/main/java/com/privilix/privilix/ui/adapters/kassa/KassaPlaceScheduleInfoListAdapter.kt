/*
 * A RecyclerView adapter that lists places for one day and shows the base class's empty-state row
 * when the list is empty. Each item pairs a day string with a place session. Binding fills the
 * place header, then keeps only the shows whose converted date contains that day string. It groups
 * those shows by format through getSessionList, or through getSessionListForSelectedFormat when a
 * format selection has been set. setList then inflates one section per format, each with a nested
 * flex-wrapped KassaPlaceSessionsAdapter, and clicks reach OnPlaceSessionListener.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.annotation.SuppressLint
import android.content.Context
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.entities.kassa.KassaPlaceSessionV3
import com.privilix.privilix.entities.kassa.KassaShowsV3
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

/**
 * The context is used only to read the empty-state message passed to the base adapter.
 */
class KassaPlaceScheduleInfoListAdapter(
    private var kassaEventSessions: ArrayList<Pair<String, KassaPlaceSessionV3>>,
    private val onEventSessionListener: OnPlaceSessionListener?,
    context: Context
) : EmptyRecyclerViewAdapter(context.getString(R.string.no_search), R.drawable.icon_nonews) {

    /**
     * An empty selection means every format found in the day's shows is listed; a non-empty one
     * limits the sections to these formats.
     */
    private var selectedFormat = arrayListOf<KassaFormat>()

    /**
     * Only the content view type builds a FormatViewHolder; any other type is left to the base
     * adapter, which supplies the empty-state holder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_HOLDER_CONTENT) {
            val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_afisha_place_schedule, viewGroup, false)
            FormatViewHolder(itemView)
        } else {
            super.onCreateViewHolder(viewGroup,viewType)
        }
    }

    /**
     * The base adapter binds the empty row itself; every other holder was created as a
     * FormatViewHolder, so the cast holds.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        if(viewHolder is EmptyRecyclerViewAdapter.EmptyViewHolder){
            super.onBindViewHolder(viewHolder,i)
        }
        else {
            (viewHolder as FormatViewHolder).setCompilations(kassaEventSessions[i])
        }
    }

    /**
     * With no sessions, the count comes from the base adapter so its empty-state row can appear.
     */
    override fun getItemCount(): Int {
        val itemCount = kassaEventSessions.size
        return if (itemCount > 0) itemCount else super.getItemCount()
    }

    /**
     * A non-empty list makes every position a content row; otherwise the base adapter picks the
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (kassaEventSessions.size > 0)  VIEW_HOLDER_CONTENT else super.getItemViewType(position)

    }

    /**
     * The list reference is replaced, not copied, and every row is redrawn because no diff is
     * computed.
     */
    fun setKassaEventSessions(kassaEventSessions: ArrayList<Pair<String, KassaPlaceSessionV3>>){
        this.kassaEventSessions = kassaEventSessions
        notifyDataSetChanged()
    }

    /**
     * Every visible row is rebound because the selection changes which format sections each row
     * builds.
     */
    fun setSelectedFormat(selectedFormat: ArrayList<KassaFormat>){
        this.selectedFormat = selectedFormat
        notifyDataSetChanged()
    }

    /**
     * Holds one place row: the header views plus llSchedule, which receives one inflated section
     * per format.
     */
    inner class FormatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvMetro: TextView = itemView.findViewById(R.id.tv_metro)
        private val tvRating: TextView = itemView.findViewById(R.id.tv_rating)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val ivContent: ImageView = itemView.findViewById(R.id.iv_content)
        private val llSchedule: LinearLayout = itemView.findViewById(R.id.ll_schedule)
        private val flContent: ConstraintLayout = itemView.findViewById(R.id.fl_content)
        private val progressBar: ProgressBar = itemView.findViewById(com.privilix.privilix.R.id.progressBar2)

        @SuppressLint("SetTextI18n")
        fun setCompilations(kassaEventSession: Pair<String, KassaPlaceSessionV3>) {
            // Recycled holders still show the previous binding's image and date, so both are
            // cleared before the new data is applied.
            ivContent.setImageBitmap(null)
            tvDate.text = null
            val kassaEvent = kassaEventSession.second.place
            if (kassaEvent != null) {
                tvName.text = kassaEvent.name
                val names = StringBuilder()
                // Genres are joined with a trailing ", ", so "Drama" and "Comedy" give "Drama,
                // Comedy, ", which is then cut at the last comma to "Drama, Comedy".
                for (genre in kassaEvent.genres!!) {
                    names.append(genre.name).append(", ")
                }
                val tempNames = names.toString()
                tvMetro.text =
                    if (tempNames.contains(",")) tempNames.subSequence(0, tempNames.lastIndexOf(",")) as String?
                    else
                        names.toString()
                // A place with no genres leaves the builder empty, so the genre line is hidden.
                tvMetro.visibility = if (names.isEmpty()) View.GONE else View.VISIBLE
                // A rating of exactly "10.0" is shown as "10"; any other value is parsed and
                // passed through Utils.round with one place.
                val rating: String = if (kassaEvent.rating == "10.0") {
                    "10"
                } else {
                    Utils.round(kassaEvent.rating?.toFloat()!!, 1).toString()
                }
                tvRating.text = rating
                // The progress bar takes the truncated rating, so 7.8 sets it to 7.
                progressBar.progress = kassaEvent.rating?.toFloat()!!.toInt()
                val options = Utils.getGlideOptionsRadius(ivContent.context, 12f)
                Utils.loadImageWithGlide(ivContent, kassaEvent.thumbnail, options, R.drawable.balloon_image_placeholder_allcorners)
                // Tapping the content area reports the place's id and name through onEventClick.
                flContent.setOnClickListener {
                    onEventSessionListener?.onEventClick(kassaEvent.id, kassaEvent.name)
                }
            }
            if (kassaEventSession.second.shows != null) {
                val sessionList = ArrayList(kassaEventSession.second.shows)
                val sessionListForDay = ArrayList<KassaShowsV3>()
                if (sessionList.size > 0) {
                    for (sessionEvent in sessionList) {
                        // A show belongs to this row's day when its converted date text contains
                        // the day string. The date label is set only when at least one show
                        // matches; otherwise it stays empty from the reset above.
                        val date = DateHelper.convertDateFromKassaServerToSessionDateInfo(sessionEvent.datetime)
                        if (date != null && date.contains(kassaEventSession.first)) {
                            tvDate.text = kassaEventSession.first
                            sessionListForDay.add(sessionEvent)
                        }
                    }
                }
                // The day's filtered shows, even if there are none, go to one of the two grouping
                // paths depending on whether a format selection exists.
                if(selectedFormat.isEmpty()) {
                    getSessionList(sessionListForDay, kassaEvent!!)
                }else{
                    getSessionListForSelectedFormat(sessionListForDay, kassaEvent!!)
                }
            } else {
                // No show list at all clears any sections left from a previous binding and hides
                // the schedule.
                llSchedule.removeAllViews()
                llSchedule.visibility = View.GONE
            }
        }

        /**
         * Builds the format list from the day's shows. Shows with no formats contribute a
         * synthetic "all" format with id "-1". Each show is then paired with every listed format
         * whose id it carries, and the pairs are passed to setList.
         */
        private fun getSessionList(sessionList: ArrayList<KassaShowsV3>, kassaEventsV3: KassaEventsV3) {
            val showList = arrayListOf<Pair<KassaFormat,KassaShowsV3>>()
            val tempSession = ArrayList(sessionList)
            val tempFormat = arrayListOf<KassaFormat>()
            // Shows without any format are grouped under a synthetic "all" format
            if (tempSession.isEmpty()) {
                // With no shows for the day, a single "all" format still reaches setList, but no
                // section is added because no show pairs with it.
                tempFormat.add(KassaFormat("-1", "all"))
            } else {
                for (i in tempSession) {
                    if(i.formats!!.isEmpty()) {
                        tempFormat.add(KassaFormat("-1", "all"))
                    }else
                        tempFormat.addAll(i.formats!!)
                }
                // Passing the formats through a HashSet drops repeats as far as KassaFormat's
                // equality identifies them; the result is then sorted by name.
                val checkHashSet = HashSet(tempFormat)
                tempFormat.clear()
                tempFormat.addAll(checkHashSet)
                tempFormat.sortWith { obj, format -> obj.name.compareTo(format.name!!) }
            }
            // For each listed format, format-less shows are paired with a new "all" format, and
            // other shows are paired with that format when one of theirs has the same id.
            for (i2 in tempFormat) {
                for (i in tempSession) {
                    if(i.formats!!.isEmpty()){
                        if (!showList.contains(Pair(i2,i))) {
                            showList.add(Pair(KassaFormat("-1", "all"),i))
                        }
                    }else {
                        for (i1 in i.formats!!) {
                            if(i1.id == i2.id) {
                                if (!showList.contains(Pair(i2,i))) {
                                    showList.add(Pair(i2,i))
                                }
                            }
                        }
                    }
                }
            }
            setList(showList,llSchedule,tempFormat,kassaEventsV3)
        }

        /**
         * Uses the selected formats instead of those found in the shows, so a show whose formats
         * are all unselected gets no section. Format-less shows are still paired with "all", but
         * setList only shows them if the selection holds a format equal to it.
         */
        private fun getSessionListForSelectedFormat(sessionList: ArrayList<KassaShowsV3>, kassaEventsV3: KassaEventsV3) {
            val showList = arrayListOf<Pair<KassaFormat,KassaShowsV3>>()
            val tempSession = ArrayList(sessionList)
            val tempFormat = arrayListOf<KassaFormat>()

            // Copies the selection into a new list before grouping.
            for (i in selectedFormat) {
                tempFormat.add(i)
            }

            for (i2 in tempFormat) {
                for (i in tempSession) {
                    if(i.formats!!.isEmpty()){
                        if (!showList.contains(Pair(i2,i))) {
                            showList.add(Pair(KassaFormat("-1", "all"),i))
                        }
                    }else {
                        for (i1 in i.formats!!) {
                            if(i1.id == i2.id) {
                                if (!showList.contains(Pair(i2,i))) {
                                    showList.add(Pair(i2,i))
                                }
                            }
                        }
                    }
                }
            }
            setList(showList,llSchedule,tempFormat,kassaEventsV3)
        }

        /**
         * Rebuilds llShow with one inflated section per format. Each section has a header and a
         * nested RecyclerView of the shows paired with that format. A section is added only when
         * it has at least one show.
         */
        @SuppressLint("SetTextI18n")
        private fun setList(showList: ArrayList<Pair<KassaFormat, KassaShowsV3>>, llShow: LinearLayout, tempFormat: ArrayList<KassaFormat>?, kassaEventsV3: KassaEventsV3) {
            if (tempFormat != null && tempFormat.size > 0) {
                llShow.removeAllViews()
                for (i in tempFormat.indices) {
                    val item = LayoutInflater.from(llSchedule.context).inflate(R.layout.item_afisha_place_schedule_list, null, false)
                    val tvName: TextView = item.findViewById(R.id.tv_name)
                    val recyclerView: RecyclerView = item.findViewById(R.id.ll_schedule)
                    // The synthetic "all" group gets no header, so format-less shows appear
                    // without a title.
                    if (tempFormat[i].name == "all") {
                        tvName.visibility = View.GONE
                    } else {
                        tvName.visibility = View.VISIBLE
                        tvName.text = tempFormat[i].name
                    }
                    val tempMovieShowList = arrayListOf<Pair<KassaFormat, KassaShowsV3>>()
                    for (k in showList) {
                        // A pair is taken only if its format equals the current one; for shows
                        // that have formats, one of them must also match by id.
                        if (k.second.formats?.isEmpty()!!) {
                            if(k.first == tempFormat[i]) {
                                if (!tempMovieShowList.contains(k)) {
                                    tempMovieShowList.add(k)
                                }
                            }
                        }else {
                            for (j in k.second.formats!!) {
                                if (j.id == tempFormat[i].id
                                    && k.first == tempFormat[i]) {
                                    if (!tempMovieShowList.contains(k)) {
                                        tempMovieShowList.add(k)
                                    }
                                }
                            }
                        }
                    }
                    // Orders the section's shows by comparing their datetime strings as text.
                    val temp = tempMovieShowList.sortedWith { m1, m2 ->
                        m1.second.datetime!!.compareTo(
                            m2.second.datetime!!)
                    }
                    val arrayListTemp = arrayListOf<KassaShowsV3>()
                    for (i1 in temp.indices) {
                        arrayListTemp.add(temp[i1].second)
                    }
                    if (arrayListTemp.size > 0) {
                        // FlexboxLayoutManager wraps the show items onto several lines inside the
                        // section.
                        val layoutManager = FlexboxLayoutManager(recyclerView.context)
                        val adapter = KassaPlaceSessionsAdapter(arrayListTemp, kassaEventsV3,onEventSessionListener)
                        recyclerView.layoutManager = layoutManager
                        recyclerView.itemAnimator = DefaultItemAnimator()
                        recyclerView.isVerticalScrollBarEnabled = true
                        recyclerView.adapter = adapter
                        llShow.addView(item)
                    }
                }
                // The container is made visible even when every section turned out empty and none
                // was added.
                llShow.visibility = View.VISIBLE
            } else
                llShow.visibility = View.GONE
        }


    }

    /**
     * This adapter calls onEventClick itself and hands the listener on to each
     * KassaPlaceSessionsAdapter it creates.
     */
    interface OnPlaceSessionListener {
        fun onPlaceClick(name: String?, unixTime: String?, minPrice: Float?, maxPrice: Float?, currency: String?)
        fun onPlaceClick(placeId: String)
        fun onEventClick(eventId: String, eventName: String)
    }

    companion object {
        /**
         * View type returned for place rows; any other type is handled by
         * EmptyRecyclerViewAdapter.
         */
        private const val VIEW_HOLDER_CONTENT = 100
    }
}
