/*
 * Shows the user's requests and billing payments in two switchable tabs. Each tab is backed by a
 * live Realm query whose change listener pushes inserts and changes into a RecyclerView adapter.
 * Data is loaded page by page through DataManager.getRequests: startUpdate turns on both refresh
 * spinners, and the DataManager success or error callback for ENDPOINT_REQUESTS calls stopUpdate,
 * which clears the paging flag, rebinds both adapters and opens any pending request id. Typing in
 * the search box is debounced, then onChange re-runs the Realm queries for whichever tab
 * isTaskSearch selects, and the arrow buttons step through the matches. Attachments are downloaded
 * on a background thread into an app directory, then opened in RequestDocActivity or in an
 * external app.
 */
package com.privilix.privilix.ui.fragments.task

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.WrapContentLinearLayoutManager
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.entities.request.RequestPayment
import com.privilix.privilix.helpers.CapitalizeHelper
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.helpers.StatisticsHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnFragmentBackPressed
import com.privilix.privilix.interfaces.OnFragmentChangeListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.interfaces.OnRequestCallback
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.RequestDocActivity
import com.privilix.privilix.ui.adapters.BillingsListAdapter
import com.privilix.privilix.ui.adapters.RequestListAdapter
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.dialogs.SpinnerDialog
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showInfoAlert
import dagger.hilt.android.AndroidEntryPoint
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList

/**
 * The fragment is its own listener for search, DataManager, adapter, back-press and keyboard
 * callbacks, so all of them read and write the same fields declared below.
 */
@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class TasksFragment : Hilt_TasksFragment(), ActionBar.OnSearchChange,
    OnRequestCallback, IContract.IRequest, BillingsListAdapter.OnBillingCallback,
    OnFragmentBackPressed, OnDataManagerListener, RequestListAdapter.OnRequestListener,
    OnKeyboardListener {
    /**
     * Read from the arguments bundle in onActivityCreated; newInstance stores it there as a
     * Serializable.
     */
    private var onFragmentChangeListener: OnFragmentChangeListener? = null

    /**
     * These live results are shared with the adapters. onChange replaces them with filtered
     * queries and passes the new results to the adapter, so the counts used by onLeft, onRight and
     * openRequestAndScrollToPosition come from whichever query was set last.
     */
    private var requestsNotCompleted: RealmResults<Request>? = null
    private var requestsCompleted: RealmResults<Request>? = null
    private var requestBillings: RealmResults<RequestPayment>? = null

    private var mayUpdate = true; // Флаг обновления данных

    private var rootView: LinearLayout? = null
    private var onSearchChange: ActionBar.OnSearchChange? = null
    /**
     * Latest text typed in the search field; runnableSearching passes it to onChange once the
     * debounce delay expires.
     */
    private var searchingString: String? = null
    /**
     * Only checked for null in onLoadStart and onLoadStop, so the activity spinner is not touched
     * before initViews has created it.
     */
    private var spinnerDialog: SpinnerDialog? = null
    private var llManagerRequests: LinearLayoutManager? = null
    private var llManagerBillings: LinearLayoutManager? = null

    private var requestAdapter: RequestListAdapter? = null
    private var billingsAdapter: BillingsListAdapter? = null

    private val viewModel: RequestsViewModel by viewModels()

    private var dataManager: DataManager? = null


    /**
     * The cast runs lazily on first use, so the fragment must be attached to a MainActivity by
     * then or it throws.
     */
    private val mainActivity: MainActivity by lazy {
        (activity as MainActivity)
    }

    /* PAGINATION VARIABLES */
    private var loading = false
    /**
     * Index of the current match, shown as position of total by setSearchCount. Both start at 1
     * and are reset to 1 on every new non-empty search.
     */
    private var searchPositionRequests = 1
    private var searchPositionBillings = 1
    /**
     * Page number passed to DataManager.getRequests. Pull-to-refresh and a successful cancel reset
     * it to 1, and the scroll listeners raise it; both tabs share this one counter.
     */
    private var pageID: Int = 1
    /**
     * Selects which tab the search, the arrow buttons, scrollToSearchPosition and
     * setInvisibleNoSearch act on: true for requests, false for billings.
     */
    private var isTaskSearch = true

    /**
     * Debounce handler for the search field: each keystroke removes the pending runnable and posts
     * it again, so only the last text within the delay reaches onChange.
     */
    private val handlerSearching = Handler()
    private val runnableSearching = Runnable { onSearchChange?.onChange(searchingString) }

    /**
     * Filter list passed to every getRequests call; it starts empty and nothing in this class adds
     * to it.
     */
    private val types = arrayListOf<String>()

    /**
     * Request to open once the next load finishes, with -1 meaning none. stopUpdate opens it and
     * then resets it to -1.
     */
    private var requestId: Long = -1L

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated into a LinearLayout created here rather than into the container,
        // and that LinearLayout is the view handed back to the fragment.
        rootView = LinearLayout(activity)
        inflater.inflate(R.layout.fragment_tasks, rootView, true)
        // The observer is registered against viewLifecycleOwner, so LiveData drops it when this
        // view is destroyed, and a new view registers a fresh one.
        initObservers()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // getLong yields 0 if request_id is missing, and stopUpdate tries to open any value
            // other than -1 after the first load.
            onFragmentChangeListener = it.get(CONTRACT_LISTENER_KEY) as OnFragmentChangeListener?
            requestId = requireArguments().getLong("request_id")
        }
        // DataManager reports back to this fragment through onDataManagerSuccess and
        // onDataManagerError. It must exist before loadRequests, whose call does nothing while
        // dataManager is null.
        dataManager = DataManager(context, this@TasksFragment)
        // The first page is requested before initViews builds the adapters; stopUpdate's
        // notifyDataSetChanged and the Realm listeners added in initViews then show whatever that
        // load writes.
        loadRequests(pageID, types)
        // The watcher is kept in a field across view recreation, so an existing one is
        // resubscribed instead of created again; onDestroyView unsubscribes it.
        if (keyboardWatcher != null) {
            keyboardWatcher?.subscribe()
        } else {
            keyboardWatcher = KeyboardWatcher(mainActivity, this).apply {
                subscribe()
            }
        }
        // initViews creates the adapters, layout managers and listeners; initActionBarTasks then
        // makes the requests tab the starting tab.
        initViews()
        initActionBarTasks()
    }

    private var keyboardWatcher: KeyboardWatcher? = null

    override fun onResume() {
        super.onResume()
        // Clearing focus and reloading page 1 on every resume refreshes the list each time the
        // fragment returns to the foreground. pageID itself is not reset here.
        requireView().findViewById<AppCompatEditText>(R.id.etSearch).clearFocus()
        loadRequests(1, types)
        mainActivity.isShowTabLayout(true)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard for the search field whenever the fragment leaves the foreground.
        KeyboardHelper.hideKeyboard(requireView().findViewById<AppCompatEditText>(R.id.etSearch), requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardWatcher?.unsubscribe()
    }

    /**
     * Selects the requests tab. The active label is drawn black and the other one at colorBlack50,
     * and only the inactive label gets a click listener, so tapping the active tab does nothing.
     */
    private fun initActionBarTasks() {
        isTaskSearch = true
        openTabRequest()
        requireView().findViewById<TextView>(R.id.rbTasks)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
        requireView().findViewById<TextView>(R.id.rbBillings)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack50))
        requireView().findViewById<TextView>(R.id.rbTasks)?.setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.rbBillings)?.setOnClickListener { initActionBarBillings() }
    }

    /**
     * Mirror of initActionBarTasks for billings. The two switch to each other through the labels'
     * click listeners, and the current search text is not re-applied when the tab changes.
     */
    private fun initActionBarBillings() {
        isTaskSearch = false
        openTabBillings()
        requireView().findViewById<TextView>(R.id.rbBillings)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
        requireView().findViewById<TextView>(R.id.rbTasks)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack50))
        requireView().findViewById<TextView>(R.id.rbTasks)?.setOnClickListener { initActionBarTasks() }
        requireView().findViewById<TextView>(R.id.rbBillings)?.setOnClickListener(null)
    }

    /**
     * Builds both lists from Realm queries on the default instance, wires pull-to-refresh and
     * end-of-list paging for each list, and connects the search field, the clear button and the
     * arrow buttons.
     */
    private fun initViews() {
        spinnerDialog = SpinnerDialog(requireContext())
        onSearchChange = this

        // Setup Request Adapter
        val defaultInstance = Realm.getDefaultInstance()
        // Open requests have no complete_date and finished ones have one. Both are sorted newest
        // first by created_at and handed to the adapter as two separate result sets.
        requestsNotCompleted = defaultInstance.where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING).findAll()
        requestsCompleted = defaultInstance.where(Request::class.java)
            .isNotNull("complete_date")
            .sort("created_at", Sort.DESCENDING).findAll()
        // The adapter receives this fragment twice, as request listener and as callback, plus
        // onCancelRequest as the cancel action, which asks for confirmation before calling the
        // view model.
        requestAdapter = RequestListAdapter(
            requestsNotCompleted, requestsCompleted, this, this,
            requireContext(), ::onCancelRequest
        )

        // The first visible position, child count and item count of this manager drive the
        // end-of-list paging check in the scroll listener below.
        llManagerRequests = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).apply {
            isSmoothScrollbarEnabled = true
        }

        requireView().findViewById<RecyclerView>(R.id.rvRequests)?.layoutManager = llManagerRequests
        requireView().findViewById<RecyclerView>(R.id.rvRequests)?.itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvRequests)?.adapter = requestAdapter

        // Listeners are attached only after requestAdapter exists, because each listener forwards
        // Realm change ranges to it.
        setupRequestsNotCompleted(requestsNotCompleted)
        setupRequestsCompleted(requestsCompleted)

        // Setup Billings Adapter
        requestBillings = defaultInstance.where(RequestPayment::class.java)
            .sort("date", Sort.DESCENDING).findAll()
        // requestBillings was just assigned by findAll, so the non-null assertion holds here; the
        // second argument is a string resource passed to the adapter alongside the results.
        billingsAdapter = BillingsListAdapter(requestBillings!!, getString(R.string.no_one_billing), this)

        llManagerBillings = WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false).apply {
            isSmoothScrollbarEnabled = true
        }

        requireView().findViewById<RecyclerView>(R.id.rvBillings)?.layoutManager = llManagerBillings
        requireView().findViewById<RecyclerView>(R.id.rvBillings)?.itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvBillings)?.adapter = billingsAdapter

        setupBilling(requestBillings)

        // Pull-to-refresh on requests clears the adapter's highlighted search term, restarts from
        // page 1 and drops any pending request to open. The text in the search field is left as
        // typed.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRequests)?.setOnRefreshListener {
            pageID = 1
            requestAdapter?.setSearchString("")
            requestAdapter?.notifyDataSetChanged()
            loadRequests(pageID, types)
            requestId = -1L
        }

        requireView().findViewById<RecyclerView>(R.id.rvRequests)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls are checked, so reaching the end of the list while
                // scrolling up never triggers a load.
                if (dy > 0) {
                    val firstVisibleItem = llManagerRequests?.findFirstVisibleItemPosition() ?: 0
                    val visibleItemCount = llManagerRequests?.childCount ?: 0
                    val totalItemCount = llManagerRequests?.itemCount ?: 0
                    // Fires when the last adapter item is on screen, e.g. first visible 20 plus 5
                    // visible equals 25 items in total. loading blocks further page requests until
                    // the page has loaded (stopUpdate).
                    if (!loading && firstVisibleItem + visibleItemCount == totalItemCount) {
                        loading = true
                        // Move to the next page only once a whole page of 25 items is shown
                        if (requestAdapter!!.getItemCount() >= 25)
                            pageID++
                        loadRequests(pageID, types)
                    }
                }
            }
        })

        // Same refresh as on the requests list. Both tabs share pageID and load through the same
        // getRequests call.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlBillings)?.setOnRefreshListener {
            pageID = 1
            billingsAdapter?.setSearchString("")
            billingsAdapter?.notifyDataSetChanged()
            loadRequests(pageID, types)
            requestId = -1L
        }

        requireView().findViewById<RecyclerView>(R.id.rvBillings)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy > 0) {
                        val firstVisibleItem = llManagerBillings?.findFirstVisibleItemPosition() ?: 0
                        val visibleItemCount = llManagerBillings?.childCount ?: 0
                        val totalItemCount = llManagerBillings?.itemCount ?: 0
                        if (!loading && firstVisibleItem + visibleItemCount == totalItemCount) {
                            loading = true
                            // Unlike the requests list, this list advances pageID on every
                            // end-of-list hit without checking the item count, so a list of 3
                            // billings still asks for page 2.
                            pageID++
                            loadRequests(pageID, types)
                        }
                    }
                }
            })

        // The home icon goes back through the activity and shows the tab bar again.
        requireView().findViewById<ImageView>(R.id.ivHome).setOnClickListener {
            onBackListener()
            mainActivity.isShowTabLayout(true)
        }

        requireView().findViewById<AppCompatEditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    searchingString = s.toString()
                    // Search runs only after the input has been idle for 500 ms
                    handlerSearching.removeCallbacks(runnableSearching)
                    handlerSearching.postDelayed(runnableSearching, 500)
                    // The clear button is visible only while the field holds at least one
                    // character.
                    requireView().findViewById<ImageView>(R.id.ivSearchClear).visibility = when ( s.toString().length) {
                        0 -> View.INVISIBLE
                        else ->View.VISIBLE
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.ivSearchClear).setOnClickListener{
            // Setting empty text fires onTextChanged, which hides the button again and schedules
            // onChange with an empty string, restoring the unfiltered lists after the delay.
            requireView().findViewById<AppCompatEditText>(R.id.etSearch).setText("")
            requireView().findViewById<ImageView>(R.id.ivSearchClear).visibility = View.INVISIBLE
        }


        // The arrows step through search matches; setSearchCount enables them only when there is
        // at least one match.
        requireView().findViewById<ImageButton>(R.id.ivLeftPosition).setOnClickListener { onLeft() }
        requireView().findViewById<ImageButton>(R.id.ivRightPosition).setOnClickListener { onRight() }
    }

    /**
     * Follows the cancel flow started by onCancelRequest. The activity spinner tracks Loading, and
     * Success shows an optional snackbar, then reloads from page 1 together with the activity's
     * request events.
     */
    private fun initObservers() {
        viewModel.cancelRequestState.observe(viewLifecycleOwner, { ssn ->
            when (ssn) {
                is ScreenStateNew.Loading -> {
                    mainActivity.showSpinner()
                }
                is ScreenStateNew.Success<*> -> {
                    mainActivity.hideSpinner()

                    // The unchecked cast expects the cancel result to carry a String or null. A
                    // null or empty message skips the snackbar but still triggers the reload.
                    val snackbarMsg = (ssn as ScreenStateNew.Success<String?>).data
                    if (!snackbarMsg.isNullOrEmpty()) mainActivity.showCancelRequestSnackbar(snackbarMsg)
                    pageID = 1
                    loadRequests(pageID, types)
                    mainActivity.loadRequestsEvents()
                }
                is ScreenStateNew.Error -> {
                    mainActivity.hideSpinner()
                    // An error with an empty message only hides the spinner and shows nothing.
                    if (ssn.msg.isNotEmpty()) {
                        requireContext().showInfoAlert(ssn.msg)
                    }
                }
            }
        })
    }

    /**
     * Every load goes through startUpdate first, so both refresh indicators spin until DataManager
     * reports back for ENDPOINT_REQUESTS and stopUpdate clears them.
     */
    private fun loadRequests(page: Int, list: ArrayList<String>?) {
        startUpdate()
        dataManager?.getRequests(page, list)
    }

    /**
     * Removes any existing listener on these results before adding one, so a repeated call on the
     * same results does not stack listeners. It passes false to the adapter range methods, while
     * setupRequestsCompleted passes true, and that flag is the only difference between the two.
     */
    private fun setupRequestsNotCompleted(results: RealmResults<Request>?) {
        if (results != null) {
            try {
                with(results) {
                    removeAllChangeListeners()
                    addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<Request>> { _, changeSet ->
                        // `null` means the async query returns the first time.
                        if (changeSet == null) {
                            requestAdapter?.notifyDataSetChanged()
                        }

                        if (requestAdapter != null) {
                            val insertions = changeSet!!.insertionRanges
                            requestAdapter!!.notifyItemRangeInserted(insertions, false)
                            val changes = changeSet.changeRanges
                            requestAdapter!!.notifyItemRangeChanged(changes, false)
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same as setupRequestsNotCompleted, except the adapter range calls receive true instead of
     * false.
     */
    private fun setupRequestsCompleted(results: RealmResults<Request>?) {
        if (results != null) {
            try {
                with(results) {
                    removeAllChangeListeners()
                    addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<Request>> { _, changeSet ->
                        if (changeSet == null) {
                            requestAdapter?.notifyDataSetChanged()
                        }

                        if (requestAdapter != null) {
                            val insertions = changeSet!!.insertionRanges
                            requestAdapter!!.notifyItemRangeInserted(insertions, true)
                            val changes = changeSet.changeRanges
                            requestAdapter!!.notifyItemRangeChanged(changes, true)
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Billings variant of the same listener; the billings adapter's range methods take no extra
     * flag.
     */
    private fun setupBilling(results: RealmResults<RequestPayment>?) {
        if (results != null) {
            try {
                with(results) {
                    removeAllChangeListeners()
                    addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<RequestPayment>> { _, changeSet ->
                        if (changeSet == null) {
                            billingsAdapter?.notifyDataSetChanged()
                        }

                        if (billingsAdapter != null) {
                            val insertions = changeSet!!.insertionRanges
                            billingsAdapter?.notifyItemRangeInserted(insertions)
                            val changes = changeSet.changeRanges
                            billingsAdapter?.notifyItemRangeChanged(changes)
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows only the requests frame. It logs a section-open statistics event only when the
     * activity storage holds a non-null newService.
     */
    fun openTabRequest() {
        requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.GONE

        if (mainActivity.storage?.newService != null) {
            StatisticsHelper.logEventOpenSectionFirebase(requireView().findViewById<TextView>(R.id.rbBillings)?.context, "Requests")
        }
    }

    /**
     * Shows only the billings frame and resets the adapter's active billing before logging the
     * section event under the same newService condition.
     */
    private fun openTabBillings() {
        requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.VISIBLE
        billingsAdapter?.setActiveBilling(-0L, 0)

        if (mainActivity.storage?.newService != null) {
            StatisticsHelper.logEventOpenSectionFirebase(requireView().findViewById<TextView>(R.id.rbBillings)?.context, "Billings")
        }
    }

    // Marks the data as being loaded and shows the refresh indicators
    fun startUpdate() {
        mayUpdate = false

        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRequests)?.setRefreshing(true)
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlBillings)?.setRefreshing(true)
    }

    /**
     * Called only from the DataManager callbacks for ENDPOINT_REQUESTS. It ends the load begun by
     * startUpdate, re-enables paging by clearing loading, and rebinds both lists. It then opens
     * the request id stored by openRequestId or read from the arguments, so the target is looked
     * up in freshly loaded data.
     */
    private fun stopUpdate() {
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRequests)?.setRefreshing(false)
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlBillings)?.setRefreshing(false)
        mayUpdate = true
        loading = false
        requestAdapter?.notifyDataSetChanged()
        billingsAdapter?.notifyDataSetChanged()
        if (requestId != -1L) {
            openRequestAndScrollToPosition(requestId)
            // Reset so the same request is opened once, not again after every later load.
            requestId = -1L
        }
    }

    /**
     * Shows the match bar. Position 2 with total 7 shows 2, the from_count string and 7, with both
     * arrows enabled; a total of 0 shows the not-found text and disables both arrows.
     */
    private fun setSearchCount(position: Int, total: Int) {
        requireView().findViewById<LinearLayout>(R.id.llSearchChat)?.visibility = View.VISIBLE
        if (total > 0) {
            requireView().findViewById<TextView>(R.id.tvCountSearch)?.text = "$position ${getString(R.string.from_count)} $total"
            requireView().findViewById<ImageButton>(R.id.ivRightPosition)?.setEnabled(true)
            requireView().findViewById<ImageButton>(R.id.ivLeftPosition)?.setEnabled(true)
        } else {
            requireView().findViewById<TextView>(R.id.tvCountSearch)?.setText(R.string.action_bar_search_not_found)
            requireView().findViewById<ImageButton>(R.id.ivRightPosition)?.setEnabled(false)
            requireView().findViewById<ImageButton>(R.id.ivLeftPosition)?.setEnabled(false)
        }
    }

    /**
     * Reached from the debounce runnable on the main thread. On the requests tab it rebuilds both
     * Realm queries, logs the search with its match count and resets the match position; an empty
     * string restores the unfiltered queries and hides the match bar. toLowerCase and toUpperCase
     * use the device locale, which is why the lint check is suppressed.
     */
    @SuppressLint("DefaultLocale")
    override fun onChange(string: String) {
        val defaultInstance = Realm.getDefaultInstance()
        if (isTaskSearch) {
            if ("" != string) {
                // Letter cases are tried as separate contains conditions. For abc, type_field is
                // checked for abc, ABC, CapitalizeHelper.capitalize of abc, the text as typed, and
                // a beginsWith on it; text is checked only for the lower, upper and capitalized
                // forms.
                requestsNotCompleted = defaultInstance.where(Request::class.java)
                    .isNull("complete_date").beginGroup()
                    .contains("type_field", string.toLowerCase())
                    .or()
                    .contains("type_field", string.toUpperCase())
                    .or()
                    .contains("type_field", CapitalizeHelper.capitalize(string))
                    .or()
                    .contains("type_field", string)
                    .or()
                    .beginsWith("type_field", string)
                    .or()
                    .contains("text", string.toLowerCase())
                    .or()
                    .contains("text", string.toUpperCase())
                    .or()
                    .contains("text", CapitalizeHelper.capitalize(string))
                    .endGroup()
                    .sort("created_at", Sort.DESCENDING).findAll()
                requestsCompleted = defaultInstance.where(Request::class.java)
                    .isNotNull("complete_date").beginGroup()
                    .contains("type_field", string.toLowerCase())
                    .or()
                    .contains("type_field", string.toUpperCase())
                    .or()
                    .contains("type_field", CapitalizeHelper.capitalize(string))
                    .or()
                    .contains("type_field", string)
                    .or()
                    .beginsWith("type_field", string)
                    .or()
                    .contains("text", string.toLowerCase())
                    .or()
                    .contains("text", string.toUpperCase())
                    .or()
                    .contains("text", CapitalizeHelper.capitalize(string))
                    .endGroup()
                    .sort("created_at", Sort.DESCENDING).findAll()
                // The sum of both sections feeds the statistics event and the match counter.
                val count = requestsNotCompleted!!.size + requestsCompleted!!.size
                val conditionNew = requireView().findViewById<RecyclerView>(R.id.rvBillings)?.context
                StatisticsHelper.logEventSearchFirebase(string, count, conditionNew, "Requests", "request_search")
                searchPositionRequests = 1
                setSearchCount(searchPositionRequests, requestsNotCompleted!!.size + requestsCompleted!!.size)
            } else {
                requestsNotCompleted = defaultInstance.where(Request::class.java)
                    .isNull("complete_date")
                    .sort("created_at", Sort.DESCENDING).findAll()
                requestsCompleted = defaultInstance.where(Request::class.java)
                    .isNotNull("complete_date")
                    .sort("created_at", Sort.DESCENDING).findAll()
                requireView().findViewById<LinearLayout>(R.id.llSearchChat)?.visibility = View.GONE
            }
            // When both sections are empty, including an empty search over an empty database, the
            // lists are replaced by the not-found panel.
            if (requestsNotCompleted?.size == 0 && requestsCompleted?.size == 0) {
                val commonSpan = when (val textBy = mainActivity.getString(R.string.by_request)) {
                    null -> ""
                    else -> textBy
                }
                val textRequest = " '$string'\n"
                val fullString = commonSpan + textRequest + mainActivity.getString(R.string.nothing_found)
                val formatter = SpannableString(fullString)
                // Only the quoted search text is bold. With a prefix of length 10 and the
                // 7-character text made from abc, the span covers characters 10 to 17, and
                // nothing_found stays in normal weight.
                formatter.setSpan(StyleSpan(Typeface.BOLD), commonSpan.length, commonSpan.length + textRequest.length, 0)
                requireView().findViewById<TextView>(R.id.tvNoSearch)?.text = formatter

                requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.GONE
            } else {
                requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.VISIBLE
            }
            // The adapter receives the search string to highlight, then the new result sets in
            // place of the old ones.
            requestAdapter?.setSearchString(string)
            requestAdapter?.setRequests(requestsNotCompleted, requestsCompleted)
        } else {
            // Поиск по счетам
            if ("" != string) {
                // Billing search looks only at description and sorts by date ascending, while the
                // billings query in initViews sorts descending.
                requestBillings = Realm.getDefaultInstance().where(RequestPayment::class.java)
                    .beginGroup()
                    .contains("description", string.toLowerCase())
                    .or()
                    .contains("description", string.toUpperCase())
                    .or()
                    .contains("description", CapitalizeHelper.capitalize(string))
                    .or()
                    .contains("description", string)
                    .or()
                    .beginsWith("description", string)
                    .endGroup()
                    .sort("date", Sort.ASCENDING)
                    .findAll()
                val count = requestBillings!!.size
                val conditionNew = requireView().findViewById<RecyclerView>(R.id.rvBillings)?.context
                StatisticsHelper.logEventSearchFirebase(string, count, conditionNew, "Billings", "billing_search")
                searchPositionBillings = 1
                setSearchCount(
                    searchPositionBillings, requestBillings!!.size
                )
            } else {
                // Clearing the search also leaves the billings list in ascending date order.
                requestBillings = Realm.getDefaultInstance().where(RequestPayment::class.java)
                    .sort("date", Sort.ASCENDING)
                    .findAll()
                requireView().findViewById<LinearLayout>(R.id.llSearchChat)?.visibility = View.GONE
            }
            if (requestBillings != null && requestBillings!!.size == 0) {
                val commonSpan = when (val textBy = mainActivity.getString(R.string.by_request)) {
                    null -> ""
                    else -> textBy
                }
                val textRequest = " '$string'\n"
                val fullString = commonSpan + textRequest + mainActivity.getString(R.string.nothing_found)
                val formatter = SpannableString(fullString)
                formatter.setSpan(StyleSpan(Typeface.BOLD), commonSpan.length, commonSpan.length + textRequest.length, 0)
                requireView().findViewById<TextView>(R.id.tvNoSearch)?.text = formatter

                requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.GONE
            } else {
                requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.VISIBLE
            }
            billingsAdapter?.setSearchString(string)
            billingsAdapter?.setRequestPayments(requestBillings!!)
        }
    }

    /**
     * Restores the frame of the current tab and hides the not-found panel without running the
     * search again.
     */
    fun setInvisibleNoSearch() {
        if (isTaskSearch) {
            requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<FrameLayout>(R.id.flNoSearch)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flRequests)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flBillings)?.visibility = View.VISIBLE
        }
    }

    /**
     * Stops any fling, then scrolls the active list so the current match position sits below the
     * search bar, using the bar's bottom edge as the offset from the top. Any exception is printed
     * and ignored.
     */
    private fun scrollToSearchPosition() {
        try {
            if (isTaskSearch) {
                if (requestAdapter != null) {
                    requireView().findViewById<RecyclerView>(R.id.rvRequests)?.stopScroll()
                    llManagerRequests?.scrollToPositionWithOffset(
                        searchPositionRequests, requireView().findViewById<LinearLayout>(R.id.searchLayout).bottom
                    )
                }
            } else {
                if (billingsAdapter != null) {
                    requireView().findViewById<RecyclerView>(R.id.rvBillings)?.stopScroll()
                    llManagerBillings?.scrollToPositionWithOffset(
                        searchPositionBillings, requireView().findViewById<LinearLayout>(R.id.searchLayout).bottom
                    )
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    /**
     * Moves the adapter highlight back one match and lowers the shown position, never below 1, so
     * at 1 of 5 it stays at 1. The counter and the scroll follow.
     */
    override fun onLeft() {
        if (isTaskSearch) {
            if (requestAdapter != null) {
                requestAdapter!!.onSearchLeft()
                searchPositionRequests = if (searchPositionRequests > 1) searchPositionRequests - 1 else 1
                setSearchCount(
                    searchPositionRequests, requestsCompleted!!.size + requestsNotCompleted!!.size
                )
            }
        } else {
            if (billingsAdapter != null) {
                billingsAdapter!!.onSearchLeft()
                searchPositionBillings = if (searchPositionBillings > 1) searchPositionBillings - 1 else 1
                setSearchCount(
                    searchPositionBillings, requestBillings!!.size
                )
            }
        }
        scrollToSearchPosition()
    }

    /**
     * Advances the highlight and the position. At 5 of 5 the position stays at 5, and with no
     * matches it becomes 0, so setSearchCount shows the not-found text.
     */
    override fun onRight() {
        if (isTaskSearch) {
            if (requestAdapter != null) {
                requestAdapter!!.onSearchRight()
                val countRequests = requestsCompleted!!.size + requestsNotCompleted!!.size
                if (searchPositionRequests < countRequests) {
                    searchPositionRequests++
                } else {
                    searchPositionRequests = countRequests
                }
                setSearchCount(searchPositionRequests, countRequests)
            }
        } else {
            if (billingsAdapter != null) {
                billingsAdapter!!.onSearchRight()
                val countBillings = requestBillings!!.size
                if (searchPositionBillings < countBillings) {
                    searchPositionBillings++
                } else {
                    searchPositionBillings = countBillings
                }
                setSearchCount(searchPositionBillings, countBillings)
            }
        }
        scrollToSearchPosition()
    }

    /**
     * Shows the activity spinner, gated on spinnerDialog so nothing happens before initViews.
     */
    override fun onLoadStart() {
        if (spinnerDialog != null) {
            mainActivity.showSpinner()
        }
    }

    /**
     * Called from the download thread, so the UI work is posted to the main thread. Clearing
     * loading here also re-enables list paging.
     */
    override fun onLoadStop() {
        mainActivity.runOnUiThread {
            if (spinnerDialog != null) {
                loading = false
                mainActivity.hideSpinner()
            }
        }
    }

    /**
     * Switches to billings and, for an id other than -1, marks as active and scrolls to each
     * billing whose paymentId equals the id.
     */
    override fun openBillingId(id: Long) {
        openTabBillings()
        initActionBarBillings()

        if (id != -1L) {
            for (i in requestBillings!!.indices) {
                val requestPayment: RequestPayment? = requestBillings!!.get(i)
                if (requestPayment != null) {
                    for (j in 0 until requestPayment.paymentId) {
                        if (requestPayment.paymentId == id) {
                            billingsAdapter?.setActiveBilling(id, requestPayment.paymentId)
                            llManagerBillings?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the id before opening, so the request is looked up now in the current data and again
     * by stopUpdate after the next load, which then clears it.
     */
    override fun openRequestId(requestId: Long) {
        openTabRequest()
        initActionBarTasks()

        if (requestId != -1L) {
            this.requestId = requestId
            openRequest(requestId)
        }
    }

    /**
     * Shows the requests frame and looks up the id in the loaded results without changing the tab
     * labels.
     */
    fun openRequest(requestId: Long) {
        openTabRequest()
        openRequestAndScrollToPosition(requestId)
    }

    /**
     * Walks open requests first, then finished ones, with one index i across both: open requests
     * take 0 until their size and finished ones follow. A request matches when its own id or the
     * id of any of its payments equals the target. With 4 open requests, the finished request at
     * index 1 is position 5.
     */
    private fun openRequestAndScrollToPosition(id: Long) {
        for (i in 0 until this.requestsNotCompleted!!.size + this.requestsCompleted!!.size) {
            if (i < this.requestsNotCompleted!!.size) {
                val request: Request? = requestsNotCompleted!![i]
                if (request != null) {
                    if (request.requestPayments != null && request.requestPayments.size > 0) {
                        for (j in 0 until request.requestPayments.size) {
                            val payment: RequestPayment? = request.requestPayments[j]
                            if (payment != null && payment.getId() == id) {
                                llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                                requestAdapter?.openItem(i)
                            } else if (request.getRequestId() == id) {
                                llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                                requestAdapter?.openItem(i)
                            }
                        }
                    } else if (request.getRequestId() == id) {
                        llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                        requestAdapter?.openItem(i)
                    }
                }
            } else {
                val request: Request? = requestsCompleted!![i - this.requestsNotCompleted!!.size]
                if (request != null) {
                    if (request.requestPayments != null && request.requestPayments.size > 0) {
                        for (j in 0 until request.requestPayments.size) {
                            val payment: RequestPayment? = request.requestPayments[j]
                            if (payment != null && payment.getId() == id) {
                                llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                                requestAdapter?.openItem(i)
                            } else if (request.getRequestId() == id) {
                                llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                                requestAdapter?.openItem(i)
                            }
                        }
                    } else if (request.getRequestId() == id) {
                        llManagerRequests?.scrollToPositionWithOffset(i, ConverterHelper.getDpFromPx(requireContext(), 2))
                        requestAdapter?.openItem(i)
                    }
                }
            }
        }
    }

    /**
     * Back from this screen is handled by the activity.
     */
    private fun onBackListener() {
        mainActivity.onBackPressed()
    }

    companion object {
        const val TAG = "task_fragment"
        private const val CONTRACT_LISTENER_KEY = "listener"

        @JvmStatic
        fun newInstance(listener: OnFragmentChangeListener?): TasksFragment {
            val fragment = TasksFragment()
            val bundle = Bundle()
            bundle.putSerializable(CONTRACT_LISTENER_KEY, listener)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onFragmentBackPressed() {
        onBackListener()
    }

    /*
    * Обработчик результата загрузки запроса
    * */
    override fun onDataManagerError(code: Int, bundle: Bundle?) {
        // For ENDPOINT_REQUESTS, errors and successes both end the load through stopUpdate; other
        // codes are ignored here.
        if (code == DataManager.ENDPOINT_REQUESTS) {
            stopUpdate()
        }
    }

    override fun onDataManagerSuccess(code: Int, bundle: Bundle?) {
        if (code == DataManager.ENDPOINT_REQUESTS) {
            stopUpdate()
        }
    }

    override fun onOpenFile(code: Int, uriFile: File, requestId: Long) {
        // The extension is taken from the path string. An unrecognized extension leaves type null,
        // and it is passed on unchanged.
        val extension = MimeTypeMap.getFileExtensionFromUrl(uriFile.path)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        // Code 0 opens the file in RequestDocActivity with its path, extension, MIME type and
        // request id; code 1 hands it to any app through a content URI with read permission
        // granted.
        if (code == 0) {
            val i = Intent(mainActivity, RequestDocActivity::class.java)
                .putExtra("request_uri", uriFile.absolutePath)
                .putExtra("request_extension", extension)
                .putExtra("request_type", type)
                .putExtra("request_id", requestId)
            startActivityForResult(i, 100)
        }

        if (code == 1) {
            var uri: Uri? = null
            try {
                // If no content URI can be built, the exception is printed and nothing is opened.
                uri = FileHelper.getUriFileProvider(mainActivity, uriFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (uri != null) {
                val startIntent = Intent(Intent.ACTION_VIEW)
                startIntent.setDataAndType(uri, type)
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                try {
                    startActivity(startIntent)
                } catch (e: ActivityNotFoundException) {
                    // Called from the download thread, so the toast is shown on the UI thread.
                    mainActivity.runOnUiThread {
                        Toast.makeText(
                            mainActivity, mainActivity.getString(R.string.no_apps_for_file),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Downloads on a new thread, and once the body is saved, calls onOpenFile on that same thread.
     * Code 0 saves into a request folder under the app's internal files dir, and code 1 into one
     * under its external files dir.
     */
    override fun onDownloadFile(code: Int, stringUrl: String, requestId: Long) {
        onLoadStart()
        Thread {
            try {
                val u = URL(stringUrl)
                // The file name comes from the URL and is checked against dir below before
                // anything is written.
                val fileName = FileHelper.getFileNameFromUrlWithFormat(stringUrl)
                val c: HttpURLConnection = u.openConnection() as HttpURLConnection
                val `is`: InputStream = c.getInputStream()
                var dir: File? = null
                // Codes other than 0 and 1 leave dir null, and isInsideDir then compares against
                // File with an empty path.
                if (code == 0) {
                    dir = File(mainActivity.getFilesDir(), "request")
                }
                if (code == 1) {
                    dir =
                        File(mainActivity.getExternalFilesDir(null), "request")
                }
                if (dir != null) {
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                }
                val realFile = File(dir, fileName)
                // Rejects names that resolve outside dir, such as one containing parent-directory
                // segments, before any file is created.
                if (!isInsideDir(dir, realFile)) {
                    throw IOException("Invalid file name: $fileName")
                }
                // The body is written to a temp file of its own and renamed only after the whole
                // stream has been copied, so a download that fails part-way never leaves a
                // truncated file under the real name.
                val tempFile = File.createTempFile("temp", null, dir)
                try {
                    FileOutputStream(tempFile).use { fos ->
                        val buffer = ByteArray(1024)
                        var bufferLength: Int
                        while (`is`.read(buffer).also { bufferLength = it } > 0) {
                            fos.write(buffer, 0, bufferLength)
                        }
                    }
                } finally {
                    `is`.close()
                    c.disconnect()
                }
                // The rename runs after the finally block has closed the stream and disconnected.
                tempFile.renameTo(realFile)
                onLoadStop()
                onOpenFile(code, realFile, requestId)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Compares canonical paths, so parent-directory segments and symlinks are resolved first. The
     * trailing separator stops a sibling from passing: base /data/files/request gives prefix
     * /data/files/request/, which /data/files/request2/x does not start with.
     */
    private fun isInsideDir(dir: File?, file: File): Boolean {
        val basePath = (dir ?: File("")).canonicalFile.path
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalFile.path.startsWith(prefix)
    }

    /**
     * Asks before downloading. On yes it checks connectivity, then downloads with code 1, which
     * saves to the external dir and opens the file in another app; without a network it shows the
     * no-connection dialog instead.
     */
    override fun onShowDialog(code: Int, string: String, requestId: Long) {
        val dialog = InfoMainDialog(mainActivity)
        dialog.setMessage(mainActivity.getString(R.string.dialog_download))
        dialog.setPositiveButton(
            mainActivity.getString(R.string.dialog_yes), object : InfoMainDialog.OnActionsClickListener {
                override fun onActionClick(dialog: InfoMainDialog) {
                    if (Utils.isNetworkAvailable(mainActivity)) {
                        onDownloadFile(1, string, requestId)
                    } else {
                        val dialog = InfoMainDialog(mainActivity)
                        dialog.setMessage(mainActivity.getString(R.string.dialog_no_connection))
                        dialog.setPositiveButton(
                            mainActivity.getString(R.string.dialog_ok), object : InfoMainDialog.OnActionsClickListener {
                                override fun onActionClick(dialog: InfoMainDialog) {
                                    dialog.dismiss()
                                }
                            }
                        )
                        dialog.show()
                    }
                }

            }
        )
        dialog.setNegativeButton(mainActivity.getString(R.string.dialog_no), object : InfoMainDialog.OnActionsClickListener {
            override fun onActionClick(dialog: InfoMainDialog) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Variant without arguments that shows only the no-connection message with an OK button.
     */
    override fun onShowDialog() {
        val dialog = InfoMainDialog(mainActivity)
        dialog.setMessage(mainActivity.getString(R.string.dialog_no_connection))
        dialog.setPositiveButton(mainActivity.getString(R.string.dialog_ok), object : InfoMainDialog.OnActionsClickListener {
            override fun onActionClick(dialog: InfoMainDialog) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * The string is parsed as a URI as is and handed to any app that can view it.
     */
    override fun onOpenBrowser(string: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(string))
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        browserIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(browserIntent)
    }

    /**
     * Hides the activity tab bar while the keyboard is up; onKeyboardHide shows it again.
     */
    override fun onKeyboardShow() {
        mainActivity.isShowTabLayout(false)
    }

    override fun onKeyboardHide() {
        mainActivity.isShowTabLayout(true)
    }

    override fun openRequest(position: Int) {
    }

    /**
     * Shows a yes/no alert in which only the yes action calls viewModel.cancelRequest. Its states
     * then reach the observer registered in initObservers.
     */
    internal fun onCancelRequest(id: Long) {
        requireContext().showActionAlert(
            message = getString(R.string.dialog_cancel_request),
            positiveButtonText = getString(R.string.dialog_yes),
            positiveAction = { viewModel.cancelRequest(id) },
            negativeButtonText = getString(R.string.dialog_no),
        )
    }

}
