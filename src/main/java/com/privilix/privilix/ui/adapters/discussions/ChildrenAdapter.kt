/*
 * Shows Kid records as item_kid rows, with an edit button that passes the kid's id to the listener
 * given at construction. The adapter keeps its own list, which starts empty. updateChildren diffs
 * that list against a new one with ChildrenDiffUtilCallback, sends the row-level changes, then
 * swaps in the new contents.
 */
package com.privilix.privilix.ui.adapters.discussions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.discussions.Kid
import com.privilix.privilix.utils.formatDateToRussianFormat

class ChildrenAdapter(
    private val onEditClickListener: (Long) -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var children: MutableList<Kid> = mutableListOf()

    inner class KidViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(kid: Kid) {
            itemView.findViewById<AppCompatImageButton>(R.id.edit_ibtn).setOnClickListener { onEditClickListener.invoke(kid.id) }

            itemView.findViewById<AppCompatTextView>(R.id.kid_name_tv).text = kid.name?: ""
            // Any gender other than exactly "male", including null, shows the girl text.
            itemView.findViewById<AppCompatTextView>(R.id.kid_sex_tv).text =
                if (kid.gender == "male") itemView.context.getString(R.string.boy_text) else itemView.context.getString(R.string.girl_text)
            // A null or empty birthday leaves the date blank instead of being passed to the
            // formatter.
            if ((kid.birthday?.length ?: 0) > 0) {
                itemView.findViewById<AppCompatTextView>(R.id.kid_birth_date_tv).text = formatDateToRussianFormat(kid.birthday)
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.kid_birth_date_tv).text = ""
            }
            // A null diseases value is shown as a dash rather than an empty field.
            itemView.findViewById<AppCompatTextView>(R.id.kid_diseases_tv).text = kid.diseases ?: "-"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_kid, parent, false)
        return KidViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val kid = children[position]
        (holder as KidViewHolder).bind(kid)
    }

    fun updateChildren(childrenNew: List<Kid>) {
        // The callback is given the live children list itself, so the diff has to be computed
        // before clear() below. Clearing first would make it compare against an empty old list.
        val result = DiffUtil.calculateDiff(ChildrenDiffUtilCallback(children, childrenNew))
        result.dispatchUpdatesTo(this)

        children.clear()
        children.addAll(childrenNew)
    }
}
