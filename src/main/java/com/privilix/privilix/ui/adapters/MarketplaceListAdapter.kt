package com.privilix.privilix.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.privilix.privilix.R
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.ui.fragments.task.MarketplaceSetting

/**
 * Rows for marketplace settings; each row's key picks the icon, the click callback and, for some
 * keys, a count badge.
 */
class MarketplaceListAdapter(
    private val list: ArrayList<MarketplaceSetting>?,
    private val onMarketplaceListener: OnMarketplaceListener
) : RecyclerView.Adapter<MarketplaceListAdapter.ViewHolder>() {

    private var unreadMessages: Int = 0
    private var unreadMessagesMedicine: Int = 0
    private var unreadMessagesAccounting: Int = 0
    private var rowCount: Int = 0

    private val mpImages = mutableMapOf(
        "flight" to R.drawable.market_flight,
        "hotels" to R.drawable.market_hotel,
        "restaurants" to R.drawable.market_rest,
        "afisha" to R.drawable.market_afisha,
        "law" to R.drawable.market_legal,
        "accounting" to R.drawable.market_accounting,
        "medicine" to R.drawable.market_medicine,
        "children" to R.drawable.market_children,
        "stylist" to R.drawable.market_stylist,
        "fitness" to R.drawable.market_fitness,
        "default" to R.drawable.market_other
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_marketplace, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount reports 0 for a null list, so rows are only bound while list is non-null.
        holder.setData(list!![position], position)
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount() = list?.size ?: 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val mtvCount: TextView = itemView.findViewById(R.id.mtvCount)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val flMtvCount: FrameLayout = itemView.findViewById(R.id.flMtvCount)

        fun setData(marketplaceSettings: MarketplaceSetting, position: Int) {
            // The badge starts hidden on every bind, so a recycled holder never keeps a count from
            // its previous row; only the legal, medicine and accounting branches can show it
            // again.
            flMtvCount.visibility = View.GONE
            val name = marketplaceSettings.name
            val key = marketplaceSettings.key

            tvName.text = name
            flMtvCount.visibility = View.GONE
            // Keys missing from mpImages fall back to the "default" icon, which is always in the
            // map, so the !! cannot fail.
            ivIcon.setImageResource(mpImages[key] ?: mpImages["default"]!!)

            // Keys are matched against string resources, not the mpImages keys, so both must agree
            // for a row to get both its icon and its callback. A key matching no branch sets no
            // listener in this call.
            when (key) {
                tvName.context.getString(R.string.marketplace_flight) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onFlightClick() }
                }
                tvName.context.getString(R.string.marketplace_hotel) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onHotelClick() }
                }
                tvName.context.getString(R.string.marketplace_restaurants) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onRestaurantClick() }
                }
                tvName.context.getString(R.string.marketplace_kassa) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onAfishaClick() }
                }
                tvName.context.getString(R.string.marketplace_legal) -> {
                    // The legal count is read from stored profile data on each bind rather than
                    // from adapter fields; zero or less hides the badge.
                    val availableDiscussions = AppStorage(tvName.context).profile.availableLegalDiscussions
                    flMtvCount.visibility = if (availableDiscussions > 0) View.VISIBLE else View.GONE
                    mtvCount.text = availableDiscussions.toString()
                    itemView.setOnClickListener { onMarketplaceListener.onLegalClick(name) }
                }
                tvName.context.getString(R.string.marketplace_medicine) -> {
                    // Set through setUnreadMessagesMedicine; zero or a negative value hides the
                    // badge.
                    flMtvCount.visibility = if (unreadMessagesMedicine > 0) View.VISIBLE else View.GONE
                    mtvCount.text = unreadMessagesMedicine.toString()
                    itemView.setOnClickListener { onMarketplaceListener.onMedicineClick(name) }
                }
                tvName.context.getString(R.string.marketplace_accounting) -> {
                    flMtvCount.visibility = if (unreadMessagesAccounting > 0) View.VISIBLE else View.GONE
                    mtvCount.text = unreadMessagesAccounting.toString()
                    itemView.setOnClickListener { onMarketplaceListener.onAccountingClick(name) }
                }
                tvName.context.getString(R.string.marketplace_delivery) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onDeliveryClick() }
                }
                tvName.context.getString(R.string.marketplace_stylist) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onStylistClick(name) }
                }
                tvName.context.getString(R.string.marketplace_children) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onChildrenClick() }
                }
                tvName.context.getString(R.string.marketplace_fitness) -> {
                    itemView.setOnClickListener { onMarketplaceListener.onFitnessClick(name) }
                }
            }
        }
    }

    /**
     * The String parameters receive the row's display name, not its key.
     */
    interface OnMarketplaceListener {
        fun onFlightClick()
        fun onHotelClick()
        fun onRestaurantClick()
        fun onDeliveryClick()
        fun onTransferClick()
        fun onAfishaClick()
        fun onLegalClick(afishaName: String)
        fun onStylistClick(stylistName: String)
        fun onMedicineClick(afishaName: String)
        fun onAccountingClick(accountingName: String)
        fun onChildrenClick()
        fun onFitnessClick(fitnessName: String)
    }

    fun setUnreadMessages(unreadMessages: Int) {
        this.unreadMessages = unreadMessages
        notifyDataSetChanged()
    }

    /**
     * Rebinds every row so the medicine badge reflects the new count.
     */
    fun setUnreadMessagesMedicine(unreadMessagesMedicine: Int) {
        this.unreadMessagesMedicine = unreadMessagesMedicine
        notifyDataSetChanged()
    }

    fun setUnreadMessagesAccounting(unreadMessagesAccounting: Int) {
        this.unreadMessagesAccounting = unreadMessagesAccounting
        notifyDataSetChanged()
    }

    fun setLineCount(rowCount: Int){
        this.rowCount = rowCount
        notifyDataSetChanged()
    }
}
