/*
 * Lists common requests from an optional Realm result, one text row per entry. A null result
 * counts as zero rows, so no row is ever bound from a null list. Each row view is built in code by
 * CommonViews, and the holder finds its text view by id.
 */
package com.privilix.privilix.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.CommonViews
import com.privilix.privilix.entities.CommonRequests
import io.realm.RealmResults

class CommonRequestsListAdapter(private val commonRequests: RealmResults<CommonRequests>?) : RecyclerView.Adapter<CommonRequestsListAdapter.RubricsViewHolder>(){

    /**
     * The view from CommonViews must contain tv_common_requests, or the holder's findViewById
     * lookup fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RubricsViewHolder =
        RubricsViewHolder(CommonViews.getCommonRequestItem(parent.context))


    override fun onBindViewHolder(holder: RubricsViewHolder, position: Int) {
        // The list is non-null here because getItemCount returns 0 for a null list.
        holder.fillContent(commonRequests!![position])
    }

    override fun getItemCount(): Int = commonRequests?.size ?: 0

    inner class RubricsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private val tvName: TextView = itemView.findViewById(R.id.tv_common_requests)

        fun fillContent(requests: CommonRequests?){
            // Each entry must be non-null, since it is asserted with !!.
            tvName.text = requests!!.text

        }

    }
}
