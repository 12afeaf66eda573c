/*
 * Shows a Realm result list of request payments as billing rows, or the base adapter's empty-state
 * row when the list is empty. The inner ViewHolder binds each row from adapter state: the active
 * request and payment ids decide which rows keep full color, and the search filter decides what
 * text is highlighted. Setting new data or a new active billing refreshes every row, and Realm
 * change ranges are forwarded as ranged notifications. The search methods only change state, so
 * highlights appear on the next bind.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.entities.request.RequestPayment
import com.privilix.privilix.helpers.CapitalizeHelper
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.utils.StringFormat
import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults
import java.util.Locale

/**
 * emptyMessage must be non-null because it is asserted with !! before reaching the base class;
 * onBillingCallback may be null, and then row clicks do nothing.
 */
class BillingsListAdapter(
    private var requestPayments: RealmResults<RequestPayment>,
    emptyMessage: String?,
    private val onBillingCallback: OnBillingCallback? = null
) : EmptyRecyclerViewAdapter(emptyMessage!!, R.drawable.icon_no_benefits),
    IContract.IRequestPaymentTable {

    companion object {
        /**
         * Returned for every position while the list has payments, so content rows are told apart
         * from the base class's view types.
         */
        private const val VIEW_HOLDER_CONTENT = 0x100
    }

    /**
     * Both ids at 0 mean no active billing and every row keeps full color; otherwise only the row
     * whose paymentId matches is fully colored.
     */
    private var requestId: Long = 0
    private var paymentId: Long = 0
    /**
     * Search cursor: -1 while the filter is empty, clamped by onSearchLeft and onSearchRight, and
     * increased by one on each bind while no filter is set.
     */
    private var visibleItem: Int = 0
    private var filter: String = ""

    interface OnBillingCallback{
        fun openRequestId(requestId: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType){
            VIEW_HOLDER_CONTENT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_billing, parent, false)
                ViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder){
            is ViewHolder -> holder.setBilling(requestPayments[position], position)
            is EmptyViewHolder -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * An empty result list defers to the base class, so count and view type agree on when the
     * empty row is shown.
     */
    override fun getItemCount(): Int =
        if (requestPayments.size > 0)
            requestPayments.size else super.getItemCount()

    override fun getItemViewType(position: Int): Int =
        if (requestPayments.size > 0)
            VIEW_HOLDER_CONTENT else super.getItemViewType(position)

    fun setRequestPayments(requestPayments: RealmResults<RequestPayment>){
        this.requestPayments = requestPayments
        notifyDataSetChanged()
    }

    fun setActiveBilling(requestId: Long, paymentId: Long){
        this.requestId = requestId
        this.paymentId = paymentId
        notifyDataSetChanged()
    }

    /**
     * Each Realm change range becomes one ranged notification, e.g. a range starting at 2 with
     * length 3 refreshes positions 2 to 4.
     */
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>) {
        for (range in insertions) {
            this.notifyItemRangeInserted(range.startIndex, range.length)
        }
    }

    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>) {
        for (range in modifications) {
            this.notifyItemRangeChanged(range.startIndex, range.length)
        }
    }

    /**
     * An empty string sets the cursor to -1 and any other string sets it to 0; nothing is
     * notified, so callers must refresh the rows to update highlights.
     */
    fun setSearchString(searchString: String){
        this.filter = searchString
        visibleItem = if (searchString == "") -1 else 0
    }

    /**
     * Steps back but never below 0, so a cursor at -1 also becomes 0.
     */
    fun onSearchLeft(){
        if (visibleItem > 0){
            --visibleItem
        }else{
            visibleItem = 0
        }
    }

    /**
     * Steps forward up to itemCount - 1, e.g. with 5 rows a cursor at 4 stays at 4.
     */
    fun onSearchRight(){
        if (visibleItem < itemCount-1){
            ++visibleItem
        }else{
            visibleItem = itemCount - 1
        }
    }

    @SuppressLint("DefaultLocale")
    private fun highlightSearchResult(view: TextView){
        // Reads the text already set on the view and, on a match, replaces it with a new spannable
        // built from that string.
        val content = view.text.toString()
        // The filter may match in lower case, upper case or capitalized form
        if (!(filter.isNotEmpty() &&
                    content.lowercase(Locale.getDefault()).contains(filter.lowercase(Locale.getDefault())))
            && !content.uppercase(Locale.getDefault()).contains(filter.uppercase(Locale.getDefault()))
            && !CapitalizeHelper.capitalize(content).contains(CapitalizeHelper.capitalize(filter))) return
        // The span position comes from the lowercase match only, e.g. filter "pay" in "Payment
        // 100" gives start 0 and end 3, covering "Pay"; if only the uppercase or capitalized test
        // matched, start is -1 and the text is left unchanged.
        val start = content.lowercase(Locale.getDefault()).indexOf(filter.lowercase(Locale.getDefault()))
        if (start != -1) {
            val end = start + filter.length
            val spannableBuilder: Spannable = Spannable.Factory.getInstance().newSpannable(content)
            val highlightSpan = BackgroundColorSpan(ContextCompat.getColor(view.context, R.color.colorBlack20))
            spannableBuilder.setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private val tvDescription: TextView = itemView.findViewById(R.id.tv_description)
        private val tvStatus: TextView = itemView.findViewById(R.id.tv_status)
        private val tvDate: TextView = itemView.findViewById(R.id.tv_date)
        private val tvAmount: TextView = itemView.findViewById(R.id.tv_amount)

        @SuppressLint("DefaultLocale")
        fun setBilling(payment: RequestPayment?, position: Int){

            // payment must be non-null; the formatted amount gets a ruble sign appended.
            tvDescription.text = payment!!.description
            tvAmount.text = StringFormat.getCost(payment.amount) + " ₽"

            // The lowercased status set here is always replaced below by one of two string
            // resources, but visibility still follows the raw status, so a null or empty status
            // hides it.
            if (payment.status != null) {
                tvStatus.text = payment.status!!.lowercase(Locale.getDefault())
            }
            tvStatus.visibility = if (payment.status.isNullOrEmpty()) View.GONE else View.VISIBLE

            // A status counts as paid when its lowercase form contains either keyword; a null
            // status takes the unpaid branch, which also clears any icon left on a recycled row.
            if (payment.status != null && (payment.status!!.lowercase(Locale.getDefault()).contains("paid") ||
                        payment.status!!.lowercase(Locale.getDefault()).contains("оплачено"))){

                val drawable = ContextCompat.getDrawable(tvDescription.context, R.drawable.request_billing_paid)

                tvStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                tvStatus.compoundDrawablePadding =
                    ConverterHelper.getPxFromDp(tvStatus.context, 4)
                tvStatus.text = tvStatus.context.getString(R.string.billing_pay)
            }else{
                tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tvStatus.compoundDrawablePadding =
                    ConverterHelper.getPxFromDp(tvStatus.context, 4)
                tvStatus.text = tvStatus.context.getString(R.string.billing_not_pay)
            }

            tvDate.text = DateHelper.getDateInNormalFormat(payment.date)

            // Every row gets full color when no billing is active, otherwise only the active
            // payment's row does; its status is red unless paid, and all other rows are greyed.
            if ((requestId == 0L && paymentId == 0L) || paymentId == payment.paymentId){
                tvDescription.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack))
                tvAmount.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack))
                tvDate.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack50))
                if (payment.status == null) tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, R.color.colorRed))
                else{
                    if (payment.status!!.lowercase(Locale.getDefault()).contains("paid") ||
                        payment.status!!.lowercase(Locale.getDefault()).contains("оплачено")){
                        tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, R.color.colorBlack))
                    }else{
                        tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, R.color.colorRed))
                    }
                }
            }else{
                tvDescription.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack50))
                tvStatus.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack50))
                tvAmount.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack50))
                tvDate.setTextColor(ContextCompat.getColor(tvDescription.context, R.color.colorBlack50))
            }
            // The payment's id finds the request it belongs to.
            itemView.setOnClickListener { onBillingCallback?.openRequestId(payment.paymentId) }
            // Highlighting runs after the texts are set because it reads them back from the views.
            highlightSearchResult(tvAmount)
            highlightSearchResult(tvDescription)
            if (filter.isEmpty()) visibleItem++
        }
    }

}
