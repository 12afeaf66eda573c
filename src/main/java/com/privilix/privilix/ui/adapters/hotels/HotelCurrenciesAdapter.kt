/*
 * Lists hotel currencies so one can be picked. Each row shows a name and a code, and the row whose
 * code matches the selected currency is shown in red. A tap is reported to the listener. The list
 * and the selection are kept as passed and are only read on bind.
 */
package com.privilix.privilix.ui.adapters.hotels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.CurrencyHotel

/**
 * Hotel currencies by name and code; the selected one (matched by code) is shown in red.
 */
class HotelCurrenciesAdapter(
    private val list: ArrayList<CurrencyHotel>,
    private val onChangeCurrencyListener: OnChangeCurrencyListener,
    private val selectedCurrency: CurrencyHotel?
) : RecyclerView.Adapter<HotelCurrenciesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_depart, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fillContent(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val tvCode: TextView = itemView.findViewById(R.id.tv_code)

        fun fillContent(currency: CurrencyHotel) {
            // A currency without a name shows its code in both fields.
            tvName.text = currency.name ?: currency.code
            tvCode.text = currency.code
            // The colour is set on every bind, not only for the selected row, so a recycled row
            // that was red turns black again.
            val color = if (currency.code == selectedCurrency?.code) R.color.colorRed else R.color.colorBlack
            tvName.setTextColor(ContextCompat.getColor(itemView.context, color))
            // The listener is replaced on each bind, so a recycled row reports the currency it
            // shows now.
            itemView.setOnClickListener {
                onChangeCurrencyListener.onChangeCurrency(currency)
            }
        }
    }

    interface OnChangeCurrencyListener {
        fun onChangeCurrency(currency: CurrencyHotel)
    }
}
