/*
 * Home screen that shows a stacked list of upcoming request events and a grid of marketplace
 * tiles. Data flows from server to screen through DataManager, which reports back through
 * onDataManagerSuccess and onDataManagerError. Those handlers rebuild the event list and the tile
 * grid from Realm, and the grid's tiles launch activities for a result. onActivityResult forwards
 * each returned choice to ChatSearchObservable and switches to the chat. The shared fields
 * requestId, flagLoading and the two adapters link the asynchronous replies to the views built in
 * initViews. The card stack's look comes from RecyclerView item decorations, which onCardOpen,
 * onCardClose and the offset animations add and remove.
 */
package com.privilix.privilix.ui.fragments.task

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.privilix.privilix.R
import com.privilix.privilix.customView.roundedImage.PorterShapeImageView
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.aviasales.AviasalesForChat
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.entities.request.RequestEvents
import com.privilix.privilix.entities.request.RequestPartAny
import com.privilix.privilix.entities.request.RequestPartDelivery
import com.privilix.privilix.entities.request.RequestPartEmpty
import com.privilix.privilix.entities.request.RequestPartFlights
import com.privilix.privilix.entities.request.RequestPartHotels
import com.privilix.privilix.entities.request.RequestPartRestaurants
import com.privilix.privilix.entities.request.RequestPartTrains
import com.privilix.privilix.entities.request.RequestPartTransfers
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.aviasales.AviasalesMainActivity
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.activities.kassa.KassaEventInfoActivity
import com.privilix.privilix.ui.activities.kassa.KassaMainActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsInfoActivity
import com.privilix.privilix.ui.activities.restaurants.RestaurantsMainActivity
import com.privilix.privilix.ui.adapters.CardsListAdapter
import com.privilix.privilix.ui.adapters.MarketplaceListAdapter
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.ui.fragments.chat.ChatSearchObservable
import com.privilix.privilix.ui.fragments.discussions.ChildrenDiscussionFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionsListFragment
import com.privilix.privilix.ui.fragments.settings.SettingsFragment
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.UpdateListener
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showInfoAlert
import io.realm.Realm
import io.realm.Sort
import org.json.JSONObject
import java.lang.reflect.Modifier
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * The fragment is its own listener for card and tile clicks from both adapters, for DataManager
 * replies and for UpdateListener refreshes, so every callback below ends up in the same view and
 * state.
 */
class CardsFragment : BaseFragment(), CardsListAdapter.OnCardInfoClickListener, MarketplaceListAdapter.OnMarketplaceListener,
    OnDataManagerListener, UpdateListener {
    /**
     * Built in initViews with an empty list and filled by setupEventsList. Callers use safe calls,
     * so an update made before the adapter exists is dropped rather than thrown.
     */
    private var cardsListAdapter: CardsListAdapter? = null
    /**
     * Replaced with a new instance each time setMarketplaceFunctional runs. An unread count that
     * arrives while it is still null is lost.
     */
    private var marketplaceAdapter: MarketplaceListAdapter? = null
    private var dataManager: DataManager? = null
    /**
     * Set to true only when a pull-to-refresh starts a load, and cleared by onRequestsLoaded,
     * onRequestsEventsLoaded and onRequestsError. While it is true, another swipe just hides the
     * refresh indicator.
     */
    private var flagLoading = false
    /**
     * Holds the most recently created ItemDecorator. initViews stores one without attaching it,
     * and startOffsetAnimation replaces it with each decoration it attaches to rvEvents.
     */
    private var itemDecoratorOpened: ItemDecorator? = null
    /**
     * Evaluated on first use. It throws ClassCastException if the host activity is not a
     * MainActivity.
     */
    private val mainActivity by lazy {
        activity as MainActivity
    }
    /**
     * Scoped to the activity, so marketplace selections and outgoing chat messages are shared with
     * the other fragments of MainActivity.
     */
    private val chatSearchObservable: ChatSearchObservable by activityViewModels()
    private val viewModel: CardsViewModel by activityViewModels()
    /**
     * Id of a request whose task screen should open once events have loaded, with -1 meaning none.
     * It is filled from the navigation arguments and from viewModel.requestId, and
     * onRequestsEventsLoaded uses it once and resets it.
     */
    private var requestId: Long = -1L


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Null values from the marketplace streams are ignored.
        chatSearchObservable.onMPRestaurant.observe(viewLifecycleOwner) {
            if (it != null) {
                onMPRestaurant(it.id, it.name)
            }
        }
        chatSearchObservable.onMPHotel.observe(viewLifecycleOwner) {
            if (it != null) {
                onMPHotel(it.id, it.name, it.city)
            }
        }
        chatSearchObservable.onMPAfisha.observe(viewLifecycleOwner) {
            if (it != null) {
                onMPAfisha(it.id, it.name, it.cityId, it.dateTo, it.dateFrom)
            }
        }
        // A non-empty search URL opens the hotel search for a result. Posting an empty string
        // afterwards marks the value as used, so a recreated view does not launch the search a
        // second time.
        viewModel.searchUrl.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()){
                val intent = Intent(mainActivity, HotelsMainActivity::class.java)
                intent.putExtra("search_url", it)
                startActivityForResult(intent, REQUEST_HOTEL)
                mainActivity.overridePendingTransition(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                viewModel.searchUrl.postValue("")
            }
        }
        // A null id is stored as -1, the value the rest of the class reads as "nothing pending".
        viewModel.requestId.observe(viewLifecycleOwner) {
            requestId = it ?: -1L
        }
        // Drives the cancel-request flow started by onCancelRequest. Loading shows the activity
        // spinner, while Success and Error hide it. Other states change nothing.
        viewModel.cancelRequestState.observe(viewLifecycleOwner) { state ->
            when(state) {
                is ScreenStateNew.Loading -> mainActivity.showSpinner()
                is ScreenStateNew.Success<*> -> {
                    mainActivity.hideSpinner()
                    // Success is expected to carry a String or null. Any other payload type would
                    // make this cast throw ClassCastException.
                    val msg = state.data as String?
                    if (!msg.isNullOrEmpty()) mainActivity.showCancelRequestSnackbar(msg)
                    // Events are fetched again after a cancellation, and the list is rebuilt when
                    // the reply reaches onRequestsEventsLoaded.
                    loadRequestsEvents()
                }
                is ScreenStateNew.Error -> {
                    mainActivity.hideSpinner()
                    if (state.msg.isNotEmpty()) requireContext().showInfoAlert(state.msg)
                }
                else -> {}
            }

        }
        // A non-null achievement shows the attention banner, and its icon is loaded only when the
        // URL is non-empty. A null value hides the banner again.
        viewModel.availableAchievement.observe(viewLifecycleOwner) { achievement ->
            if (achievement != null) {
                requireView()
                    .findViewById<ConstraintLayout>(R.id.achievement_attention_container)
                    .visibility = View.VISIBLE
                if (!achievement.icon?.url.isNullOrEmpty()) {
                    Glide.with(requireContext())
                        .load(achievement.icon?.url)
                        .into(
                            requireView().
                                findViewById<AppCompatImageView>(R.id.achievement_icon_iv)
                        )
                }
            } else {
                requireView()
                    .findViewById<ConstraintLayout>(R.id.achievement_attention_container)
                    .visibility = View.GONE
            }
        }
        // Navigation arguments give the initial pending request id. The requestId observer above
        // only fires once the view lifecycle has started, so a value already held by
        // viewModel.requestId replaces this one afterwards.
        arguments?.let { arguments ->
            val args = CardsFragmentArgs.fromBundle(arguments)
            requestId = args.requestId
        }
        // DataManager must exist before the three loads below, because each load is a safe call on
        // it that otherwise does nothing. The replies come back asynchronously through
        // onDataManagerSuccess, and only setupActionBar and initViews touch the view synchronously
        // here.
        dataManager = DataManager(requireContext(), this)
        loadRequestsEvents()
        loadRequests()
        downloadMarketplaceSettings()
        setupActionBar()
        initViews()
    }

    /**
     * Rebuilds the tile grid from the stored marketplace settings, which are sorted by descending
     * sortWeight. Rows with type "intent", and rows whose key is not in availableMarketplacesKeys,
     * are skipped. When the table is empty, the grid is left as it was.
     */
    private fun setMarketplace() {
        val realm = Realm.getDefaultInstance()
        val settingsRows =
            realm.where(MarketplaceSettings::class.java)
                .sort("sortWeight", Sort.DESCENDING).findAll()

        settingsRows?.let {
            if (settingsRows.size > 0) {
                // Realm-managed rows cannot be used after the realm is closed at the end of this
                // method. Each kept row is therefore copied into a plain MarketplaceSetting before
                // it goes to the adapter.
                val marketplace = ArrayList<MarketplaceSetting>()
                it.forEach { marketplaceSettings ->
                    if (marketplaceSettings.type != "intent"
                            && availableMarketplacesKeys.contains(marketplaceSettings.key)) {
                        marketplace.add(
                            MarketplaceSetting(
                                key = marketplaceSettings.key,
                                name = marketplaceSettings.name,
                                url = marketplaceSettings.url,
                                type = marketplaceSettings.type,
                                color = marketplaceSettings.color,
                            )
                        )
                    }
                }
                setMarketplaceFunctional(marketplace)
            }
        }
        realm.close()
    }

    /**
     * Lays the tiles out in a grid of four columns, so ten tiles fill two full rows and a third
     * row with two. Any exception, such as requireView failing when no view exists, is swallowed
     * and the grid keeps its previous state.
     */
    private fun setMarketplaceFunctional(marketplace: ArrayList<MarketplaceSetting>) {
        try {
            val layoutGrid =
                GridLayoutManager(
                    requireView().findViewById<RecyclerView>(R.id.rvMarketplace).context,
                    4
                )
            marketplaceAdapter = MarketplaceListAdapter(marketplace, this)

            requireView().findViewById<RecyclerView>(R.id.rvMarketplace).layoutManager = layoutGrid
            requireView().findViewById<RecyclerView>(R.id.rvMarketplace).itemAnimator =
                DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.rvMarketplace).adapter =
                marketplaceAdapter
        } catch (ex: Exception) {
        }
    }

    /**
     * Both lists are rebuilt from Realm on every resume, so data saved while another screen was in
     * front shows up without a network call.
     */
    override fun onResume() {
        super.onResume()
        setMarketplace()
        setupEventsList()
    }

    /**
     * A tap on the achievement banner opens settings with the achievements flag, and a tap on the
     * avatar opens them without it.
     */
    private fun setupActionBar() {
        showUserPhoto(mainActivity)
        requireView().findViewById<ConstraintLayout>(R.id.achievement_attention_container).setOnClickListener {
            openSettings(true)
        }
    }

    /**
     * The avatar is loaded only when the stored profile has a non-empty avatar URL. Otherwise the
     * image view keeps whatever its layout defines.
     */
    private fun showUserPhoto(activity: MainActivity) {

        requireView().findViewById<PorterShapeImageView>(R.id.ivProfile).setOnClickListener {
            openSettings()
        }

        val storage = activity.storage
        val profile = storage.profile
        if (!profile.avatar.url.isNullOrEmpty()) {
            loadImageWithGlide(
                requireView().findViewById<PorterShapeImageView>(R.id.ivProfile),
                profile.avatar.url!!,
                getGlideOptionsRadius(activity)
            )
        }
    }

    // Rounded-corner, center-cropped options for the avatar
    private fun getGlideOptionsRadius(context: Context): RequestOptions {
        // The corner radius is 18 × 2 = 36 dp, converted to pixels for the given context before it
        // is handed to Glide.
        return RequestOptions().transform(
            MultiTransformation<Bitmap>(
                RoundedCorners(
                    ConverterHelper.getPxFromDp(
                        context,
                        18f * 2f
                    ).toInt()
                )
            )
        )
            .centerCrop()
    }

    /**
     * Glide ties the request to the lifecycle of the view's context and fades the new image in
     * over the old one.
     */
    private fun loadImageWithGlide(imageView: ImageView, imageUrl: String, options: RequestOptions) {
        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * The events list starts empty and is filled later by setupEventsList. The adapter gets
     * onCancelRequest as its cancel callback, and the fragment itself as its click listener.
     */
    private fun initViews() {
        itemDecoratorOpened =
            ItemDecorator(-30)

        val items = ArrayList<Any?>()
        cardsListAdapter = CardsListAdapter(
            this,
            items,
            requireContext(),
            this::onCancelRequest
        )
        // The requests header opens the task screen for any pending request id, which can be -1.
        // It then clears the id held by the view model.
        requireView().findViewById<TextView>(R.id.tvRequestList).setOnClickListener {
            openTasks(requestId)
            viewModel.requestId.value = -1L
        }
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        layoutManager.isSmoothScrollbarEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rvEvents).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rvEvents).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvEvents).adapter = cardsListAdapter
        // This decoration always stays at index 0. Every card after the first gets a top offset of
        // -220 dp, which pulls it up over the card above and forms the stack. The open and close
        // logic only ever removes decorations from index 1 upwards.
        requireView().findViewById<RecyclerView>(R.id.rvEvents)
            .addItemDecoration(ItemDecorator(-220))
        requireView().findViewById<RecyclerView>(R.id.rvEvents).isVerticalScrollBarEnabled = true

        // A swipe reloads events only, not requests. It starts a load only when none is running
        // and the network is available. Otherwise the indicator is switched off at once, because
        // no reply will arrive to do it.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh)
            .setOnRefreshListener {
                if (!flagLoading && Utils.isNetworkAvailable(
                        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh).context
                    )
                ) {
                    flagLoading = true
                    loadRequestsEvents()
                } else {
                    requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh)
                        .isRefreshing = false
                }
            }


        setTvRequestCount()
    }

    private fun loadRequestsEvents() {
        // The reply reaches onRequestsEventsLoaded or onRequestsError through the DataManager
        // listener methods.
        dataManager?.getRequestsEvents()
    }

    private fun loadRequests() {
        // The success reply to this call is routed to onRequestsLoaded, which refreshes the
        // request-count badge.
        dataManager?.getRequests(1, ArrayList())
    }

    /**
     * UpdateListener callback that rebuilds the event cards from whatever Realm now holds.
     */
    override fun onCardsUpdated() {
        setupEventsList()
    }

    override fun onProfileUpdated() {
        setMarketplace()
    }

    private fun downloadMarketplaceSettings() {
        // On success the list is saved and the grid rebuilt. On failure onDataManagerError falls
        // back to the settings already stored.
        dataManager?.getNewMarketplaceSettings()
    }

    /**
     * A profile or token that is null is sent as an empty string, so the request is made either
     * way. The count comes back as ENDPOINT_LEGAL_UNREAD_COUNT.
     */
    private fun getLegalUnreadMessages() {
        val tempStorage = AppStorage(requireContext())
        val profile = tempStorage.profile
        if (profile?.token != null) {
            dataManager?.getUnreadMessageCount(profile.token)
        } else {
            dataManager?.getUnreadMessageCount("")
        }
    }

    /**
     * Same token handling as the legal count. The reply arrives as ENDPOINT_MEDICINE_UNREAD_COUNT.
     */
    private fun getMedicineUnreadMessages() {
        val tempStorage = AppStorage(requireContext())
        val profile = tempStorage.profile
        if (profile?.token != null) {
            dataManager?.getUnreadMedicineMessageCount(profile.token)
        } else {
            dataManager?.getUnreadMedicineMessageCount("")
        }
    }

    /**
     * Same token handling as the legal count. The reply arrives as
     * ENDPOINT_ACCOUNTING_UNREAD_COUNT.
     */
    private fun getAccountingUnreadMessages() {
        val tempStorage = AppStorage(requireContext())
        val profile = tempStorage.profile
        if (profile?.token != null) {
            dataManager?.getUnreadAccountingMessageCount(profile.token)
        } else {
            dataManager?.getUnreadAccountingMessageCount("")
        }
    }

    /**
     * Turns the stored RequestEvents into the ordered card list: flatten, filter by date, sort the
     * dates, match events to the dates, then append a trailing placeholder.
     */
    private fun setupEventsList() {

        val events = Realm.getDefaultInstance().where(RequestEvents::class.java).findAll()

        // Flattens the seven part lists of every RequestEvents into one mixed list. For example,
        // two RequestEvents that each hold one flight and one hotel give four items.
        val benefits = ArrayList<Any>()
        events.forEach {
            benefits.addAll(it.requestPartTransfers)
            benefits.addAll(it.requestPartFlights)
            benefits.addAll(it.requestPartHotels)
            benefits.addAll(it.requestPartRestaurants)
            benefits.addAll(it.requestPartTrains)
            benefits.addAll(it.requestPart)
            benefits.addAll(it.requestPartDeliveries)
        }

        // filteredEvents and sort are filled in step: each kept event adds exactly one sort key.
        val filteredEvents = ArrayList<Any>()

        val sort = ArrayList<Date>()
        val date = Calendar.getInstance()
        date.timeInMillis = System.currentTimeMillis()
        // Keeps every event dated later than one day ago
        compareEvents(filteredEvents, benefits, sort)

        // Sorts the keys newest first. Keys for the 3rd, 1st and 2nd of a month become 3rd, 2nd,
        // 1st, so the latest event ends up at the top of the list.
        Collections.sort(sort, Collections.reverseOrder())

        val sortedEvents: ArrayList<Any?> = ArrayList(sortEvents(filteredEvents, sort))
        // A RequestPartEmpty always closes the list. Because of it, the list handed to the adapter
        // holds at least one item even when no event passed the filter.
        sortedEvents.add(
            RequestPartEmpty(
                "0"
            )
        )
        if (sortedEvents.isNotEmpty()) {
            cardsListAdapter?.setBenefits(sortedEvents)
        }
    }

    // Orders the filtered events by the given list of dates
    private fun sortEvents(filteredEvents: ArrayList<Any>, sort: ArrayList<Date>): ArrayList<Any> {
        // For each date in order, this takes the first event not yet taken whose own key equals
        // that date. Two events with the same key each add that date once, so the second pass
        // skips the first event through the contains check and takes the other one. Keys are
        // rebuilt here exactly as compareEvents built them; an event whose key differs or fails to
        // parse (continue) is never placed. The scan is quadratic in the number of events.
        val evs = ArrayList<Any>()
        sort.forEach {
            for (ev in filteredEvents) {
                when (ev) {
                    is RequestPartFlights -> {
                        // The break leaves only the inner loop over events, so each date places at
                        // most one event.
                        val f = DateHelper.convertCardDateToSort(ev.departureDate + " " + ev.departureTime) ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartTrains -> {
                        val f = DateHelper.convertCardDateToSort(ev.departureDate + " " + ev.departureTime) ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartTransfers -> {
                        val f = DateHelper.convertCardDateToSort(ev.date + " " + ev.time) ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartRestaurants -> {
                        val f = DateHelper.convertCardDateToSort(ev.date + " " + ev.time) ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartHotels -> {
                        // Hotels only have a check-in date, so midnight is appended to match the
                        // key format used for the other types.
                        val f = DateHelper.convertCardDateToSort(ev.checkin + " 00:00") ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartAny -> {
                        // The estimated date is converted as it stands, with no time appended.
                        // This is the same key compareEvents adds for this type.
                        val f = DateHelper.convertCardDateToSort(ev.estimatedDate) ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                    is RequestPartDelivery -> {
                        // Only the text before the first space of the delivery date is kept, so a
                        // value of the form "D T" becomes "D". The separate delivery time is then
                        // appended, and the result is parsed with the V4 converter, as in
                        // compareEvents.
                        var date = ev.deliveryDate
                        if (date != null) {
                            if (date.contains(" ")) {
                                date = date.substring(0, date.indexOf(" "))
                            }
                        }
                        val f = DateHelper.convertCardDateToSortV4(date + " " + ev.deliveryTime)
                            ?: continue
                        if (f == it && !evs.contains(ev)) {
                            evs.add(ev)
                            break
                        }
                    }
                }
            }
        }
        return evs
    }

    // Keeps events dated between one day ago and the given date
    private fun compareEvents(
        filteredEvents: ArrayList<Any>,
        events: ArrayList<Any>,
        date: Calendar,
        sort: ArrayList<Date>
    ) {
        val shiftCalendar = Calendar.getInstance()
        shiftCalendar.time = Date(System.currentTimeMillis())
        shiftCalendar.add(Calendar.DAY_OF_YEAR, -1)

        events.forEach {
            when (it) {
                is RequestPartFlights -> {
                    val convertCurrentDate =
                        DateHelper.convertCardsDate(it.departureDate + " " + it.departureTime)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.departureDate + " " + it.departureTime))
                    }
                }
                is RequestPartTrains -> {
                    val convertCurrentDate =
                        DateHelper.convertCardsDate(it.departureDate + " " + it.departureTime)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.departureDate + " " + it.departureTime))
                    }
                }
                is RequestPartTransfers -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.date + " " + it.time)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.date + " " + it.time))
                    }
                }
                is RequestPartRestaurants -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.date + " " + it.time)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.date + " " + it.time))
                    }
                }
                is RequestPartHotels -> {
                    val convertCurrentDate = DateHelper.convertFlightDate(it.checkin)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.checkin + " 00:00"))
                    }
                }
                is RequestPartAny -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.estimatedDate)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.estimatedDate + " 00:00"))
                    }
                }
                is RequestPartDelivery -> {
                    var deliveryDate = it.deliveryDate
                    if (deliveryDate != null) {
                        if (deliveryDate.contains(" ")) {
                            deliveryDate = deliveryDate.substring(0, deliveryDate.indexOf(" "))
                        }
                    }
                    val convertCurrentDate =
                        DateHelper.convertCardsDeliveryDate(deliveryDate + " " + it.deliveryTime)
                    if (convertCurrentDate != null && convertCurrentDate.before(date.time) && convertCurrentDate.after(
                            shiftCalendar.time
                        )
                    ) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSortV4(deliveryDate + " " + it.deliveryTime))
                    }
                }
            }
        }
    }

    // Keeps events dated later than one day ago
    private fun compareEvents(
        filteredEvents: ArrayList<Any>,
        events: ArrayList<Any>,
        sort: ArrayList<Date>
    ) {
        // Keeps each event whose parsed date lies strictly after this moment one calendar day ago,
        // and adds its sort key to sort. With now at 10:00, an event at 09:00 yesterday is
        // dropped, while one at 11:00 yesterday is kept. Events whose date fails to parse are
        // dropped. Types not matched by the when, such as placeholders, are ignored.
        val shiftCalendar = Calendar.getInstance()
        shiftCalendar.time = Date(System.currentTimeMillis())
        shiftCalendar.add(Calendar.DAY_OF_YEAR, -1)

        events.forEach {
            when (it) {
                is RequestPartFlights -> {
                    val convertCurrentDate =
                        DateHelper.convertCardsDate(it.departureDate + " " + it.departureTime)
                    // Filtering uses convertCardsDate, but the stored key comes from
                    // convertCardDateToSort. sortEvents recomputes that same key, so the two
                    // string formats must stay identical.
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.departureDate + " " + it.departureTime))
                    }
                }
                is RequestPartTrains -> {
                    val convertCurrentDate =
                        DateHelper.convertCardsDate(it.departureDate + " " + it.departureTime)
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.departureDate + " " + it.departureTime))
                    }
                }
                is RequestPartTransfers -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.date + " " + it.time)
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.date + " " + it.time))
                    }
                }
                is RequestPartRestaurants -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.date + " " + it.time)
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.date + " " + it.time))
                    }
                }
                is RequestPartHotels -> {
                    // Check-in is parsed as a date alone for the filter. Its key gets " 00:00"
                    // appended, as sortEvents expects.
                    val convertCurrentDate = DateHelper.convertFlightDate(it.checkin)
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.checkin + " 00:00"))
                    }
                }
                is RequestPartAny -> {
                    val convertCurrentDate = DateHelper.convertCardsDate(it.estimatedDate)
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSort(it.estimatedDate))
                    }
                }
                is RequestPartDelivery -> {
                    // The delivery date is trimmed to its part before the first space, the same
                    // way as in sortEvents, so both places build the same key string.
                    var date = it.deliveryDate
                    if (date != null) {
                        if (date.contains(" ")) {
                            date = date.substring(0, date.indexOf(" "))
                        }
                    }
                    val deliveryTime = it.deliveryTime
                    val convertCurrentDate = DateHelper.convertCardsDeliveryDate("$date $deliveryTime")
                    if (convertCurrentDate != null && convertCurrentDate.after(shiftCalendar.time)) {
                        filteredEvents.add(it)
                        sort.add(DateHelper.convertCardDateToSortV4("$date $deliveryTime"))
                    }
                }
            }
        }
    }

    /**
     * Public entry point for opening a task screen from outside. Clearing viewModel.requestId
     * makes its observer reset the pending id to -1, so the same request is not opened again after
     * the next load.
     */
    fun setRequestId(id: Long) {
        openTasks(id)
        viewModel.requestId.value = -1L
    }

    /**
     * The badge counts the stored requests that have no complete_date and is hidden when that
     * count is zero.
     */
    private fun setTvRequestCount() {
        val realm = Realm.getDefaultInstance()
        val events = realm.where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING)
            .findAll()

        requireView().findViewById<TextView>(R.id.tvRequestCount).text = events.size.toString()

        requireView().findViewById<FrameLayout>(R.id.flRequestCount).visibility = if (events.size > 0) View.VISIBLE else View.GONE
        realm.close()
    }

    override fun onTransferClick() {
    }

    /**
     * Each tile that opens an activity uses its own request code, and onActivityResult picks its
     * branch from that code.
     */
    override fun onFlightClick() {
        val tempIntent = Intent(context, AviasalesMainActivity::class.java)
        startActivityForResult(tempIntent, REQUEST_FLIGHT)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    override fun onAfishaClick() {
        val tempIntent = Intent(context, KassaMainActivity::class.java)
        startActivityForResult(tempIntent, REQUEST_EVENTS)
        mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onHotelClick() {
        val tempIntent = Intent(context, HotelsMainActivity::class.java)
        startActivityForResult(tempIntent, REQUEST_HOTEL)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    override fun onRestaurantClick() {
        val tempIntent = Intent(context, RestaurantsMainActivity::class.java)
        startActivityForResult(tempIntent, REQUEST_RESTAURANTS)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * The legal, accounting, medicine, stylist and fitness tiles all open the same discussion
     * list, differing only in the type string and the title passed along.
     */
    override fun onLegalClick(title: String) {
        openSupport("legal", title)
    }

    override fun onAccountingClick(title: String) {
        openSupport("accounting", title)
    }

    override fun onMedicineClick(title: String) {
        openSupport("medicine", title)
    }

    override fun onStylistClick(title: String) {
        openSupport("stylist", title)
    }

    /**
     * The children screen is added on top of this screen inside cards_fragment_container_view and
     * joins the back stack, so Back returns here.
     */
    override fun onChildrenClick() {
        val fragment = ChildrenDiscussionFragment()
        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out,
                R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out
            )
            .add(R.id.cards_fragment_container_view, fragment, "children_fragment")
            .addToBackStack(null)
            .commit()
    }

    override fun onFitnessClick(title: String) {
        openSupport("fitness", title)
    }

    /**
     * Every branch requires resultCode 1, which is not Activity.RESULT_OK (-1). The hotel,
     * restaurant and events branches also need a non-null data intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1 && requestCode == REQUEST_FLIGHT) {
            try {
                // The string extra is parsed as a JSONObject and turned back into a string before
                // Gson reads it. A missing extra becomes "", which makes JSONObject throw, and
                // that error is only printed. Fields marked final, transient or static are left
                // out of the mapping.
                val gson =
                    GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                        .create()
                val flight = data?.getStringExtra("flight") ?: ""
                val jsonObj = JSONObject(flight)
                val avForChat = gson.fromJson(jsonObj.toString(), AviasalesForChat::class.java)
                chatSearchObservable.onAviasalesMessage(avForChat)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            // Unlike openChat, this branch also saves "all" as the active chat tab before posting
            // the same fragment result and switching to the chat. The switch happens even when
            // parsing failed.
            val repo = StorageRepositoryImpl(requireContext())
            repo.setChatActiveTab("all")
            setFragmentResult(
                "changedDiscussionType",
                bundleOf("discussionType" to "all", "isCreated" to false)
            )

            mainActivity.openChat()

        }
        if (resultCode == 1 && requestCode == REQUEST_HOTEL && data != null) {
            val hotelId = data.getStringExtra("hotel_id")
            val hotelAddress = data.getStringExtra("hotel_address")
            val hotelName = data.getStringExtra("hotel_name")
            val hotelUrl = data.getStringExtra("hotel_url")
            // A missing room group id and a missing adults count both default to 1. String extras
            // that are absent arrive as null.
            val roomIdRest = data.getIntExtra("room_group_id", 1)
            val roomNameRest = data.getStringExtra("room_group_name")
            val checkin = data.getStringExtra("checkin")
            val checkout = data.getStringExtra("checkout")
            val adultsCount = data.getIntExtra("adults_count", 1)
            val children = data.getStringExtra("children")
            val roomPriceRest = data.getStringExtra("room_price")
            chatSearchObservable.onHotelMessage(
                hotelAddress,
                hotelId,
                hotelName,
                hotelUrl,
                roomIdRest,
                roomNameRest,
                checkin,
                checkout,
                adultsCount,
                children,
                roomPriceRest
            )
            openChat()
        }
        if (resultCode == 1 && requestCode == REQUEST_RESTAURANTS && data != null) {
            val restaurantsName = data.getStringExtra("restaurant_name")
            val restaurantsAddress = data.getStringExtra("restaurant_address")
            val restaurantsId = data.getStringExtra("restaurant_id")
            val restaurantsDate = data.getStringExtra("restaurant_date")
            val restaurantsTime = data.getStringExtra("restaurant_time")
            val restaurantsGuest = data.getStringExtra("restaurant_guest")

            chatSearchObservable.onRestaurantMessage(
                restaurantsName,
                restaurantsId,
                restaurantsAddress,
                restaurantsDate,
                restaurantsTime,
                restaurantsGuest
            )
            openChat()
        }
        if (resultCode == 1 && requestCode == REQUEST_EVENTS && data != null) {
            val kassaName = data.getStringExtra("kassa_name")
            val kassaDate = data.getStringExtra("kassa_date")
            val kassaPlaceName = data.getStringExtra("kassa_place_name")
            val kassaAddress = data.getStringExtra("kassa_address")
            val kassaMinPrice = data.getStringExtra("kassa_min_price")
            val kassaMaxPrice = data.getStringExtra("kassa_max_price")
            val kassaCurrency = data.getStringExtra("kassa_currency")
            chatSearchObservable.onAfishaMessage(
                kassaName,
                kassaDate,
                kassaPlaceName,
                kassaAddress,
                kassaMinPrice,
                kassaMaxPrice,
                kassaCurrency
            )
            openChat()
        }
    }

    /**
     * The isAdded guards matter because DataManager replies can arrive after the fragment has left
     * its activity, when requireView would throw.
     */
    private fun onRequestsLoaded() {
        if (isAdded) {
            flagLoading = false
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh)
                .isRefreshing = false
            setTvRequestCount()
        }
    }

    /**
     * Besides the shared reset, this uses a pending request id exactly once: it opens the task
     * screen and sets the id back to -1, so later reloads do not open it again.
     */
    private fun onRequestsEventsLoaded() {
        if (isAdded) {
            flagLoading = false
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh)
                .isRefreshing = false
            setupEventsList()
            if (requestId != -1L) {
                setRequestId(requestId)
                requestId = -1L
            }
        }
    }

    private fun onRequestsError() {
        if (isAdded) {
            flagLoading = false
            requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlRefresh)
                .isRefreshing = false
        }
    }

    /**
     * Card taps open the task screen for that request and clear any pending id held by the view
     * model.
     */
    override fun onCardClick(requestId: Long) {
        openTasks(requestId)
        viewModel.requestId.value = -1L
    }

    /**
     * Removes every decoration above index 0 while leaving the base stack decoration in place.
     * With three decorations, the loop runs for i = 1 and 2 and removes index 1 each time, which
     * leaves only the base. Nothing is removed while the RecyclerView is computing layout. The
     * offset animation starts in either case.
     */
    override fun onCardOpen() {
        if (!requireView().findViewById<RecyclerView>(R.id.rvEvents).isComputingLayout) {
            if (requireView().findViewById<RecyclerView>(R.id.rvEvents).itemDecorationCount > 1) {
                for (i in 1 until requireView().findViewById<RecyclerView>(
                    R.id.rvEvents
                ).itemDecorationCount
                ) {
                    if (1 < requireView().findViewById<RecyclerView>(R.id.rvEvents).itemDecorationCount) requireView()
                        .findViewById<RecyclerView>(R.id.rvEvents)
                        .removeItemDecoration(
                            requireView().findViewById<RecyclerView>(
                                R.id.rvEvents
                            ).getItemDecorationAt(1)
                        )
                }
            }
        }
        startOffsetAnimation()
    }

    /**
     * commitAllowingStateLoss lets this run after the activity has saved its state, for example
     * from an asynchronous reply, without throwing. In that case the transaction can be lost if
     * the state is restored.
     */
    private fun openTasks(requestId: Long) {
        val fragment: Fragment = TasksFragment()
        val bundle = Bundle()
        bundle.putLong("request_id", requestId)
        fragment.arguments = bundle

        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out,
                R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out
            )
            .add(R.id.cards_fragment_container_view, fragment, "task_fragment")
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * The discussion list receives its type and title as arguments and is added without a tag, so
     * repeated taps can stack several copies.
     */
    private fun openSupport(type: String, title: String) {
        val supportFragment: Fragment = DiscussionsListFragment()
        val b = Bundle()
        b.putString("discussionType", type)
        b.putString("title", title)
        supportFragment.arguments = b

        requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.slide_fragment_horizontal_right_in, R.anim.slide_fragment_horizontal_left_out,
                R.anim.slide_fragment_horizontal_left_in, R.anim.slide_fragment_horizontal_right_out
            )
            .add(R.id.cards_fragment_container_view, supportFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Posts the "changedDiscussionType" result with type "all" and no newly created discussion,
     * then asks MainActivity to switch to the chat.
     */
    private fun openChat() {
        setFragmentResult(
            "changedDiscussionType",
            bundleOf("discussionType" to "all", "isCreated" to false)
        )
        mainActivity.openChat()
    }

    /**
     * Runs for 1000 ms. On every frame, while rvEvents has fewer than 30 decorations, another
     * ItemDecorator(-1) is attached. Each one adds a further -1 dp to the top offset of every card
     * after the first, so the stack tightens frame by frame. From the base decoration alone, it
     * can grow to 30 decorations, or -220 - 29 = -249 dp. willChangeBounds returning true tells
     * the framework that item bounds change.
     */
    private fun startOffsetAnimation() {
        if (requireView().findViewById<RecyclerView>(R.id.rvEvents) != null) {
            val a: Animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    transformation: Transformation
                ) {
                    if (requireView().findViewById<RecyclerView>(R.id.rvEvents)
                            .itemDecorationCount < Math.abs(
                            30
                        )
                    ) {
                        itemDecoratorOpened =
                            ItemDecorator(
                                -1
                            )
                        val itemDecorator =
                            itemDecoratorOpened
                        if (itemDecorator != null) {
                            requireView().findViewById<RecyclerView>(R.id.rvEvents)
                                .addItemDecoration(
                                    itemDecorator
                                )
                        }
                    }
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            a.duration = 1000L
            requireView().findViewById<RecyclerView>(R.id.rvEvents).startAnimation(a)
        }
    }

    /**
     * The reverse of startOffsetAnimation. On each frame, the decoration at index 1 is removed if
     * there is one, which loosens the stack by 1 dp. At the end, any extras still left are
     * stripped, and onRequestsEventsLoaded rebuilds the list and uses any pending request id.
     */
    private fun removeOffsetAnimation() {
        if (requireView().findViewById<RecyclerView>(R.id.rvEvents) != null) {
            val offsetAnimation: Animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    transformation: Transformation
                ) {
                    if (!requireView().findViewById<RecyclerView>(R.id.rvEvents)
                            .isComputingLayout && requireView().findViewById<RecyclerView>(
                            R.id.rvEvents
                        )
                            .itemDecorationCount > 1
                    ) requireView().findViewById<RecyclerView>(R.id.rvEvents)
                        .removeItemDecoration(
                            requireView().findViewById<RecyclerView>(
                                R.id.rvEvents
                            ).getItemDecorationAt(1)
                        )
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            offsetAnimation.duration = 1000L
            offsetAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    if (!requireView().findViewById<RecyclerView>(R.id.rvEvents).isComputingLayout) {
                        if (requireView().findViewById<RecyclerView>(R.id.rvEvents)
                                .itemDecorationCount > 1
                        ) {
                            for (i in 1 until requireView().findViewById<RecyclerView>(
                                R.id.rvEvents
                            ).itemDecorationCount
                            ) {
                                if (1 < requireView().findViewById<RecyclerView>(R.id.rvEvents).itemDecorationCount) requireView().findViewById<RecyclerView>(
                                    R.id.rvEvents
                                )
                                    .removeItemDecoration(
                                        requireView().findViewById<RecyclerView>(
                                            R.id.rvEvents
                                        ).getItemDecorationAt(1)
                                    )
                            }
                        }
                    }
                    onRequestsEventsLoaded()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            requireView().findViewById<RecyclerView>(R.id.rvEvents).startAnimation(offsetAnimation)
        }
    }

    /**
     * Both dates are set to midnight for the server. Without dateTo, the end becomes 23:59:59 of
     * the start day, and the period label is only the start date. With dateTo, the label reads
     * "from-to". id must be numeric, or Integer.parseInt throws NumberFormatException.
     */
    fun onMPAfisha(id: String, name: String?, cityId: Int, dateTo: String?, dateFrom: String?) {
        val tempIntent = Intent(mainActivity, KassaEventInfoActivity::class.java)
        val tempCalendar = Calendar.getInstance()
        tempCalendar.time = DateHelper.getDateFromString(dateFrom)
        tempCalendar[Calendar.HOUR_OF_DAY] = 0
        tempCalendar[Calendar.MINUTE] = 0
        tempCalendar[Calendar.SECOND] = 0
        val serverDateFrom = DateHelper.convertDateToKassaServerFormat(tempCalendar.time)
        val toDate = if (dateTo != null) DateHelper.getDateFromString(dateTo) else null
        val serverDateTo: String
        if (toDate != null) {
            val calendarTo = Calendar.getInstance()
            calendarTo.time = toDate
            calendarTo[Calendar.HOUR_OF_DAY] = 0
            calendarTo[Calendar.MINUTE] = 0
            calendarTo[Calendar.SECOND] = 0
            serverDateTo = DateHelper.convertDateToKassaServerFormat(calendarTo.time)
        } else {
            // Without an end date the period ends on the last second of the start day
            tempCalendar[Calendar.HOUR_OF_DAY] = 23
            tempCalendar[Calendar.MINUTE] = 59
            tempCalendar[Calendar.SECOND] = 59
            serverDateTo = DateHelper.convertDateToKassaServerFormat(tempCalendar.time)
        }
        val period = if (dateTo != null) {
            DateHelper.convertDateToKassa(serverDateFrom) + "-" + DateHelper.convertDateToKassa(
                serverDateTo
            )
        } else {
            DateHelper.convertDateToKassa(serverDateFrom)
        }
        tempIntent.putExtra("event_name", name)
        tempIntent.putExtra("event_id", Integer.parseInt(id))
        tempIntent.putExtra("city_id", cityId.toString())
        tempIntent.putExtra("date_from", serverDateFrom)
        tempIntent.putExtra("date_to", serverDateTo)
        tempIntent.putExtra("period", period)
        tempIntent.putExtra("city_name", "")
        startActivityForResult(tempIntent, REQUEST_EVENTS)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * The marketplace hotel opens hotel search with the city, id and name pre-filled. Its result
     * comes back through the REQUEST_HOTEL branch of onActivityResult.
     */
    fun onMPHotel(id: String?, name: String?, city: String?) {
        val tempIntent = Intent(mainActivity, HotelsMainActivity::class.java)
        tempIntent.putExtra("depart_from_name", city)
        tempIntent.putExtra("depart_from", id)
        tempIntent.putExtra("depart_from_hotel_name", name)
        startActivityForResult(tempIntent, REQUEST_HOTEL)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * id must be numeric, or Integer.parseInt throws. The activity's result comes back through the
     * REQUEST_RESTAURANTS branch.
     */
    fun onMPRestaurant(id: String, name: String?) {
        val tempIntent = Intent(mainActivity, RestaurantsInfoActivity::class.java)
        tempIntent.putExtra("restaurant_name", name)
        tempIntent.putExtra("restaurant_id", Integer.parseInt(id))
        startActivityForResult(tempIntent, REQUEST_RESTAURANTS)
        mainActivity.overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Closing a card loosens the stack step by step and then reloads the list from Realm.
     */
    override fun onCardClose() {
        removeOffsetAnimation()
    }

    /**
     * The request is cancelled only after the user confirms. Progress and outcome come back
     * through the cancelRequestState observer set up in onViewCreated.
     */
    private fun onCancelRequest(requestId: Long) {
        requireContext().showActionAlert(
            message = getString(R.string.dialog_cancel_request),
            positiveButtonText = getString(R.string.dialog_yes),
            positiveAction = {
                viewModel.cancelRequest(requestId)
            },
            negativeButtonText = getString(R.string.dialog_no)
        )
    }

    /**
     * Dispatches on the endpoint code, and updateRequestCount runs after every successful reply.
     * For marketplace settings, the order matters: the list is saved, the grid and its adapter are
     * rebuilt, and only then are the three unread counts fetched. Their replies therefore find an
     * adapter to update.
     */
    override fun onDataManagerSuccess(responseCode: Int, data: Bundle?) {
        if (isAdded) {
            if (responseCode == DataManager.ENDPOINT_REQUESTS) onRequestsLoaded()
            if (responseCode == DataManager.ENDPOINT_REQUESTS_EVENTS) onRequestsEventsLoaded()
            if (responseCode == DataManager.ENDPOINT_MARKETPLACE_SETTINGS && data != null) {
                val list = data.getSerializable(
                    "marketplace_settings"
                ) as ArrayList<MarketplaceSettings>?
                DatabaseUtils.saveMarketplaceSettingsInDB(list)
                setMarketplace()
                getLegalUnreadMessages()
                getMedicineUnreadMessages()
                getAccountingUnreadMessages()
            }
            // The unread counts of the legal, medicine and accounting servers go to their tiles.
            if (responseCode == DataManager.ENDPOINT_LEGAL_UNREAD_COUNT && data != null) marketplaceAdapter?.setUnreadMessages(data.getInt("legal_unread_count"))
            if (responseCode == DataManager.ENDPOINT_MEDICINE_UNREAD_COUNT && data != null) marketplaceAdapter?.setUnreadMessagesMedicine(data.getInt("medicine_unread_count"))
            if (responseCode == DataManager.ENDPOINT_ACCOUNTING_UNREAD_COUNT && data != null) marketplaceAdapter?.setUnreadMessagesAccounting(data.getInt("accounting_unread_count"))
            mainActivity.updateRequestCount()
        }
    }

    /**
     * Every error stops the refresh indicator. When the marketplace download fails,
     * OwnUtils.setupMpUrls is applied to each stored setting instead.
     */
    override fun onDataManagerError(responseCode: Int, data: Bundle?) {
        if (isAdded) {
            onRequestsError()
            if (responseCode == DataManager.ENDPOINT_MARKETPLACE_SETTINGS) {
                val realm = Realm.getDefaultInstance()
                val marketplaces = realm.where(
                    MarketplaceSettings::class.java
                )
                    .sort("sortWeight", Sort.DESCENDING).findAll()
                for (mp in marketplaces) {
                    OwnUtils.setupMpUrls(mp)
                }
                realm.close()
            }
        }
    }

    /**
     * A second SettingsFragment is not added while one tagged "settings" exists. The
     * "showAchievements" result is still posted in that case, so an open settings screen can react
     * to it.
     */
    private fun openSettings(isAchievementsVisible: Boolean = false) {
        if (requireActivity().supportFragmentManager.findFragmentByTag("settings") == null) {
            val fragment: Fragment = SettingsFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.cards_fragment_container_view, fragment, "settings")
                .addToBackStack(null)
                .commit()
        }
        if (isAchievementsVisible) setFragmentResult("showAchievements", bundleOf())
    }

    override fun onDeliveryClick() {
    }

    /**
     * Sets the top offset of every item except adapter position 0 to mSpace dp. For example, with
     * -220, the item at position 2 is moved up by the pixel value of 220 dp. A view with no
     * adapter position (-1) also gets the offset.
     */
    inner class ItemDecorator(private val mSpace: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {

            val itemPosition = parent.getChildAdapterPosition(view)
            if (itemPosition != 0) {
                outRect.top = ConverterHelper.getPxFromDp(
                    requireView().findViewById<RecyclerView>(
                        R.id.rvEvents
                    ).context, mSpace
                )
            }
        }

    }

    /**
     * The request codes pair each launch with its branch in onActivityResult.
     * availableMarketplacesKeys lists the only keys setMarketplace turns into tiles.
     */
    companion object {
        const val TAG = "card_fragment"

        private const val REQUEST_FLIGHT = 107
        private const val REQUEST_HOTEL = 108
        private const val REQUEST_RESTAURANTS = 109
        private const val REQUEST_EVENTS = 110

        private val availableMarketplacesKeys =
            arrayListOf("restaurants", "afisha", "law", "accounting", "medicine", "stylist", "children", "flight", "hotels", "fitness")
    }
}
