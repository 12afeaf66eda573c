/*
 * Shows a selectable list of countries with their dial codes, or the base adapter's single
 * empty-state row while no countries are loaded. setContent supplies the list, and getItemViewType
 * and getItemCount pick between country rows and the inherited empty row. Tapping a row first
 * reports the country through the callback, then makes it the current country. Every row is then
 * rebound, so the current one shows checked and red and the others unchecked and black.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.entities.Country
import com.privilix.privilix.utils.OwnUtils

import java.util.ArrayList

class CountriesAdapter(private val onItemCountryClick : OnItemCountryClick, context: Context) : EmptyRecyclerViewAdapter(context.getString(R.string.no_country),R.drawable.icon_no_benefits)
{
    private var countries = arrayListOf<Country>()
    /**
     * The selected country, compared by reference in setCountry; null means no row is highlighted.
     */
    private var currentCountry : Country? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        // Only the country type is inflated here; any other type falls through to the base
        // adapter's empty row.
        return if (viewType == COUNTRY_FULL_VIEW)
        {
            val inflater = LayoutInflater.from(parent.context)
            val v = inflater.inflate(R.layout.item_country, parent, false)
            CountryViewHolder(v)
        }
        else
        {
            super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if (holder is CountryViewHolder)
        {
            val countryViewHolder = holder
            val country = countries[position]
            countryViewHolder.setCountry(country)
        }
        else if (holder is EmptyViewHolder)
        {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int
    {
        // Every position gets the country type once the list has entries; otherwise the parent's
        // empty type is used.
        return if (countries.size > 0) COUNTRY_FULL_VIEW else super.getItemViewType(position)
    }

    override fun getItemCount(): Int
    {
        // For example, three countries give three rows, while an empty list gives the parent's one
        // placeholder row.
        return if (countries.size > 0) countries.size else super.getItemCount()
    }

    fun setContent(countries: ArrayList<Country>?)
    {
        // A null or empty argument keeps whatever list was shown before, so this method never
        // switches back to the empty row.
        if (countries == null || countries.size == 0) return
        // The caller's list is kept by reference, not copied.
        this.countries = countries
        notifyDataSetChanged()
    }

    inner class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener
    {
        private var country: Country? = null
        private val tvName: TextView? = view.findViewById(com.privilix.privilix.R.id.tvName)
        private val tvCode: TextView? = view.findViewById(com.privilix.privilix.R.id.tvCode)
        private val checkBox: CheckBox? = view.findViewById(R.id.checkBox)

        @SuppressLint("SetTextI18n")
        fun setCountry(country: Country) {
            this.country = country

            when {
                // Reference equality, so an equal but separate Country instance is not
                // highlighted.
                country === currentCountry -> {
                    checkBox?.isChecked = true
                    tvName?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.colorRed)) }
                }
                else -> {
                    checkBox?.isChecked = false
                    tvName?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.colorBlack)) }
                }
            }

            tvName?.text = OwnUtils.getCountryName(country)
            tvCode?.text = "+${country.code}"

            // The holder's country field is reassigned on every bind, so a recycled holder reports
            // the row it now shows.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View)
        {
            // The callback sees the tapped country before the adapter's selection changes.
            onItemCountryClick.onChangeCountry(country)
            setCurrentCountry(country)
        }
    }

    fun setCurrentCountry(currentCountry: Country?)
    {
        this.currentCountry = currentCountry
        // A full refresh is needed because the previously selected row must also be unchecked.
        notifyDataSetChanged()
    }

    interface OnItemCountryClick
    {
        fun onChangeCountry(country: Country?)
    }

    companion object
    {
        private const val COUNTRY_FULL_VIEW = 1
    }
}
