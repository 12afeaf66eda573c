/*
 * Lists legal templates as an accordion. The row at openedTemplatePosition uses the full layout
 * with the question and HTML answer, and every other row shows only the question. Tapping a small
 * row opens it and reports the template id and position to OnDetectClickItemTemplate, while
 * tapping the full row closes it by storing -1. Each change rebinds the whole list. When the
 * results are empty, the view type, count and binding fall back to the base adapter's empty view,
 * built from the no-requests string and icon.
 */
package com.privilix.privilix.ui.adapters.legal

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.legal.LegalTemplate
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.ui.adapters.EmptyRecyclerViewAdapter

import io.realm.RealmResults

class TemplateListAdapter(
    private val onDetectClickItemTemplate: OnDetectClickItemTemplate,
    private val templates: RealmResults<LegalTemplate>?,
    context: Context
) : EmptyRecyclerViewAdapter(
    context.getString(R.string.no_requests),
    R.drawable.icon_no_benefits
) {

    companion object {
        private const val TEMPLATE_SMALL_VIEW = 0
        private const val TEMPLATE_FULL_VIEW = 1

        /**
         * Strips leading and trailing whitespace using subSequence, so the styling spans produced
         * by fromHtml stay on the result. Text that is only whitespace ends with start equal to
         * end and yields an empty sequence.
         */
        private fun CharSequence.trim(): CharSequence {
            var start = 0
            var end = this.length

            while (start < end && (this[start].isWhitespace())) {
                start++
            }

            while (end > start && (this[end - 1].isWhitespace())) {
                end--
            }
            return this.subSequence(start, end)
        }
    }

    /**
     * A value of -1 means no template is open; any other value is the position shown in full.
     */
    private var openedTemplatePosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TEMPLATE_SMALL_VIEW -> {
                TemplateSmallViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_template_small,
                        parent,
                        false
                    )
                )
            }
            TEMPLATE_FULL_VIEW -> {
                TemplateFullViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_template_full,
                        parent,
                        false
                    )
                )
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is TemplateSmallViewHolder -> holder.setTemplates(templates!![position], position)
            is TemplateFullViewHolder -> holder.setTemplates(templates!![position])
            is EmptyRecyclerViewAdapter.EmptyViewHolder -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Only the row whose position equals openedTemplatePosition gets the full layout, so setting
     * it to -1 makes every row small.
     */
    override fun getItemViewType(position: Int): Int {
        return if (templates!!.size > 0) {
            if (openedTemplatePosition == position) TEMPLATE_FULL_VIEW else TEMPLATE_SMALL_VIEW
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Non-empty results set the count directly, and empty results defer to the base adapter.
     */
    override fun getItemCount(): Int {
        return if (templates!!.size > 0) {
            templates.size
        } else {
            super.getItemCount()
        }
    }

    /**
     * Stores the new open position and rebinds every row, so the previously open row returns to
     * the small layout in the same pass.
     */
    fun itemOpenClose(position: Int) {
        openedTemplatePosition = position
        notifyDataSetChanged()
    }

    /**
     * Gives each row 11 dp side and bottom margins but an 11 dp top margin only on the first row.
     * Between rows 0 and 1 the gap is therefore the 11 dp bottom margin of row 0, not 22 dp.
     */
    private fun setLayoutParams(itemView: View, position: Int) {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        params.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        params.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        if (position == 0) {
            params.topMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
        } else {
            params.topMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
        }

        itemView.layoutParams = params
    }

    inner class TemplateSmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)

        fun setTemplates(template: LegalTemplate?, position: Int) {

            // adapterPosition decides the top margin, while the click handler uses the position
            // argument.
            setLayoutParams(itemView, adapterPosition)

            // Opens this row before notifying the callback, which receives the template id as a
            // string.
            itemView.setOnClickListener {
                itemOpenClose(position)
                onDetectClickItemTemplate.onClickTemplate(template!!.getId().toString(), position)
            }

            if (template!!.getQuestion() != null) {
                tvName.text = template.getQuestion()
            } else {
                tvName.text = ""
            }
        }
    }

    inner class TemplateFullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val tvDescription = itemView.findViewById<TextView>(R.id.tv_description)

        fun setTemplates(template: LegalTemplate?) {

            setLayoutParams(itemView, adapterPosition)

            // Any tap on the expanded row collapses it and leaves no row open.
            itemView.setOnClickListener {
                itemOpenClose(-1)
            }

            if (template!!.getQuestion() != null) {
                tvName.text = template.getQuestion()
            } else {
                tvName.text = ""
            }

            // The description is shown only for a non-null, non-empty answer; otherwise it is set
            // to GONE so it takes no space.
            if (template.getAnswer() != null &&
                "" != template.getAnswer()
            ) {
                // API 24 and later use the overload with legacy mode flags, and older versions use
                // the single-argument call. Both results go through the companion trim.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvDescription.text = Html.fromHtml(template.getAnswer(), Html.FROM_HTML_MODE_LEGACY).trim()
                } else {
                    tvDescription.text = Html.fromHtml(template.getAnswer()).trim()
                }

                tvDescription.visibility = View.VISIBLE
            } else {
                tvDescription.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the tapped template's id, converted to a string, and its adapter position.
     */
    interface OnDetectClickItemTemplate {
        fun onClickTemplate(id: String, position: Int)
    }
}
