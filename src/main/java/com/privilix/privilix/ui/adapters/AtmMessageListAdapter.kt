/*
 * Lists ATMs by name and address and forwards user actions to an OnAtmClickListener: a tap on the
 * map text or the more-info text sends that ATM's id, and a long press on the row sends no id. A
 * null list counts as zero items, so onBindViewHolder is never called and the !! on weathers in it
 * cannot fail.
 */
package com.privilix.privilix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.atm.AtmItem

class AtmMessageListAdapter (private val weathers: List<AtmItem>?, private val onItemClickListener: OnAtmClickListener) : RecyclerView.Adapter<AtmMessageListAdapter.ViewHolder>() {

    /**
     * The two detail callbacks receive AtmItem.id; the long-click callback takes no arguments.
     */
    interface OnAtmClickListener {
        fun onAtmLongClick()
        fun onAtmDetailClick(id: String)
        fun onAtmDetailMoreInfoClick(id: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_atm, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setWeathers(weathers!![position])
    }

    override fun getItemCount(): Int {
        return weathers?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val  tvAddress : TextView = itemView.findViewById(R.id.tv_address)
        private val tvMap: TextView = itemView.findViewById(R.id.tv_map)
        private val tvMoreInfo: TextView = itemView.findViewById(R.id.tv_more_info)

        fun setWeathers(atmItem: AtmItem) {
            tvName.text = atmItem.name
            tvAddress.text = atmItem.address

            // Listeners are set again on every bind, so a recycled row reports the ATM it
            // currently shows.
            tvMap.setOnClickListener {
                onItemClickListener.onAtmDetailClick(atmItem.id)
            }

            tvMoreInfo.setOnClickListener {
                onItemClickListener.onAtmDetailMoreInfoClick(atmItem.id)
            }

            itemView.setOnLongClickListener{
                onItemClickListener.onAtmLongClick()
                // Returning false marks the long press as not consumed.
                false
            }
        }
    }
}
