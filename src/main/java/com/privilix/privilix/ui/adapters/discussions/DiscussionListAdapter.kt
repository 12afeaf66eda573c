/*
 * Lists discussions as cards, or falls back to the empty-state view of EmptyRecyclerViewAdapter,
 * built with a no-requests message and icon, when the list is empty. Item count and view type
 * switch together on whether discussions has entries, and onBindViewHolder routes each holder by
 * its class. Cards color themselves by status and report taps through OnDetectClickItemDiscussion.
 * Besides full reloads through setBenefits, callers can forward Realm change-set ranges so only
 * the affected rows are refreshed.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter
import io.realm.OrderedCollectionChangeSet

class DiscussionListAdapter(
    private val onDetectClickItemDiscussion: OnDetectClickItemDiscussion,
    private var discussions: ArrayList<Discussion>,
    context: Context)
    :EmptyRecyclerViewAdapter(context.getString(R.string.no_requests),R.drawable.icon_no_benefits)
{

    companion object{
        /**
         * View type for a discussion card; any other view type is created and bound by the base
         * class.
         */
        private const val DISCUSSION_FULL_VIEW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder : RecyclerView.ViewHolder? = null
        if (viewType == DISCUSSION_FULL_VIEW) {
            holder = DiscusssionFullViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_discussion, parent, false))
        } else {
            holder = super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An empty-view holder is handed back to the base class, and any other holder type is left
        // untouched.
        when (holder) {
            is DiscusssionFullViewHolder -> (holder as DiscusssionFullViewHolder).setDiscussion(discussions.get(position), position)
            is EmptyRecyclerViewAdapter.EmptyViewHolder -> super.onBindViewHolder(holder, position)
            else -> {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the card type while the list has entries matches getItemCount, which then
        // returns discussions.size, so a card is only bound for an index inside the list.
        return if (discussions.size > 0) {
            DISCUSSION_FULL_VIEW
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return if (discussions.size > 0) {
            discussions.size
        } else {
            super.getItemCount()
        }
    }

    /**
     * The passed list is kept by reference, not copied, and every row is redrawn.
     */
    fun setBenefits(discussions: ArrayList<Discussion>) {
        this.discussions = discussions
        notifyDataSetChanged()
    }

    /**
     * Each range's startIndex and length are used as adapter positions unchanged; for example,
     * start 3 and length 2 announces new rows 3 and 4. The items must already be in discussions,
     * in the same order as the collection that produced the change set.
     */
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (range in insertions) {
            notifyItemRangeInserted(range.startIndex, range.length)
        }
    }

    /**
     * Uses the same forwarding as for insertions, marking each range's rows for rebinding.
     */
    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        for (range in modifications) {
            notifyItemRangeChanged(range.startIndex, range.length)
        }
    }

    inner class DiscusssionFullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val ivStatus: ImageView = itemView.findViewById(R.id.ivStatus)
        private val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)

        fun setDiscussion(discussion: Discussion, position: Int) {
            // Margins are set before the validity check, so they apply even when the fields below
            // are skipped.
            setLayoutParams(position, itemView)
            // Fields are read only while the Realm object is still valid and managed, because
            // reading a deleted managed object throws.
            if (discussion.isValid && discussion.isManaged) {
                tvName.text = discussion.title?:""
                tvDate.text = DateHelper.convertDateToDiscussionDateFormatFromServer(discussion.created_at)
                tvTime.text = DateHelper.convertDateToDiscussionTimeFormatFromServer(discussion.created_at)
                // Only statuses 1 and 2 are shown as active
                if(discussion.status_id != 1 && discussion.status_id != 2) {
                    tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                    tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                    tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack20))
                    ivStatus.setImageResource(R.drawable.ic_discussion_completed)
                    ivArrow.setImageResource(R.drawable.ic_discussion_arrow_inactive)
                    itemView.setOnClickListener {
                        onDetectClickItemDiscussion
                            .onClickDiscussion(discussion, discussion.status_id == 4)
                    }
                } else{
                    tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                    tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                    tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                    ivStatus.setImageResource(R.drawable.ic_discussion_progress)
                    ivArrow.setImageResource(R.drawable.ic_discussion_arrow_active)
                    itemView.setOnClickListener {
                        onDetectClickItemDiscussion
                            .onClickDiscussion(discussion, true)
                    }
                }
            }
        }

        /**
         * Builds fresh LinearLayout params on each bind, with 11dp on the left, right and bottom.
         * Only position 0 gets an 11dp top margin, so the first card is inset from the top while
         * later cards are spaced only by the bottom margin of the card above.
         */
        private fun setLayoutParams(position: Int, view: View) {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.leftMargin = ConverterHelper.getPxFromDp(view.context, 11f)
            params.rightMargin = ConverterHelper.getPxFromDp(view.context, 11f)
            params.bottomMargin = ConverterHelper.getPxFromDp(view.context, 11)
            if (position == 0) {
                params.topMargin = ConverterHelper.getPxFromDp(view.context, 11)
            } else {
                params.topMargin = ConverterHelper.getPxFromDp(view.context, 0)
            }
            view.layoutParams = params
        }
    }

    /**
     * Receives card taps; the boolean follows the status rule applied in setDiscussion.
     */
    interface OnDetectClickItemDiscussion {
        fun onClickDiscussion(discussion: Discussion, isStatusFour: Boolean)
    }
}
