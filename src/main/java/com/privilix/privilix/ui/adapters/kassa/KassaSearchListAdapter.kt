/*
 * Lists mixed search results in one RecyclerView: plain strings act as section headers, and
 * events, movies, concerts, shows and places each get their own row type. getItemViewType maps
 * each element's class to a type constant, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the element back and fills the holder. Taps on events, movies, concerts
 * and shows report id and name through onEventClick, and taps on places through onPlaceClick. When
 * the list is empty, counting, typing, creation and binding fall through to the base adapter,
 * which is given the no-results text and icon.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaConcert
import com.privilix.privilix.entities.kassa.KassaEvent
import com.privilix.privilix.entities.kassa.KassaMovie
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.entities.kassa.KassaShow
import com.privilix.privilix.interfaces.OnKassaTypesListener
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

class KassaSearchListAdapter(
    private var list: ArrayList<Any>,
    private val kassaTypesListener: OnKassaTypesListener?,
    context: Context
) : EmptyRecyclerViewAdapter(
    context.getString(R.string.no_search),
    R.drawable.icon_nonews) {
    /**
     * These are view-type keys, distinct from each other. They only have to agree across
     * getItemViewType, onCreateViewHolder and onBindViewHolder.
     */
    companion object{
        private const val TYPE_HEADER = 256
        private const val TYPE_EVENTS = 768
        private const val TYPE_MOVIES = 512
        private const val TYPE_CONCERTS = 1024
        private const val TYPE_SHOWS = 1280
        private const val TYPE_PLACES = 1536
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // Events, shows, movies and concerts share one name-only layout, while places use a
            // layout that also has an address field.
            TYPE_EVENTS ->  EventsViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_restaurant_search_type, parent, false
            ))
            TYPE_HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_header, parent, false
            ))
            TYPE_SHOWS  ->  ShowsViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_restaurant_search_type, parent, false
            ))
            TYPE_MOVIES  ->  MoviesViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_restaurant_search_type, parent, false
            ))
            TYPE_CONCERTS  ->  ConcertsViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_restaurant_search_type, parent, false
            ))
            TYPE_PLACES  ->  PlacesViewHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.item_restaurant_search, parent, false
            ))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty-state holder comes from the base class and is bound by it.
        if(holder is EmptyRecyclerViewAdapter.EmptyViewHolder){
            super.onBindViewHolder(holder, position)
        } else {
            // The casts hold because the type was derived from the same element. For example,
            // ["Events", KassaEvent, "Places", KassaPlaceV3] yields types 256, 768, 256 and 1536,
            // which bind as header, event, header and place.
            when(holder.itemViewType){
                TYPE_SHOWS -> (holder as ShowsViewHolder).setName(list[position] as KassaShow)
                TYPE_PLACES -> (holder as PlacesViewHolder).setName(list[position] as KassaPlaceV3)
                TYPE_HEADER -> (holder as HeaderViewHolder).setHeader(list[position] as String)
                TYPE_MOVIES -> (holder as MoviesViewHolder).setName(list[position] as KassaMovie)
                TYPE_EVENTS -> (holder as EventsViewHolder).setName(list[position] as KassaEvent)
                TYPE_CONCERTS -> (holder as ConcertsViewHolder).setName(list[position] as KassaConcert)
            }
        }
    }

    override fun getItemCount(): Int {
        // A non-empty list counts its own elements. At zero, the base class decides the count.
        return list.size.takeIf { it > 0 } ?: super.getItemCount()
    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order and the first match wins. An element of none of these classes,
        // or any position while the list is empty, gets the base class's view type, and
        // onCreateViewHolder passes that type on to the base too.
        return if(list.size>0){
            if(list[position] is String) TYPE_HEADER
            else if(list[position] is KassaEvent) TYPE_EVENTS
            else if(list[position] is KassaMovie) TYPE_MOVIES
            else if(list[position] is KassaConcert) TYPE_CONCERTS
            else if(list[position] is KassaShow) TYPE_SHOWS
            else if(list[position] is KassaPlaceV3) TYPE_PLACES
            else super.getItemViewType(position)
        } else super.getItemViewType(position)
    }

    /**
     * Despite the parameter name, any mix of header strings and result objects goes here. The list
     * is swapped in without copying, and every row is redrawn.
     */
    fun setRubrics(restaurants: ArrayList<Any>){
        this.list = restaurants
        notifyDataSetChanged()
    }

    /**
     * The header text is the string element itself, shown as is.
     */
    private inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvHeader: TextView = itemView.findViewById(R.id.tv_header)

        fun setHeader(header: String?){
            tvHeader.text = header
        }
    }

     inner class ShowsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)

        /**
         * The listener is reassigned on each bind, so a recycled row reports the item it now
         * shows. A null kassaTypesListener makes the tap do nothing.
         */
        fun setName(show: KassaShow){
            tvName.text = show.name
            itemView.setOnClickListener {
                kassaTypesListener?.onEventClick(show.id, show.name)
            }

        }
    }

    inner class MoviesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)

        fun setName(movie: KassaMovie){
            tvName.text = movie.name
            itemView.setOnClickListener {
                kassaTypesListener?.onEventClick(movie.id, movie.name)
            }

        }
    }

    inner class ConcertsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)

        /**
         * Concerts are reported exactly like shows and movies: id and name through onEventClick.
         */
        fun setName(concert: KassaConcert){
            tvName.text = concert.name
            itemView.setOnClickListener {
                kassaTypesListener?.onEventClick(concert.id, concert.name)
            }
        }
    }

    inner class EventsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)

        fun setName(event: KassaEvent){
            tvName.text = event.name
            itemView.setOnClickListener {
                kassaTypesListener?.onEventClick(event.id, event.name)
            }
        }
    }

    /**
     * Places are the only result kind with a second text line, the address under the name.
     */
    inner class PlacesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvAddress: TextView = itemView.findViewById(R.id.tv_address)
        fun setName(place: KassaPlaceV3){
            tvName.text = place.name
            tvAddress.text = place.address
            itemView.setOnClickListener {
                // Places go through onPlaceClick rather than onEventClick, so the listener
                // receives them on a separate callback.
                kassaTypesListener?.onPlaceClick(place.id, place.name)
            }
        }
    }
}
