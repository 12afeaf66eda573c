/*
 * Shows legal discussions in a RecyclerView and falls back to the inherited empty state
 * (no-requests text and icon) when the list is empty. getItemCount and getItemViewType both switch
 * on the list size, so a non-empty list yields one DISCUSSION_VIEW row per discussion. Each row
 * shows the title, the last-message date and time, and an unread badge. Its colors and click
 * callback depend on whether the status behavior is "close". Callers replace the data through
 * setList or forward Realm change ranges through the two notify helpers.
 */
package com.privilix.privilix.ui.adapters.legal

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.legal.LegalDiscussion
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter
import io.realm.OrderedCollectionChangeSet

class DiscussionListAdapter
constructor(private val onDetectClickItemDiscussion: OnDetectClickItemDiscussion,
            private var legalDiscussions: ArrayList<LegalDiscussion>,
            context: Context) : EmptyRecyclerViewAdapter(context.getString(R.string.no_requests), R.drawable.icon_no_benefits) {

    companion object {
        /**
         * The view type for real discussion rows. It has to differ from any type the base adapter
         * returns, because onCreateViewHolder switches on it.
         */
        private const val DISCUSSION_VIEW = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == DISCUSSION_VIEW) {
            val item = LayoutInflater.from(parent.context).inflate(R.layout.item_discussion, parent, false)
            holder = DiscusssionFullViewHolder(item)
        } else {
            // Any other view type is left entirely to the base adapter.
            holder = super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscusssionFullViewHolder) {
            // The position indexes legalDiscussions directly. This works because discussion rows
            // exist only when the list is non-empty, and the count then equals its size.
            val legal = legalDiscussions[position]
            holder.setDiscussion(legal, position)
        } else if (holder is EmptyRecyclerViewAdapter.EmptyViewHolder) {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends on list size, not position, so all rows share one type whenever
        // any discussion exists.
        return if (this.legalDiscussions.size > 0) {
            DISCUSSION_VIEW
        } else super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // With zero discussions, the count is whatever the base adapter reports for its empty
        // state.
        return if (this.legalDiscussions.size > 0) this.legalDiscussions.size else super.getItemCount()
    }

    inner class DiscusssionFullViewHolder constructor(item: View) : RecyclerView.ViewHolder(item) {

        private val tvName: TextView = item.findViewById(R.id.tv_name)
        private val tvDate: TextView = item.findViewById(R.id.tv_date)
        private val tvTime: TextView = item.findViewById(R.id.tv_time)
        private val llMain: ConstraintLayout = item.findViewById(R.id.ll_main)
        private val flCount: FrameLayout = item.findViewById(R.id.fl_count)
        private val tvCount: TextView = item.findViewById(R.id.tv_count)

        fun setDiscussion(discussion: LegalDiscussion?, position: Int) {
            // Margins are applied before the validity check, so even a row that is skipped below
            // keeps its spacing.
            setLayoutParams(position, itemView)
            // Null, deleted or unmanaged Realm objects return early and leave the row's views as
            // they were. isValid keeps the code from reading a deleted object.
            if (discussion == null || !discussion.isValid || !discussion.isManaged) return
            // Counts from 1 to 10 show as digits, and anything above shows as "10+". For example,
            // 7 gives "7" and 12 gives "10+", while 0 hides the badge.
            if (discussion.unreadMessagesCount?.byOperator!! > 0) {
                flCount.visibility = View.VISIBLE
                tvCount.text = if (discussion.unreadMessagesCount.byOperator <= 10) discussion.unreadMessagesCount.byOperator.toString() else "10+"
            } else {
                this.flCount.visibility = View.GONE
            }
            tvName.text = if (discussion.title != null) discussion.title else ""
            if (discussion.lastMessage != null) tvDate.text = DateHelper.convertDateToString_ddMMMyyyy(discussion.lastMessage)
            if (discussion.lastMessage != null) tvTime.text = DateHelper.convertDateToString_HHmm(discussion.lastMessage)

            // Only a status behavior equal to "close" dims the texts and reports isOpen false. A
            // missing status or behavior is treated as open.
            if (discussion.status != null && discussion.status.behavior != null && discussion.status.behavior == "close") {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack20))
                // The lambda captures the position from this binding, so a click reports the
                // position the row had when it was bound.
                itemView.setOnClickListener { onDetectClickItemDiscussion.onClickDiscussion(discussion.id.toString(), position, false) }
            } else {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                itemView.setOnClickListener { onDetectClickItemDiscussion.onClickDiscussion(discussion.id.toString(), position, true) }
            }
        }

    }


    // Each Realm range passes straight through as a start index and length. For example, start 3
    // with length 2 notifies rows 3 and 4. This matches the rows only while legalDiscussions keeps
    // the same order as the Realm collection.
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (s in insertions) {
            notifyItemRangeInserted(s.startIndex, s.length)
        }
    }

    // Works the same way as the insertion helper, but for modified ranges.
    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        for (m in modifications) {
            notifyItemRangeChanged(m.startIndex, m.length)
        }
    }

    // Replaces the backing list and rebinds every row. This is also how the adapter moves between
    // the empty state and discussion rows.
    fun setList(legalDiscussions: ArrayList<LegalDiscussion>) {
        this.legalDiscussions = legalDiscussions
        notifyDataSetChanged()
    }

    // Every row gets 11 dp side and bottom margins. Only the first row also gets an 11 dp top
    // margin, so the gap above it matches the 11 dp gap between rows.
    private fun setLayoutParams(position: Int, itemView: View) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 11f)
        params.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 11f)
        params.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        if (position == 0) {
            params.topMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        } else {
            params.topMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
        }
        itemView.layoutParams = params
    }


    // The owner of the list implements this. It receives the discussion id as a string, the bound
    // position, and whether the discussion is open.
    interface OnDetectClickItemDiscussion {
        fun onClickDiscussion(id: String, position: Int, isOpen: Boolean)
    }
}
