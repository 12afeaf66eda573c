/*
 * Shows the user's hotel orders as a paged list and handles the actions offered on each order:
 * paying, cancelling a payment or a booking, downloading a voucher and viewing the cancellation
 * policy. Orders come through the shared HotelViewModel as an observed list and are merged into
 * the adapter with DiffUtil, while fetches by page number start on first view, on pull-to-refresh
 * and when scrolling reaches the end of a full page. The pageID and digest fields hold state
 * shared between the scroll listener, the refresh handler, the action callbacks and the permission
 * result. The swipe-refresh spinner is turned off by the order and error observers, by both hotel
 * listener callbacks and when a voucher download finishes.
 */
package com.privilix.privilix.ui.fragments.hotels

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.databinding.FragmentHotelsOrderBinding
import com.privilix.privilix.entities.hotels.HotelOrder
import com.privilix.privilix.interfaces.OnDataManagerHotelListener
import com.privilix.privilix.ui.activities.hotels.HotelCancelPrivacyActivity
import com.privilix.privilix.ui.activities.hotels.HotelViewModel
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.activities.hotels.RoomBookingActivity
import com.privilix.privilix.ui.adapters.hotels.HotelOrdersAdapter
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.convertDate
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showChooseItemAlert
import com.privilix.privilix.utils.diff.OrdersDiffUtilCallback
import com.privilix.privilix.utils.listener.OrderClickHandler
import io.realm.Realm
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlin.math.abs

/**
 * Receives per-order actions from HotelOrdersAdapter through OrderClickHandler and hotel request
 * results through OnDataManagerHotelListener.
 */
class HotelsOrderFragment : ViewModelFragment<HotelViewModel, FragmentHotelsOrderBinding>(), OnDataManagerHotelListener, OrderClickHandler {

    // General
    private lateinit var adapter: HotelOrdersAdapter
    /**
     * The cast is checked only on first use and throws ClassCastException if the fragment is
     * hosted by any activity other than HotelsMainActivity.
     */
    private val hotelsActivity by lazy { activity as HotelsMainActivity }
    /**
     * Scoped to the host activity, so this fragment shares one HotelViewModel instance with the
     * activity and any sibling fragments.
     */
    override val viewModel by activityViewModels<HotelViewModel>()

    override val layoutRes = R.layout.fragment_hotels_order

    override fun afterCreateView() {
        viewModel.getOrders(Realm.getDefaultInstance()).observe(viewLifecycleOwner) {
            viewBinding.srlOrders.isRefreshing = false
            // A null or empty result empties the list instead of diffing.
            if (it.isNullOrEmpty()) {
                adapter.clearItems()
            } else {
                // The diff is computed against the old items before setData replaces them, then
                // dispatched so the adapter animates only the changed rows.
                val previousItems = adapter.items
                val diffResult = DiffUtil.calculateDiff(OrdersDiffUtilCallback(previousItems, it))
                adapter.setData(it)
                diffResult.dispatchUpdatesTo(adapter)
            }

            // the divider is added only once, later updates would stack more of them
            if (it.isNotEmpty() && viewBinding.rvOrders.itemDecorationCount == 0) viewBinding.rvOrders.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }

        // Any error stops the refresh spinner; the list is left as it was.
        viewModel.errorStatus.observe(viewLifecycleOwner) {
            viewBinding.srlOrders.isRefreshing = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = HotelOrdersAdapter(this)
        val binding = viewBinding
        binding.rvOrders.adapter = adapter
        binding.rvOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) { //check for scroll down
                    // Pages hold 25 orders, so the next page is requested only if the last one was
                    // full: with pageID 2, 50 loaded items qualify but 43 do not.
                    if (adapter.items.size >= pageID * 25) {
                        // get the position of current scroll
                        val manager = binding.rvOrders.layoutManager as LinearLayoutManager
                        // True when the last item is visible, e.g. first visible 40 plus 10
                        // children equals 50 items, which then requests page 3.
                        if (manager.findFirstVisibleItemPosition() + manager.childCount == manager.itemCount) {
                            pageID++
                            viewModel.getOrders(requireContext(), pageID)
                        }
                    }
                }
            }
        })

        binding.srlOrders.setOnRefreshListener {
            // Refresh always restarts from the first page.
            pageID = 1
            binding.srlOrders.isRefreshing = true
            viewModel.getOrders(requireContext(), pageID)
        }

        viewModel.getOrders(requireContext(), pageID)
    }

    override fun onHotelSuccess(code: Int, data: Bundle?) {
        // Posting runs the update on the UI thread, and the safe call skips it when the fragment's
        // view no longer exists.
        view?.post {
            viewBinding.srlOrders.isRefreshing = false
        }
    }

    override fun onHotelError(code: Int, data: Bundle?) {
        view?.post {
            viewBinding.srlOrders.isRefreshing = false
        }
    }

    override fun onOrderPay(order: HotelOrder) {
        val link: String? = order.payment_link
        val intent = Intent(requireContext(), RoomBookingActivity::class.java).apply {
            putExtra("url", link)
            putExtra("title", "Оплата")
        }
        // Started from the host activity, so the request code and result go to HotelsMainActivity
        // rather than to this fragment.
        hotelsActivity.startActivityForResult(intent, REQUEST_OPEN_HOTEL)
        hotelsActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onOrderPayCancel(order: HotelOrder) {
        // Picks the first penalty policy whose window contains the current time; a missing start
        // or end leaves that side of the window open.
        val limit = order.order_info?.rate?.cancellation_penalties?.policies
            ?.let { policies ->
                val now = Date(System.currentTimeMillis())
                policies.firstOrNull {
                    val start = it.start_at?.convertDate("yyyy-MM-dd'T'HH:mm:ss")
                    val end = it.end_at?.convertDate("yyyy-MM-dd'T'HH:mm:ss")
                    (start == null || now > start) && (end == null || now < end)
                }
            }

        //Если подходящий тариф не найден, то к возврату 0
        val cancelMessage = "На вашу карту будет возвращено  ${
            limit?.let {
                "${order.amount - (it.amount_show ?: 0f)} ${OwnUtils.getCurrency(order.currency_code ?: "")}"
            } ?: "0 ${OwnUtils.getCurrency(order.currency_code ?: "")}"
        } в соответствии с политикой отмены оплаты"

        // The refund shown is order.amount minus the matched policy's amount_show (missing counts
        // as 0), e.g. 10000 − 2500 = 7500 with the currency sign, or 0 when no policy matches. On
        // confirmation the payment is cancelled by digest and the list reloads from page 1.
        requireContext().showActionAlert(
            "Отменить оплату?",
            cancelMessage,
            positiveAction = {
                viewModel.cancelOrder(order.digest) {
                    pageID = 1
                    viewModel.getOrders(requireContext(), pageID)
                }
            })
    }

    override fun onOrderDownload(order: HotelOrder) {
        // Saved because, when permission has to be requested, the download runs later from
        // onRequestPermissionsResult and needs this order's digest.
        digest = order.digest
        if (!viewModel.hasPermissions(requireContext(), PERMISSIONS_REQUIRED)) {
            requestPermissions(PERMISSIONS_REQUIRED, PERMISSIONS_REQUEST_CODE)
        } else {
            downloadVoucher()
        }
    }

    override fun onOrderBookingCancel(order: HotelOrder) {
        // Confirming removes the booking through deleteOrder and reloads the list from page 1.
        requireContext().showActionAlert(
            "Отменить бронирование?",
            positiveAction = {
                viewModel.deleteOrder(order.digest) {
                    pageID = 1
                    viewModel.getOrders(requireContext(), pageID)
                }
            })
    }

    override fun onOrderPrivacy(order: HotelOrder) {
        var message = "<b>Политика отмены оплаты</b><br /><br />Бесплатная отмена "
        // The detailed text is built only when the rate has both free_cancellation_before and
        // cancellation_penalties; otherwise the policy says free cancellation is not offered.
        if (order.order_info?.rate?.free_cancellation_before != null &&
            order.order_info?.rate?.cancellation_penalties != null
        ) {
            val penalties = order.order_info?.rate?.cancellation_penalties!!
            // The same deadline is formatted twice, numerically and with the month name, and the
            // footnote labels it with the device's current UTC offset.
            message +=
                "по данному тарифу до ${
                    penalties.free_cancellation_before?.convertDate(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        "dd.MM.yyyy HH:mm"
                    )
                }*<br /><br />" +
                        "С ${penalties.free_cancellation_before?.convertDate("yyyy-MM-dd'T'HH:mm:ss", "dd MMMM yyyy HH:mm")}* стоимость номера не возвращается. Однако в крайних случаях мы можем попробовать отменить номер с частичным возвратом стоимости бронирования<br /><br />" +
                        "*ваше локальное время (${getCurrentTimezoneOffset()})"
        } else {
            message += "по данному тарифу не предусмотрена"
        }

        val intent = Intent(requireContext(), HotelCancelPrivacyActivity::class.java).apply {
            putExtra("message", message)
        }
        // The HTML message is passed as the "message" extra and the activity is started from
        // HotelsMainActivity with its own request code.
        hotelsActivity.startActivityForResult(intent, REQUEST_OPEN_PRIVACY)
        hotelsActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onOrderUncompleted(order: HotelOrder) {
        viewModel.updateHotelOrders(order)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // 0 is PackageManager.PERMISSION_GRANTED; only the first result is checked, matching
            // the single permission in PERMISSIONS_REQUIRED.
            if (grantResults.firstOrNull() == 0) {
                downloadVoucher()
            }
        }
    }

    // Own Methods

    private fun downloadVoucher() {
        requireContext().showChooseItemAlert(
            onPositive = {
                val language = if (it == 0) "ru" else "en"
                viewModel.downloadVoucher(requireContext(), digest, language) {
                    viewBinding.srlOrders.isRefreshing = false
                }
            }, items = arrayOf("Русский", "Английский")
        )
    }

    private fun getCurrentTimezoneOffset(): String {
        val tz = TimeZone.getDefault()
        val cal = Calendar.getInstance(tz)
        // getOffset at the current instant includes daylight saving time if it is in effect.
        val offsetInMillis = tz.getOffset(cal.timeInMillis)
        // abs is needed because integer division and remainder keep the sign: −12600000 ms gives
        // −3 hours and −30 minutes, printed as "03:30" and prefixed "GMT-" below; 10800000 ms
        // gives "GMT+03:00".
        var offset: String = java.lang.String.format(
            "%02d:%02d",
            abs(offsetInMillis / 3600000),
            abs((offsetInMillis / 60000) % 60)
        )
        offset = "GMT" + (if (offsetInMillis >= 0) "+" else "-") + offset
        return offset
    }

    companion object {
        /**
         * Request codes are distinct so results and the permission callback can be told apart.
         */
        private const val REQUEST_OPEN_HOTEL = 1000
        private const val REQUEST_OPEN_PRIVACY = 1001
        private const val PERMISSIONS_REQUEST_CODE = 1002
        private val PERMISSIONS_REQUIRED = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Page number for fetches, starting at 1, raised by the scroll listener and reset by refresh
     * and after cancelling a payment or booking.
     */
    private var pageID: Int = 1
    /**
     * Empty until the first download tap stores an order's digest.
     */
    private var digest: String = ""
}
