/*
 * Shows a list of requests in a RecyclerView by joining two Realm result lists, with not-completed
 * requests first and completed ones after them, into one flat index. The row at openedRequest is
 * drawn as an expanded card and every other row as a compact one, so expanding or collapsing a row
 * means changing that index and rebinding everything through openItem. The expanded card lists
 * results, payments, document links and either a cancel action or like/dislike buttons. Like and
 * dislike call the API service and update the local database record when the reply is 200. Realm
 * change ranges come in through the notifyItemRange* overloads, which shift them by an offset. A
 * search string highlights matching text and lets callers step the expanded row left or right.
 */
package com.privilix.privilix.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.privilix.privilix.R
import com.privilix.privilix.api.ApiClient
import com.privilix.privilix.api.PrivilixApiService
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.MaskCardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnRequestCallback
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.StringFormat

import io.realm.OrderedCollectionChangeSet
import io.realm.RealmResults

import java.io.File
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both result lists must be non-null whenever the item count, view type or a row is asked for,
 * because those paths dereference them with !!. If onCancelRequest is null, the cancel button is
 * never shown.
 */
class RequestListAdapter(
    private var requestsNotCompleted: RealmResults<Request>?,
    private var requestsCompleted: RealmResults<Request>?,
    private var onRequestCallbacks: OnRequestCallback?,
    private var onRequestListener: OnRequestListener,
    context: Context,
    private val onCancelRequest: ((Long) -> Unit)? = null,
) : EmptyRecyclerViewAdapter(context.getString(R.string.no_requests), R.drawable.icon_no_benefits) {
    /**
     * Set by a like or dislike tap. While it is true, notifyItemRangeChanged refreshes only the
     * expanded row and not the changed range. It is cleared by setRequests and by every
     * compact-row bind.
     */
    private var likeDislikeClicked: Boolean
    /**
     * Recomputed on every bind as clickedRequest == position, and set to true when a compact row
     * is tapped.
     */
    private var showAnimation: Boolean
    /**
     * Adapter position of the expanded row, or -1 when no row is expanded. getItemViewType reads
     * it, so changing it needs a full rebind.
     */
    private var openedRequest: Int
    /**
     * Position of the compact row that was tapped last.
     */
    private var clickedRequest: Int
    /**
     * Current search text. When it is empty, highlightSearchResult does nothing.
     */
    private var filter: String
    /**
     * Built once from the constructor context and used by the like and dislike calls in
     * FullViewHolder.
     */
    private var privilixApiService: PrivilixApiService? = ApiClient().getPrivilixApiService(context)

    init {
        likeDislikeClicked = false
        showAnimation = false
        openedRequest = -1
        clickedRequest = -1
        filter = ""
    }

    /**
     * Compact and expanded types get their own layouts. Any other type, such as the one the base
     * class returns for an empty list, is left to the base class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder

        val layoutView: View

        when (viewType) {
            REQUEST_SMALL_VIEW -> {
                layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_request_small, parent, false)
                viewHolder = SmallViewHolder(layoutView)
            }
            REQUEST_FULL_VIEW -> {
                layoutView = LayoutInflater.from(parent.context).inflate(R.layout.item_request_full, parent, false)
                viewHolder = FullViewHolder(layoutView)
            }
            else -> viewHolder = super.onCreateViewHolder(parent, viewType)
        }

        return viewHolder
    }

    /**
     * Each holder gets the Request that the flat position resolves to. Other holders are bound by
     * the base class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if(holder is SmallViewHolder){
            holder.setItems(getRequestByPosition(position), position)
        } else if(holder is FullViewHolder){
            holder.setItems(getRequestByPosition(position), position)
        } else if(holder is EmptyViewHolder){
            super.onBindViewHolder(holder, position)
        }


    }

    /**
     * When there is at least one request, only the position equal to openedRequest gets the full
     * type. For example, with openedRequest = 2 and five rows, position 2 is full and positions 0,
     * 1, 3 and 4 are small. With no requests the base type is returned.
     */
    override fun getItemViewType(position: Int): Int {
        return if (requestsNotCompleted!!.size + requestsCompleted!!.size > 0) {
            if (openedRequest == position) {
                REQUEST_FULL_VIEW
            } else {
                REQUEST_SMALL_VIEW
            }
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * For example, 3 not-completed plus 4 completed gives 7 rows. When both lists are empty, the
     * base class count is used so the base class can show its empty state.
     */
    override fun getItemCount(): Int {
        val length = requestsNotCompleted!!.size + requestsCompleted!!.size
        return if (length > 0) {
            length
        } else {
            super.getItemCount()
        }
    }

    /**
     * Maps a flat position into the two lists. With 3 not-completed requests, position 2 gives
     * requestsNotCompleted[2] and position 5 gives requestsCompleted[2]. The position has to be
     * below the combined size.
     */
    private fun getRequestByPosition(position: Int): Request {
        return if (position < requestsNotCompleted!!.size) {
            requestsNotCompleted!![position]
        } else {
            requestsCompleted!![position - requestsNotCompleted!!.size]
        }

    }

    /**
     * Replaces both lists and rebinds every row. openedRequest is kept, so after the swap it may
     * point at a different request.
     */
    fun setRequests(requestsNotCompleted: RealmResults<Request>?, requestsCompleted: RealmResults<Request>?) {

        this.requestsNotCompleted = requestsNotCompleted
        this.requestsCompleted = requestsCompleted
        likeDislikeClicked = false
        notifyDataSetChanged()
    }

    /**
     * A non-empty search expands the first row, and an empty one collapses all rows. This method
     * sends no notification, so the change shows only after a later rebind.
     */
    fun setSearchString(searchString: String) {
        filter = searchString
        openedRequest = if (searchString == "") -1 else 0
    }

    /**
     * Realm ranges count from the start of one list, so getOffset shifts them into flat positions.
     * If the shifted end goes past itemCount, the length is cut by itemCount. Any exception from
     * the notification is caught and printed, so the list is not updated for that batch. Example:
     * offset 3, start 1, length 2 and 7 items gives positions 4 and 5.
     */
    fun notifyItemRangeInserted(insertions: Array<OrderedCollectionChangeSet.Range>, sizeChanged: Boolean) {
        try {
            val propertiesModeOffset = getOffset(sizeChanged)
            for (insert in insertions) {
                notifyItemRangeInserted(insert.startIndex + propertiesModeOffset, if (insert.startIndex + propertiesModeOffset + insert.length > itemCount) insert.length - itemCount else insert.length)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Uses the same offset and length rule as the insert overload, but without a try/catch. While
     * a like or dislike tap is pending, each range refreshes only the expanded row.
     */
    fun notifyItemRangeChanged(modifications: Array<OrderedCollectionChangeSet.Range>, sizeChanged: Boolean) {
        val propertiesModeOffset = getOffset(sizeChanged)
        for (modify in modifications) {
            val length = if (modify.startIndex + propertiesModeOffset + modify.length > itemCount) modify.length - itemCount else modify.length
            if (!likeDislikeClicked) {
                notifyItemRangeChanged(modify.startIndex + propertiesModeOffset, length)
            } else {
                notifyItemChanged(openedRequest)
            }
        }
    }

    /**
     * When sizeChanged is true, ranges are moved past the not-completed rows, which is where
     * completed requests sit in the flat index. For example, with 3 not-completed requests a range
     * starting at 0 maps to 3. Otherwise ranges are used as given.
     */
    private fun getOffset(sizeChanged: Boolean): Int {
        return if (sizeChanged && requestsNotCompleted != null)
            requestsNotCompleted!!.size
        else
            0
    }

    /**
     * Steps the expanded row back by one and stops at 0. Starting from -1 or 0, the result is 0.
     */
    fun onSearchLeft() {
        if (openedRequest > 0) {
            openedRequest -= 1
        } else {
            openedRequest = 0
        }

        openItem(openedRequest)
    }

    /**
     * Steps the expanded row forward and stops at the last position. Starting from -1, the result
     * is 0. With 7 rows and row 6 expanded, it stays at 6.
     */
    fun onSearchRight() {
        if (openedRequest < itemCount - 1) {
            openedRequest += 1
        } else {
            openedRequest = itemCount - 1
        }

        openItem(openedRequest)
    }

    /**
     * A full rebind is needed because both the old and the new position change view type. Passing
     * -1 collapses every row.
     */
    fun openItem(position: Int) {
        openedRequest = position
        notifyDataSetChanged()
    }

    /**
     * Hides the icon when the type key is null, empty or not one of the listed keys. Several keys
     * share one drawable.
     */
    private fun setRequestTypeIcon(request: Request?, ivRequestType: ImageView?) {
        if (request?.typeKey == null || request.typeKey!!.isEmpty()) {
            ivRequestType?.visibility = View.GONE
            return
        }

        ivRequestType?.visibility = View.VISIBLE

        when (request.typeKey) {
            "privilege", "transfers", "driving" -> ivRequestType?.setImageResource(R.drawable.icon_cards_transfer)
            "dining", "restaurants" -> ivRequestType?.setImageResource(R.drawable.icon_cards_rest)
            "tickets", "flights" -> ivRequestType?.setImageResource(R.drawable.icon_card_flight)
            "hotels" -> ivRequestType?.setImageResource(R.drawable.icon_cards_hotel)
            "rail_tickets" -> ivRequestType?.setImageResource(R.drawable.icon_cards_train)
            else -> ivRequestType?.visibility = View.GONE
        }
    }

    /**
     * Highlights only the first case-insensitive match, using the current default locale. For
     * example, text "Hotel booking" with filter "book" gives start 6 and end 10. When nothing
     * matches, the text stays as it is.
     */
    @SuppressLint("DefaultLocale")
    private fun highlightSearchResult(view: TextView) {
        val item = view.text.toString()
        if (filter.isNotEmpty() && item.lowercase(Locale.getDefault()).contains(filter.lowercase(Locale.getDefault())) && item.lowercase(Locale.getDefault()).indexOf(filter.lowercase(Locale.getDefault())) != -1) {
            val start = item.lowercase(Locale.getDefault()).indexOf(filter.lowercase(Locale.getDefault()))
            val end = start + filter.length
            val spannableString = Spannable.Factory.getInstance().newSpannable(item)
            spannableString.setSpan(BackgroundColorSpan(ContextCompat.getColor(view.context, R.color.colorBlack20)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.setText(spannableString, TextView.BufferType.SPANNABLE)
        }
    }

    /**
     * Sets 16dp side margins on every row, a 16dp top margin only on the first row, and no bottom
     * margin.
     */
    private fun setLayoutParams(position: Int, view: View) {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = ConverterHelper.getPxFromDp(view.context, 16f)
        layoutParams.rightMargin = ConverterHelper.getPxFromDp(view.context, 16f)
        layoutParams.bottomMargin = ConverterHelper.getPxFromDp(view.context, 0)
        if (position == 0)
            layoutParams.topMargin = ConverterHelper.getPxFromDp(view.context, 16f)
        else
            layoutParams.topMargin = ConverterHelper.getPxFromDp(view.context, 0)

        view.layoutParams = layoutParams
    }

    /**
     * Gets document actions from expanded cards. Mode 0 means a file in internal storage and mode
     * 1 a file in external storage. The version of onShowDialog with no arguments is used when a
     * download is needed but there is no network.
     */
    interface OnRequestListener {
        fun onShowDialog(mode: Int, url: String, requestCode: Long)

        fun onDownloadFile(mode: Int, url: String, requestCode: Long)

        fun onOpenFile(mode: Int, file: File, requestCode: Long)

        fun onOpenBrowser(url: String)

        fun onShowDialog()
    }

    /**
     * Compact row showing the request type, status and ID. Tapping it expands that row.
     */
    inner class SmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val tvRequestType: TextView = itemView.findViewById(R.id.tv_request_type)
        private val tvRequestStatus: TextView = itemView.findViewById(R.id.tv_request_status)
        private val tvRequestId: TextView = itemView.findViewById(R.id.tv_request_id)
        private val ivRequestType: ImageView = itemView.findViewById(R.id.iv_request_type_icon)
        /**
         * Updated only while the Realm object is still valid. For an invalid object, the ID bound
         * last to this reused holder is shown instead.
         */
        private var requestId: Long = 0

        @SuppressLint("DefaultLocale")
        fun setItems(request: Request, position: Int) {


            setRequestTypeIcon(request, ivRequestType)

            showAnimation = clickedRequest == position

            // Clears any pending like or dislike flag, so later change ranges are again forwarded
            // in full.
            likeDislikeClicked = false


            if (request.isValid)
                requestId = request.requestId

            tvRequestId.text = " #" + requestId
            tvRequestType.text = if (request.typeField != null) request.typeField else ""
            tvRequestStatus.text = if (request.request_status != null) request.request_status!!.lowercase(Locale.getDefault()) else ""

            // The status turns green when a completion date exists or the status reads "completed"
            // in any case. Otherwise it is grey.
            if (request.completeDate != null || request.request_status!!.lowercase(Locale.getDefault()) == "completed")
                tvRequestStatus.setTextColor(ContextCompat.getColor(tvRequestStatus.context, R.color.colorGreen))
            else
                tvRequestStatus.setTextColor(ContextCompat.getColor(tvRequestStatus.context, R.color.colorBlack50))

            // Records the tapped position and expands it. openItem rebinds every row, so the row
            // comes back as a FullViewHolder.
            itemView.setOnClickListener {
                showAnimation = true
                clickedRequest = position
                openItem(position)
            }

            // Only the status and type are highlighted. The request ID is not searched.
            highlightSearchResult(tvRequestStatus)
            highlightSearchResult(tvRequestType)
        }

    }

    /**
     * Expanded card. Each bind rebuilds its child rows and resets visibility, because the holder
     * is reused for different requests.
     */
    inner class FullViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvRequestType: TextView = itemView.findViewById(R.id.tv_request_type)
        private val tvRequestStatus: TextView = itemView.findViewById(R.id.tv_request_status)
        private val tvRequestId: TextView = itemView.findViewById(R.id.tv_request_id)
        private val ivRequestType: ImageView = itemView.findViewById(R.id.iv_request_type_icon)
        private val tvText: TextView = itemView.findViewById(com.privilix.privilix.R.id.tv_text)
        private val llRequestResult: LinearLayout = itemView.findViewById(R.id.ll_request_results)
        private val llRequestUrl: LinearLayout = itemView.findViewById(R.id.ll_request_url)
        private val llRequestAction: LinearLayout = itemView.findViewById(R.id.ll_request_action)

        private val markContainer = itemView.findViewById<LinearLayout>(R.id.mark_container)

        private val ibtnLike: ImageView = itemView.findViewById(R.id.ibtn_like)
        private val ibtnDislike: ImageView = itemView.findViewById(R.id.ibtn_unlike)
        private val cancelTv: TextView = itemView.findViewById(R.id.cancel_tv)

        /**
         * ID of the bound request. The like and dislike calls and the document callbacks use it.
         */
        var requestId: Long = 0

        @SuppressLint("DefaultLocale")
        fun setItems(request: Request, position: Int) {
            setRequestTypeIcon(request, ivRequestType)

            showAnimation = clickedRequest == position

            if (request.isValid)
                requestId = request.requestId

            tvRequestId.text = " #" + requestId
            tvRequestType.text = if (request.typeField != null) request.typeField else ""
            tvRequestStatus.text = if (request.request_status != null) request.request_status?.lowercase(Locale.getDefault()) else ""
            tvText.text = request.text

            if (request.completeDate != null || request.request_status!!.lowercase(Locale.getDefault()) == "completed")
                tvRequestStatus.setTextColor(ContextCompat.getColor(tvRequestStatus.context, R.color.colorGreen))
            else
                tvRequestStatus.setTextColor(ContextCompat.getColor(tvRequestStatus.context, R.color.colorBlack50))


            // The container is emptied first so a reused holder does not add rows twice. Each
            // result has its U+2028 separators removed, then goes through the card_mask patterns
            // before display. A null record still adds an empty row.
            if (request.requestResultRecords != null && request.requestResultRecords.size > 0) {
                llRequestResult.removeAllViews()

                for (i in 0 until request.requestResultRecords.size) {
                    val requestResultRecord = request.requestResultRecords[i]
                    val view = LayoutInflater.from(llRequestResult.context).inflate(R.layout.item_request_result, null, false)
                    val tvRequestResult = view.findViewById<TextView>(R.id.tv_request_result)
                    val tvRequestResultDate = view.findViewById<TextView>(R.id.tv_request_result_date)
                    if (requestResultRecord != null) {
                        val maskCardArray = tvRequestResult.resources.getStringArray(R.array.card_mask)
                        tvRequestResult.text = MaskCardHelper.transformByMasks(requestResultRecord.result.replace("\u2028", ""), maskCardArray)
                        tvRequestResultDate.text = DateHelper.convertDateToFlightResultFormat(requestResultRecord.updatedAt)
                    }

                    highlightSearchResult(tvRequestResult)

                    llRequestResult.addView(view)
                }
                llRequestResult.visibility = View.VISIBLE
            } else {
                llRequestResult.visibility = View.GONE
            }

            // Builds one row per payment. Tapping the amount passes the payment ID to
            // onRequestCallbacks, which must then be non-null.
            if (request.requestPayments != null && request.requestPayments.size > 0) {
                llRequestAction.removeAllViews()

                for (i in 0 until request.requestPayments.size) {
                    val requestPayment = request.requestPayments[i]

                    val view = LayoutInflater.from(llRequestAction.context).inflate(R.layout.item_request_action, null, false)

                    val tvDebited = view.findViewById<TextView>(R.id.tv_debited)
                    val tvStatus = view.findViewById<TextView>(R.id.tv_status)
                    val tvBillingDate = view.findViewById<TextView>(R.id.tv_billing_date)

                    if (requestPayment != null) {
                        tvDebited.text = StringFormat.getCost(requestPayment.amount) + " ₽"

                        tvDebited.setOnClickListener { onRequestCallbacks!!.openBillingId(requestPayment.paymentId) }

                        if (requestPayment.status != null) {
                            tvStatus.text = requestPayment.status?.lowercase(Locale.getDefault())
                        }
                        // The status view is hidden when the status is null or empty.
                        tvStatus.visibility = if (requestPayment.status?.isEmpty() ?: true) View.GONE else View.VISIBLE
                        tvBillingDate.text = DateHelper.getDateInNormalFormat(requestPayment.date)

                        val billingPaidIcon = ContextCompat.getDrawable(tvBillingDate.context, R.drawable.request_billing_paid)

                        // If the lowercased status contains either listed keyword, the row gets
                        // the paid icon, black text and billing_pay. Otherwise it gets no icon,
                        // red text and billing_not_pay. Both branches replace the raw status text
                        // set above.
                        if (requestPayment.status != null && (requestPayment.status!!.lowercase(Locale.getDefault()).contains("paid") || requestPayment.status!!.lowercase(Locale.getDefault()).contains("оплачено"))) {
                            tvStatus.setCompoundDrawablesWithIntrinsicBounds(billingPaidIcon, null, null, null)
                            tvStatus.compoundDrawablePadding = ConverterHelper.getPxFromDp(tvStatus.context, 4)
                            tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, R.color.colorBlack))
                            tvStatus.text = tvStatus.context.getString(R.string.billing_pay)
                        } else {
                            tvStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                            tvStatus.compoundDrawablePadding = ConverterHelper.getPxFromDp(tvStatus.context, 4)
                            tvStatus.setTextColor(ContextCompat.getColor(tvStatus.context, R.color.colorRed))
                            tvStatus.text = tvStatus.context.getString(R.string.billing_not_pay)
                        }
                    }

                    llRequestAction.addView(view)
                }

                llRequestAction.visibility = View.VISIBLE
            } else {
                llRequestAction.visibility = View.GONE
            }

            // Both controls start hidden so a recycled holder does not keep the last request's
            // state.
            markContainer.visibility = View.GONE
            cancelTv.visibility = View.GONE

            // Uses Locale.ROOT so the match does not depend on the device locale. In-progress
            // requests never show voting. They show cancel only when cancelling is allowed, not
            // already under way, and a cancel callback exists.
            when (request.request_status!!.lowercase(Locale.ROOT)) {
                "in progress" -> {
                    if (!request.isCancelAvailable || request.isCancelInProgress) {
                        cancelTv.visibility = View.GONE
                    } else {
                        markContainer.visibility = View.GONE
                        cancelTv.visibility = if (onCancelRequest == null) View.GONE else View.VISIBLE
                        cancelTv.setOnClickListener {
                            if (onCancelRequest != null) onCancelRequest!!.invoke(request.requestId!!)
                        }
                    }
                }

                else -> {
                    // The stored mark sets the buttons: 1 selects like and 2 selects dislike. Any
                    // other value leaves both unselected. The selected button is made
                    // non-clickable so the same vote cannot be sent again.
                    when (request.mark) {
                        1 -> {
                            ibtnLike.isSelected = true
                            ibtnDislike.isSelected = false
                            ibtnLike.isClickable = false
                            ibtnDislike.isClickable = true
                            ibtnLike.setImageResource(R.drawable.like_selected)
                            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)
                            ibtnDislike.setImageResource(R.drawable.dislike)
                            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like)
                        }

                        2 -> {
                            ibtnLike.isSelected = false
                            ibtnDislike.isSelected = true
                            ibtnLike.isClickable = true
                            ibtnDislike.isClickable = false
                            ibtnLike.setImageResource(R.drawable.like)
                            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like)
                            ibtnDislike.setImageResource(R.drawable.dislike_selected)
                            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)
                        }

                        else -> {
                            ibtnLike.isSelected = false
                            ibtnDislike.isSelected = false
                            ibtnLike.isClickable = true
                            ibtnDislike.isClickable = true
                            ibtnLike.setImageResource(R.drawable.like)
                            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like)
                            ibtnDislike.setImageResource(R.drawable.dislike)
                            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like)
                        }
                    }
                    markContainer.visibility = View.VISIBLE
                }
            }


            // These listeners are set on every bind, in both status branches.
            ibtnLike.setOnClickListener { setLikeAnimation() }
            ibtnDislike.setOnClickListener { setDislikeAnimation() }

            // Each non-null URL becomes a row labelled your_document with its update date. The
            // container is cleared first for reuse.
            if (request.requestUrls != null && request.requestUrls.size > 0) {
                llRequestUrl.removeAllViews()

                for (i in 0 until request.requestUrls.size) {
                    val requestUrl = request.requestUrls[i]

                    if (requestUrl != null) {
                        val url = requestUrl.url

                        val view = LayoutInflater.from(llRequestUrl.context).inflate(R.layout.item_request_url, null, false)

                        val tvRequestUrl = view.findViewById<TextView>(R.id.tv_request_url)
                        val tvRequestUrlDate = view.findViewById<TextView>(R.id.tv_request_url_date)

                        tvRequestUrl.setText(R.string.your_document)
                        tvRequestUrlDate.text = DateHelper.convertDateToFlightResultFormat(requestUrl.updated_at)

                        // If MimeTypeMap knows no MIME type for the URL's extension, the type
                        // falls back to the file format taken from the file name with its first
                        // character dropped. It becomes empty when the name has no dot.
                        view.setOnClickListener {
                            val fileName = FileHelper.getFileNameFromUrlWithFormat(url)
                            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
                            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                            val fileRequestType = if (mimeType == null) (if (fileName.contains(".")) FileHelper.getFileFormat(fileName) else "").drop(1) else mimeType
                            // The internal copy sits under filesDir/request and the external copy
                            // under getExternalFilesDir(null)/request, both named by fileName.
                            val cacheFile = File(llRequestUrl.context.filesDir.toString() + "/request", fileName)
                            val file = File(llRequestUrl.context.getExternalFilesDir(null).toString() + "/request", fileName)

                            // Images and PDFs are kept in internal storage (mode 0), other files in external storage (mode 1)
                            if (fileRequestType != "" && (fileRequestType.contains("image") || extension == "pdf")) {
                                if (cacheFile.exists()) {
                                    onRequestListener.onOpenFile(0, cacheFile, requestId)
                                } else {
                                    // Downloads only when the network is available. Otherwise the
                                    // dialog with no arguments is shown.
                                    if (Utils.isNetworkAvailable(llRequestUrl.context))
                                        onRequestListener.onDownloadFile(0, url, requestId)
                                    else
                                        onRequestListener.onShowDialog()
                                }
                            } else if (fileRequestType == "") {
                                // When the type cannot be worked out, the URL is opened in a
                                // browser.
                                onRequestListener.onOpenBrowser(url)
                            } else {
                                // Other types use the external copy. An existing file is opened,
                                // and a missing one leads to a mode-1 dialog.
                                if (file.exists())
                                    onRequestListener.onOpenFile(1, file, requestId)
                                else
                                    onRequestListener.onShowDialog(1, url, requestId)
                            }

                        }

                        llRequestUrl.addView(view)
                    }
                }

                llRequestUrl.visibility = View.VISIBLE
            } else {
                llRequestUrl.visibility = View.GONE
            }

            // Tapping the expanded card collapses all rows.
            itemView.setOnClickListener { openItem(-1) }

            highlightSearchResult(tvText)
            highlightSearchResult(tvRequestType)
        }

        /**
         * Updates the buttons before the request is sent. On a 200 reply it applies the same look
         * again and updates the stored request. A 403, a 404 or a failure only makes the like
         * button clickable again. Any other code leaves the buttons as they were set.
         */
        private fun setLikeAnimation() {
            likeDislikeClicked = true
            ibtnLike.isSelected = true
            ibtnLike.setImageResource(R.drawable.like_selected)
            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)
            ibtnDislike.isSelected = false
            ibtnDislike.setImageResource(R.drawable.dislike)
            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like)

            privilixApiService!!.like(requestId).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    when (response.code()) {
                        200 -> {
                            ibtnLike.isSelected = true
                            ibtnLike.setImageResource(R.drawable.like_selected)
                            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)
                            ibtnDislike.isSelected = false
                            ibtnDislike.setImageResource(R.drawable.dislike)
                            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like)

                            // Clickability is swapped only when the request is found in the local
                            // database.
                            val request = DatabaseUtils.getRequestByID(requestId)
                            if (request != null) {
                                DatabaseUtils.updateRequestByIDAfterLike(request)
                                ibtnLike.isClickable = false
                                ibtnDislike.isClickable = true
                            }
                        }
                        403 -> {
                            ibtnLike.isClickable = true
                        }
                        404 -> {
                            ibtnLike.isClickable = true
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    t.printStackTrace()
                    ibtnLike.isClickable = true
                }
            })
        }

        /**
         * Same as setLikeAnimation with the roles swapped. It calls dislike, updates the record
         * through updateRequestByIDAfterDislike, and makes the dislike button clickable again on
         * 403, 404 or failure.
         */
        private fun setDislikeAnimation() {
            likeDislikeClicked = true
            ibtnLike.isSelected = false
            ibtnLike.setImageResource(R.drawable.like)
            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like)
            ibtnDislike.isSelected = true
            ibtnDislike.setImageResource(R.drawable.dislike_selected)
            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)

            privilixApiService!!.dislike(requestId).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    when (response.code()) {
                        200 -> {
                            ibtnLike.isSelected = false
                            ibtnLike.setImageResource(R.drawable.like)
                            ibtnLike.setBackgroundResource(R.drawable.balloon_bg_request_like)
                            ibtnDislike.isSelected = true
                            ibtnDislike.setImageResource(R.drawable.dislike_selected)
                            ibtnDislike.setBackgroundResource(R.drawable.balloon_bg_request_like_selected)

                            val request = DatabaseUtils.getRequestByID(requestId)
                            if (request != null) {
                                DatabaseUtils.updateRequestByIDAfterDislike(request)
                                ibtnDislike.isClickable = false
                                ibtnLike.isClickable = true
                            }
                        }
                        403 -> {
                            ibtnDislike.isClickable = true
                        }
                        404 -> {
                            ibtnDislike.isClickable = true
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    t.printStackTrace()
                    ibtnDislike.isClickable = true
                }
            })
        }
    }

    /**
     * View-type keys for getItemViewType, and public mode values equal to the modes 0 and 1 passed
     * to OnRequestListener.
     */
    companion object {
        private const val REQUEST_SMALL_VIEW = 0
        private const val REQUEST_FULL_VIEW = 1

        const val MODE_PRIVATE = 0
        const val MODE_PUBLIC = 1
    }
}
