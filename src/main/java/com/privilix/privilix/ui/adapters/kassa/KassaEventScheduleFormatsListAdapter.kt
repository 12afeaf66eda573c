/*
 * Shows formats as toggle chips and keeps the chosen ones in the adapter's selectedFormats set.
 * Each tap flips a chip's colours, updates that set and tells the optional listener which format
 * changed and whether it is now selected. Binding redraws a chip from the set, so recycled views
 * show the right state. It also sets the chip's left and right margins from its position in the
 * list.
 */
package com.privilix.privilix.ui.adapters.kassa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.kassa.KassaFormat
import com.privilix.privilix.helpers.ConverterHelper

class KassaEventScheduleFormatsListAdapter(private val list: ArrayList<KassaFormat>?, private val onEventFormatListener: OnEventFormatListener?): RecyclerView.Adapter<KassaEventScheduleFormatsListAdapter.ViewHolder>() {
    /**
     * Holds the chosen formats across rebinds. Membership uses KassaFormat's equals and hashCode,
     * so two equal formats count as one selection.
     */
    private val selectedFormats = HashSet<KassaFormat>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_afisha_schedule_format, parent, false)
            return ViewHolder(view)
        }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setCompilations(list!![position],position)
    }
    override fun getItemCount(): Int {
        return list?.size ?: 0
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName:TextView
        private val llMain:FrameLayout
        fun setCompilations(kassaFormat: KassaFormat, position: Int){
            // Any name containing this substring is shown as a fixed string resource instead of
            // its own name. The test is case-sensitive.
            if (kassaFormat.name.contains("рус")){
                tvName.text = tvName.context.getString(R.string.rus_subtitle)
            }else{
                tvName.text = kassaFormat.name
            }

            // Colours are set from the set, not left as they are, because a recycled holder keeps
            // the colours of whatever it showed before.
            if (selectedFormats.contains(kassaFormat)) {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccentWhite))
                llMain.setBackgroundResource(R.drawable.hotels_button_black_active)
            } else {
                tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                llMain.setBackgroundResource(R.drawable.button_bg_active_black)
            }

            itemView.setOnClickListener {
               // The text colour mirrors the selection: black counts as unselected, so a click
               // flips it to selected and the reverse.
               if(tvName.currentTextColor==ContextCompat.getColor(itemView.context, R.color.colorBlack)){
                   tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccentWhite))
                   llMain.setBackgroundResource(R.drawable.hotels_button_black_active)
                   // The set and the text colour must change together: the next click reads the
                   // colour, and the next bind reads the set.
                   selectedFormats.add(kassaFormat)
                   onEventFormatListener?.onFormatClick(kassaFormat,true)
               }else{
                   tvName.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorBlack))
                   llMain.setBackgroundResource(R.drawable.button_bg_active_black)
                   selectedFormats.remove(kassaFormat)
                   onEventFormatListener?.onFormatClick(kassaFormat,false)
               }
            }

            // Margins are rebuilt on every bind because a recycled view may have held a different
            // position.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.topMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
            params.bottomMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
            // With three items, position 0 gets 11 dp left and 8 right, position 1 gets 0 and 8,
            // and position 2 gets 0 and 11. A single item is both position 0 and the last one, so
            // the first branch wins and it gets 11 left and 8 right.
            when (position) {
                0 -> {
                    params.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
                    params.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 8)
                }
                list!!.size-1 -> {
                    params.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
                    params.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 11)
                }
                else -> {
                    params.leftMargin = ConverterHelper.getPxFromDp(itemView.context, 0)
                    params.rightMargin = ConverterHelper.getPxFromDp(itemView.context, 8)
                }
            }
            itemView.layoutParams = params
        }
        init {
            tvName = itemView.findViewById(R.id.tv_name)
            llMain = itemView.findViewById(R.id.ll_main)
        }
    }
    interface OnEventFormatListener{
        fun onFormatClick(kassaFormat:KassaFormat, selected:Boolean)
    }
}
