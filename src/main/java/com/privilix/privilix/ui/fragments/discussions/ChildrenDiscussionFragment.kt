/*
 * Shows the children-discussion screen: a horizontal row of the user's kids and a vertical, paged
 * list of discussions, with tutorial and placeholder states. Kids come from a
 * DataManagerDiscussions LiveData that is created in onCreate and observed in onCreateView.
 * Discussions are requested page by page through the same manager, and each success callback
 * re-reads them from the local database and hands them to DiscussionListAdapter. pageID and
 * flagLoading are shared by the scroll listener, pull-to-refresh, onResume and the result
 * callbacks, and neither the scroll listener nor pull-to-refresh starts a request while
 * flagLoading is set. Other fragments report kid edits and new requests back through the
 * updatedKid fragment result, and the edit, create and chat screens are opened by adding fragments
 * over cards_fragment_container_view.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.card.MaterialCardView
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.discussions.Discussion
import com.privilix.privilix.entities.discussions.Kid
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.adapters.discussions.ChildrenAdapter
import com.privilix.privilix.ui.adapters.discussions.ChildrenListDecoration
import com.privilix.privilix.ui.adapters.discussions.DiscussionListAdapter
import com.privilix.privilix.utils.database.DataBaseHelper

/**
 * Acts as the listener for the data manager's success, error and update results, for item clicks
 * from DiscussionListAdapter, and for socket events while registered between onResume and onStop.
 */
class ChildrenDiscussionFragment : Fragment(), OnDataManagerDiscussionListener, DiscussionListAdapter.OnDetectClickItemDiscussion, SocketEventListener {

    companion object {
        const val TAG = "children_fragment"
    }

    /**
     * True while any loaded discussion is still in progress; it is recomputed on each successful
     * list load and decides whether error_tv is shown and create_discussion_btn is disabled.
     */
    private var isActiveDiscussion = true

    /**
     * Holds the discussions for this screen as read from the local database, largest id first; it
     * is replaced rather than appended on every load.
     */
    private var discussionsList : ArrayList<Discussion> = ArrayList()


    /**
     * Set when the updatedKid result appends a new kid; the children observer clears it after
     * scrolling to the end so the new card is visible.
     */
    private var isAddedKid = false

    private lateinit var childrenAdapter: ChildrenAdapter
    /**
     * Null until fillDiscussion runs in onViewCreated; the safe call in onDiscussionsSuccess skips
     * the list update if a response arrives before that.
     */
    private var discussionListAdapter: DiscussionListAdapter? = null

    /**
     * Binds editKidInfo as the item callback, so tapping a kid card opens its edit screen; it must
     * run before the children observer uses childrenAdapter.
     */
    private fun initAdapters() {
        childrenAdapter = ChildrenAdapter(::editKidInfo)
        requireView().findViewById<RecyclerView>(R.id.children_rv).adapter = childrenAdapter
    }

    /**
     * Lays the kids out in one horizontal row with ChildrenListDecoration spacing; it is called
     * once per created view, so each RecyclerView gets the decoration once.
     */
    private fun initRecyclerViews() {
        val linearLayoutManager = LinearLayoutManager(mainActivity)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.children_rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.children_rv).addItemDecoration(ChildrenListDecoration())
    }

    /**
     * Resolved on first use; the cast throws if the host activity is not a MainActivity.
     */
    private val mainActivity by lazy {
        activity as MainActivity
    }

    /**
     * Created in onCreate with this fragment as its listener; it holds the children LiveData and
     * issues the discussion page requests.
     */
    private var dataManagerDiscussions: DataManagerDiscussions? = null

    /**
     * Next discussion page to request, starting at 1; refresh, resume, updates and new requests
     * reset it to 1, the scroll listener increments it and an error steps it back.
     */
    internal var pageID = 1
    /**
     * True while a page request is outstanding; it is set before each request and cleared in
     * onDiscussionsSuccess and onDiscussionsError.
     */
    internal var flagLoading = false

    /**
     * Looks the id up in the currently loaded children; if they are not loaded yet or have no such
     * id, nothing happens. Otherwise the Kid is passed as a Serializable under the key kid to
     * AboutKidFragment, which is added over the cards container with fade animations and a
     * back-stack entry.
     */
    internal fun editKidInfo(kidId: Long) {
        val kid = dataManagerDiscussions?.children?.value?.find {
            it.id == kidId
        }

        if (kid != null) {
            val addKidFragment = AboutKidFragment()
            val bundle = bundleOf()
            bundle.putSerializable("kid", kid)
            addKidFragment.arguments = bundle

            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                .add(R.id.cards_fragment_container_view, addKidFragment)
                .addToBackStack(null).commit()
        }


    }

    /**
     * Only the discussion-list result is handled. The list is not read from the bundle but
     * reloaded from the local database and sorted by id, largest first; for example, stored ids 5,
     * 9, 2 become 9, 5, 2. flagLoading and all view updates happen only while the fragment is
     * added.
     */
    override fun onDiscussionsSuccess(resultCode: Int, bundle: Bundle?) {
        if (isAdded) {
            flagLoading = false

            if (resultCode == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_LIST) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.discussion_srl).isRefreshing =
                    false
                discussionsList =
                    ArrayList(DataBaseHelper().getDiscussionsByIdFromDB(7)
                        .sortedByDescending { it.id })

                // A discussion with status 1, 2 or 4 is still in progress
                val activeDiscussion = discussionsList.find {
                    val stateId = it.status_id
                    (stateId != null) && (stateId == 1 || stateId == 2 || stateId == 4)
                }
                isActiveDiscussion = activeDiscussion != null

                // An empty result swaps the requests container for its placeholder card.
                if (discussionsList.size == 0) {
                    requireView().findViewById<ConstraintLayout>(R.id.requests_container).visibility = View.GONE
                    requireView().findViewById<MaterialCardView>(R.id.requests_placeholder).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<MaterialCardView>(R.id.requests_placeholder).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.requests_container).visibility = View.VISIBLE
                }
                // Kept hidden while the tutorial is on screen; the tutorial's OK button shows it
                // again.
                requireView().findViewById<LinearLayout>(R.id.create_discussion_container).visibility =
                    if (requireView().findViewById<ScrollView>(R.id.tutorial_container).visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                requireView().findViewById<TextView>(R.id.error_tv).visibility = if (isActiveDiscussion) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                requireView().findViewById<AppCompatTextView>(R.id.create_discussion_btn).isEnabled = !isActiveDiscussion


                // Pushes the fresh list into the existing adapter instead of building a new one.
                discussionListAdapter?.setBenefits(discussionsList)
            }
        }
    }

    /**
     * Marks loading, then asks the data manager for page pageID, passing the same 7 that is used
     * for the database reads. The profile token is sent when both the profile and its token exist;
     * otherwise the same call is made with an empty string in its place. Results come back through
     * onDiscussionsSuccess or onDiscussionsError.
     */
    internal fun loadDiscussions() {
        flagLoading = true
        val profile : Profile? = AppStorage(requireContext()).profile

        if (profile != null) {
            val token: String? = profile.token

            if (token != null) {
                dataManagerDiscussions?.getDiscussions(
                    token,
                    7,
                    pageID
                )
                return
            }
        }

        dataManagerDiscussions?.getDiscussions(
            "",
            7,
            pageID
        )
    }

    /**
     * Steps pageID back only when a request was outstanding and past page 1. For example, a failed
     * page 3 leaves pageID at 2, so the next scroll increments it to 3 again. The refresh spinner
     * is stopped only while the fragment is added, and the nullable lookup allows for a missing
     * view.
     */
    override fun onDiscussionsError(resultCode: Int, bundle: Bundle?) {
        // A failed page is requested again on the next scroll.
        if (flagLoading && pageID > 1) {
            pageID--
        }
        flagLoading = false
        if (isAdded) {
            requireView().findViewById<SwipeRefreshLayout?>(R.id.discussion_srl)?.isRefreshing = false
        }
    }

    /**
     * Any discussion change reported by the data manager reloads the list from the first page.
     */
    override fun onDiscussionUpdated() {
        pageID = 1
        loadDiscussions()
    }


    /**
     * With returnToTabs false, opens DiscussionChatFragment for the item; item.id must not be null
     * or the !! throws. With returnToTabs true, stores children as the active chat tab, posts
     * changedDiscussionType with isCreated set to false, and asks MainActivity to open the chat.
     */
    override fun onClickDiscussion(item: Discussion, returnToTabs: Boolean) {
        if (!returnToTabs) {
            val discussionChatFragment = DiscussionChatFragment()
            val bundle = bundleOf()
            bundle.putInt("discussionId", item.id!!)
            bundle.putInt("discussionTypeId", item.discussion_type_id)
            bundle.putString("discussionType", "children")
            bundle.putString("title", item.title ?: "")
            discussionChatFragment.arguments = bundle
            requireActivity().supportFragmentManager.beginTransaction()
                .add(R.id.cards_fragment_container_view, discussionChatFragment)
                .addToBackStack(null).commit()
        } else {
            val context = requireContext()
            StorageRepositoryImpl(context).setChatActiveTab("children")
            setFragmentResult("changedDiscussionType", bundleOf("discussionType" to "children", "isCreated" to false))
            mainActivity.openChat()
        }

    }

    /**
     * Builds the discussion list once per view from the local database and wires up paging. Later
     * loads only push new lists into this adapter through setBenefits.
     */
    private fun fillDiscussion() {
        discussionsList =
            ArrayList(DataBaseHelper().getDiscussionsByIdFromDB(7)
                .sortedByDescending { it.id })

        val context = requireContext()
        discussionListAdapter = DiscussionListAdapter(this, discussionsList, context)

        val errorTv = requireView().findViewById<TextView>(R.id.error_tv)

        // A discussion with status 1, 2 or 4 is still in progress
        val activeDiscussion = discussionsList.find {
            val stateId = it.status_id
            (stateId != null) && (stateId == 1 || stateId == 2 || stateId == 4)
        }

        errorTv.visibility = if (activeDiscussion != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Vertical and not reversed, so the first row holds the largest id.
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        linearLayoutManager.isSmoothScrollbarEnabled = true

        requireView().findViewById<RecyclerView>(R.id.discussions_rv).layoutManager =
            linearLayoutManager

        requireView().findViewById<RecyclerView>(R.id.discussions_rv).itemAnimator =
            DefaultItemAnimator()


        requireView().findViewById<RecyclerView>(R.id.discussions_rv).adapter = discussionListAdapter

        requireView().findViewById<RecyclerView>(R.id.discussions_rv).isVerticalScrollBarEnabled = true



        // Attached once per view; it reacts only to downward scrolls and never while flagLoading
        // is set.
        requireView().findViewById<RecyclerView>(R.id.discussions_rv)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (dy > 0) {
                        val visibleItemCount = linearLayoutManager.childCount
                        val totalItemCount = linearLayoutManager.itemCount
                        val pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition()

                        if (!flagLoading) {

                            // Request the next page once the end of the list is reached
                            if (pastVisibleItems + visibleItemCount == totalItemCount) {
                                // Example: with first visible position 7, 5 children laid out and
                                // 12 items in total, 7 + 5 == 12, so the next page is requested.
                                flagLoading = true
                                pageID++

                                loadDiscussions()
                            }
                        }
                    }
                }
            })

    }

    /**
     * Runs once per view. While the children tutorial has not been acknowledged, it hides the kids
     * area and the create container and shows the tutorial with its OK button; otherwise the
     * layout's own visibility stands.
     */
    private fun showTutorial() {
        val context = requireContext()

        if (!StorageRepositoryImpl(context).isTutorialChildrenShowed()) {

            requireView().findViewById<FrameLayout>(R.id.about_children_main_container).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.create_discussion_container).visibility =
                View.GONE
            requireView().findViewById<ScrollView>(R.id.tutorial_container).visibility =
                View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.ok_tutorial_btn).visibility =
                View.VISIBLE

        }
    }















    /**
     * Back and close do the same thing: hide the keyboard from the main container, show
     * MainActivity's tab layout again and go back.
     */
    private fun setupActionBarDiscussions() {
        requireView().findViewById<AppCompatImageView>(R.id.back_iv).setOnClickListener {
            KeyboardHelper.hideKeyboard(requireView().findViewById<ConstraintLayout>(R.id.children_main_container), context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.close_iv).setOnClickListener {
            KeyboardHelper.hideKeyboard(requireView().findViewById<ConstraintLayout>(R.id.children_main_container), context)
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }

    }

    /**
     * Starts loading the children as soon as the fragment is created, before any view exists, so
     * the observer registered in onCreateView may receive a list that has already loaded.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        dataManagerDiscussions = DataManagerDiscussions(requireContext(), this)
        dataManagerDiscussions!!.getChildren()

        // Handles three shapes of the updatedKid result: createdRequest reloads discussions from
        // page 1; removed deletes the kid whose id is under id; otherwise the Kid under kid
        // replaces the entry with the same id or is appended. Edits change the list held by the
        // LiveData in place and then post it so the observer redraws.
        setFragmentResultListener("updatedKid") { _, bundle ->
            if (bundle.containsKey("createdRequest")) {
                pageID = 1
                loadDiscussions()
            } else {
                // The manager is recreated here only if it is null; it is normally set earlier in
                // onCreate.
                if (dataManagerDiscussions == null) {
                    dataManagerDiscussions = DataManagerDiscussions(requireContext(), this)
                }
                val list = dataManagerDiscussions!!.children.value as MutableList<Kid>?

                if (list != null) {
                    if (bundle.containsKey("removed")) {
                        val id = bundle.getLong("id")
                        val ind = list.indexOfFirst {
                            it.id == id
                        }
                        if (ind != -1) {
                            // Only the first kid with this id is removed.
                            list.removeAt(ind)
                            try {
                                // If posting throws, the adapter is updated directly with the
                                // edited list instead.
                                dataManagerDiscussions!!.children.postValue(list)
                            } catch (e: Exception) {
                                childrenAdapter.updateChildren(list)
                            }
                        }
                    } else {
                        val kid = bundle.getParcelable<Kid?>("kid")
                        if (kid != null) {
                            val ind = list.indexOfFirst {
                                it.id == kid.id
                            }
                            if (ind != -1) {
                                list[ind] = kid
                            } else {
                                // An id that is not in the list counts as a new kid and is
                                // appended at the end; the flag makes the observer scroll to it.
                                isAddedKid = true
                                list.add(kid)
                            }
                            try {
                                dataManagerDiscussions!!.children.postValue(list)
                            } catch (e: Exception) {
                                childrenAdapter.updateChildren(list)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the children observer before the layout is returned. LiveData delivers values only
     * once viewLifecycleOwner is started, so by then the view and childrenAdapter inside the
     * lambda are already set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dataManagerDiscussions?.children?.observe(viewLifecycleOwner) {
            // A null value means the children are not loaded yet, so the shimmer keeps running.
            if (it != null) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_container)
                    .stopShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_container).visibility =
                    View.GONE

                if (it.isEmpty()) {
                    requireView().findViewById<MaterialCardView>(R.id.about_children_placeholder).visibility = View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.about_children_container).visibility = View.GONE
                } else {
                    requireView().findViewById<MaterialCardView>(R.id.about_children_placeholder).visibility = View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.about_children_container).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.children_rv).visibility = View.VISIBLE
                }

                childrenAdapter.updateChildren(it)

                // With 4 kids, the list scrolls to position 3, where the newly appended kid sits.
                if (isAddedKid) {
                    isAddedKid = false
                    requireView().findViewById<RecyclerView>(R.id.children_rv).scrollToPosition(it.size - 1)
                }


            }
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_children, container, false)
    }

    /**
     * The tutorial check sets the initial visibility before any listeners are attached. The
     * discussion list and children RecyclerView are set up before the shimmer starts, and the
     * children observer stops the shimmer later.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupActionBarDiscussions()
        showTutorial()
        requireView().findViewById<AppCompatTextView>(R.id.ok_tutorial_btn).setOnClickListener {
            val context = requireContext()
            val storageRepositoryImpl = StorageRepositoryImpl(context)
            storageRepositoryImpl.setTutorialChildren(true)
            requireView().findViewById<FrameLayout>(R.id.about_children_main_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.create_discussion_container).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.tutorial_container).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.ok_tutorial_btn).visibility = View.GONE
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.discussion_srl)
        .setOnRefreshListener {
            // A refresh starts only when no page request is outstanding and the network is
            // available; otherwise the spinner is cancelled at once.
            if (!flagLoading && Utils.isNetworkAvailable(requireContext())) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.discussion_srl).isRefreshing =
                    true
                pageID = 1
                loadDiscussions()
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.discussion_srl).isRefreshing =
                    false
            }
        }


        requireView().findViewById<TextView>(R.id.error_tv).setTypeface(
            Utils.getTypeface(
                requireView().findViewById<TextView>(R.id.error_tv).context,
                "dinpromedium.otf"
            )
        )

        fillDiscussion()

        initRecyclerViews()
        initAdapters()
        requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_container).startShimmer()



        // The add button and create_kid_btn both open an empty AboutKidFragment, with no kid
        // argument, for adding a kid.
        requireView().findViewById<AppCompatImageButton>(R.id.add_kid_btn).setOnClickListener {
            val addKidFragment = AboutKidFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                .add(R.id.cards_fragment_container_view, addKidFragment)
                .addToBackStack(null).commit()
        }

        requireView().findViewById<AppCompatButton>(R.id.create_kid_btn).setOnClickListener {
            val addKidFragment = AboutKidFragment()
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                .add(R.id.cards_fragment_container_view, addKidFragment)
                .addToBackStack(null).commit()
        }


        requireView().findViewById<AppCompatTextView>(R.id.create_discussion_btn).setOnClickListener {
            val createChildrenDiscussionFragment = ChildrenCreateDiscussionFragment()
            val bundle = bundleOf()
            // Does nothing until the children have loaded.
            val children = this.dataManagerDiscussions?.children?.value ?: return@setOnClickListener
            // The kids are passed as a Parcelable array under the key children.
            bundle.putParcelableArray("children", children.toTypedArray())
            createChildrenDiscussionFragment.arguments = bundle
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                .add(R.id.cards_fragment_container_view, createChildrenDiscussionFragment)
                .addToBackStack(null).commit()
        }

    }

    /**
     * Each resume subscribes this fragment to socket events and reloads discussions from page 1.
     */
    override fun onResume() {
        super.onResume()

        SocketClient.addCallback(this)

        pageID = 1
        loadDiscussions()
    }

    /**
     * Unsubscribes from socket events when the fragment stops.
     */
    override fun onStop() {
        super.onStop()
        SocketClient.removeCallback(this)
    }
}
