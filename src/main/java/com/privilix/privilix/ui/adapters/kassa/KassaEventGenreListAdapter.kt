/*
 * Shows a list of genres, one name per row, and passes the tapped row's genre id to an optional
 * listener. RecyclerView takes the row count from getItemCount, inflates each row in
 * onCreateViewHolder, then fills it through the inner ViewHolder in onBindViewHolder.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaGenre

class KassaEventGenreListAdapter(private val genres: ArrayList<KassaGenre>?, private val onEventGenreListener: OnEventGenreListener?): RecyclerView.Adapter<KassaEventGenreListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_genre, parent, false)
            return ViewHolder(view)
        }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null list gives a count of zero, so this line is only reached when genres is non-null.
        holder.setCompilations(genres!![position])
    }
    override fun getItemCount(): Int {
        return genres?.size ?: 0
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName:TextView
        fun setCompilations(genres: KassaGenre){
            tvName.text = genres.name
            itemView.setOnClickListener {
                onEventGenreListener?.onGenreClick(genres.id)
            }
        }
        init {
            tvName = itemView.findViewById(R.id.tv_name)

        }

    }

    interface OnEventGenreListener{
        fun onGenreClick(genreId:String)
    }
}
