/*
 * Lists currencies as data-bound rows that share one click handler. setItems swaps the whole list
 * and redraws every row, so it suits a list that is replaced at once rather than edited.
 */
package com.privilix.privilix.ui.adapters.aviasales

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.databinding.ItemAviasalesCurrencyBinding
import com.privilix.privilix.entities.aviasales.AviasalesCurrency
import com.privilix.privilix.ui.base.BaseViewHolder
import com.privilix.privilix.utils.listener.AviasalesClickHandler

/**
 * Aviasales Currency Adapter
 * Shows the currencies of the currency sheet; a tap goes to the handler.
 */
class AviasalesCurrencyAdapter(private val aviasalesClickHandler: AviasalesClickHandler)
    : RecyclerView.Adapter<AviasalesCurrencyAdapter.CurrencyViewHolder>() {

    private var items: List<AviasalesCurrency> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        return CurrencyViewHolder(ItemAviasalesCurrencyBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        holder.setData(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The given list is held by reference, not copied, and every row is rebound.
     */
    fun setItems(items: List<AviasalesCurrency>) {
        this.items = items

        notifyDataSetChanged()
    }

    inner class CurrencyViewHolder(viewBinding: ItemAviasalesCurrencyBinding) : BaseViewHolder<ItemAviasalesCurrencyBinding>(viewBinding) {

        init {
            // Bound once per holder, since every row uses the same handler.
            viewBinding.handler = aviasalesClickHandler
        }

        fun setData(item: AviasalesCurrency) {
            viewBinding.currency = item
            // Binds immediately, so a recycled row does not show the previous currency for a
            // frame.
            viewBinding.executePendingBindings()
        }
    }
}
