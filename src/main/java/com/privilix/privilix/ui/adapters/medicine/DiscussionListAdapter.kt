package com.privilix.privilix.ui.adapters.medicine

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
import com.privilix.privilix.entities.medicine.MedicineDiscussion
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter
import io.realm.OrderedCollectionChangeSet

class DiscussionListAdapter(private val onDetectClickItemDiscussion: OnDetectClickItemDiscussion, private var discussions: ArrayList<MedicineDiscussion>,
    context: Context
) : EmptyRecyclerViewAdapter(context.getString(R.string.no_requests), R.drawable.icon_no_benefits) {

    companion object {
        private const val DISCUSSION_VIEW = 1
    }

    interface OnDetectClickItemDiscussion {
        fun onClickDiscussion(discussionId: String, position: Int, isOpen: Boolean)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            DISCUSSION_VIEW -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discussion, parent, false)
                holder =
                    DiscusssionFullViewHolder(
                        view
                    )
            }
            else -> holder = super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is DiscusssionFullViewHolder) {
            holder.setDiscussion(discussions.get(position), position)
        } else if (holder is EmptyRecyclerViewAdapter.EmptyViewHolder) {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (discussions.size > 0) {
            DISCUSSION_VIEW
        } else {
            super.getItemViewType(position)
        }
    }

    override fun getItemCount(): Int {
        return if (discussions.size > 0) {
            discussions.size
        } else super.getItemCount()
    }

    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (range in insertions) {
            notifyItemRangeInserted(range.startIndex, range.length)
        }
    }

    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        for (range in modifications) {
            notifyItemRangeChanged(range.startIndex, range.length)
        }
    }

    fun setList(discussions: ArrayList<MedicineDiscussion>) {
        this.discussions = discussions
        notifyDataSetChanged()
    }

    inner class DiscusssionFullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val llMain: ConstraintLayout = itemView.findViewById(R.id.ll_main)
        private val flCount: FrameLayout = itemView.findViewById(R.id.fl_count)
        private val tvCount: TextView = itemView.findViewById(R.id.tv_count)

        fun setDiscussion(discussion: MedicineDiscussion?, position: Int) {
            setLayoutParams(position, itemView)
            if (discussion == null || !discussion.isValid || !discussion.isManaged) return
            if (discussion.unreadMessagesCount?.getByOperator()!! > 0) {
                flCount.visibility = View.VISIBLE
                tvCount.text = if ((discussion.unreadMessagesCount?.getByOperator()!! ?: 0) <= 10) discussion.unreadMessagesCount?.getByOperator().toString()
                else "10+"
            } else {
                flCount.visibility = View.GONE
            }

            val name: String? = discussion.title ?: ""
            tvName.text = name

            discussion.lastMessage?.let {
                val date = DateHelper.convertDateToString_ddMMMyyyy(discussion.lastMessage)
                tvDate.text = date
            }

            discussion.lastMessage?.let {
                val time = DateHelper.convertDateToString_HHmm(discussion?.lastMessage)
                tvTime.text = time
            }

            if (discussion.status != null && discussion.status.behavior != null && discussion.status.behavior.equals("close")) {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack20))
                itemView.setOnClickListener {
                    onDetectClickItemDiscussion.onClickDiscussion(discussion.id.toString(), position, false)
                }
            } else {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                tvDate.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                tvTime.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack50))
                itemView.setOnClickListener {
                    onDetectClickItemDiscussion.onClickDiscussion(discussion.id.toString(), position, true)
                }
            }
        }
    }

    private fun setLayoutParams(position: Int, view: View) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.leftMargin =
            ConverterHelper.getPxFromDp(view.context, 11f)
        layoutParams.rightMargin =
            ConverterHelper.getPxFromDp(view.context, 11f)
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(view.context, 11)
        if (position == 0) layoutParams.topMargin =
            ConverterHelper.getPxFromDp(view.context, 11) else layoutParams.topMargin =
            ConverterHelper.getPxFromDp(view.context, 0)
        view.layoutParams = layoutParams
    }
}
