/*
 * Base adapter that always shows one placeholder row with a message and an image. Subclasses
 * override the count and view type and hand off to these methods when they have no data. setShow
 * hides or shows that row and rebinds it.
 */
package com.privilix.privilix.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R

import com.privilix.privilix.customView.appViews.CommonViews

open class EmptyRecyclerViewAdapter constructor(private val textEmpty: String, private val image : Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private var show = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val emptyItem = CommonViews.getEmptyItem(parent.context)
        return EmptyViewHolder(emptyItem)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // The unchecked cast relies on this only being reached for holders made by this class's
        // onCreateViewHolder.
        val emptyViewHolder = holder as EmptyViewHolder
        emptyViewHolder.setText(textEmpty, image)
    }

    fun setShow(show: Boolean)
    {
        this.show = show
        // Visibility is applied only in setText, so a rebind is needed for the change to appear.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int
    {
        return 1
    }

    override fun getItemViewType(position: Int): Int
    {
        return VIEW_HOLDER_EMPTY
    }

    inner class EmptyViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
       private val tvText: TextView = itemView.findViewById(R.id.tv_text)
       private val ivContent: ImageView = itemView.findViewById(com.privilix.privilix.R.id.iv_image)

        fun setText(text: String, image: Int)
        {
            tvText.text = text
            ivContent.setImageResource(image)
            // With GONE, the row still counts as one item but takes no space.
            itemView.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    companion object
    {
        private const val VIEW_HOLDER_EMPTY = 2457
    }
}
