/*
 * Shows one discussion's message history in a RecyclerView and keeps it in step with the local
 * Realm store, the socket history feed and taps on message rows. onViewCreated reads the
 * discussion id, type id and type key from the arguments. It may cancel the discussion, then
 * initViews builds a ChatListAdapter over the Realm results and wires a change listener and the
 * list. Older pages are asked from socketClient when the chat is empty, when the socket is
 * configured or on pull-to-refresh. They come back through Realm change sets and onHistoryLoaded.
 * The scroll listener, a draw listener and the GuideView menu share the flags showContextMenu,
 * rvState, scrollList and needScrollBottom. Taps open file, map, gallery or audio handlers; unread
 * counters are reset through StorageRepositoryImpl when the "toClose" argument is set.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.libraries.places.api.Places
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.AudioMediaPlayer
import com.privilix.privilix.customView.CustomRecyclerView
import com.privilix.privilix.customView.WrapContentLinearLayoutManager
import com.privilix.privilix.customView.matisse.internal.entity.Album
import com.privilix.privilix.customView.matisse.internal.entity.Item
import com.privilix.privilix.customView.matisse.internal.ui.adapter.AlbumMediaAdapter
import com.privilix.privilix.customView.showcaseviewlib.GuideView
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Place
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessageReply
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnFragmentChangeListener
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.interfaces.OnSocketConnectListener
import com.privilix.privilix.loaders.FileLoader
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.activities.GalleryViewActivity
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.OpenFilesActivity
import com.privilix.privilix.ui.adapters.ChatListAdapter
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.ui.fragments.chat.ChatSearchObservable
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.hasParts
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showInfoAlert
import com.privilix.privilix.utils.database.DataBaseHelper

import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmResults

import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.Modifier
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.Locale

/**
 * Implements many callback interfaces for the adapter, socket and activity. Only a few carry
 * logic; the rest have empty bodies and do nothing for this screen.
 */
class DiscussionChatFragment : BaseFragment(), SocketEventListener, IContract, OnItemMessageListener, IContract.ITypeFile, LoaderManager.LoaderCallbacks<String>, MainActivity.OnChatFragmentListener, CustomRecyclerView.OnDispatchListener, OnSocketConnectListener,
    AlbumMediaAdapter.CheckStateListener,
    AlbumMediaAdapter.OnMediaClickListener {

    /**
     * Lazy cast of the host activity; reading it assumes the fragment is attached to a
     * MainActivity.
     */
    private val mainActivity by lazy { activity as MainActivity }
    private var mLinearLayoutManager: WrapContentLinearLayoutManager? = null
    private var chatAdapter: ChatListAdapter? = null
    /**
     * copyActive, deleteActive and replyActive say which actions the selected message allows;
     * actionCount adds them up to decide whether a menu is shown at all.
     */
    private var copyActive = false
    private var deleteActive = false
    private var replyActive = false
    /**
     * Id of the message whose row is highlighted and which anchors the menu; it is set to an empty
     * string after the selection is cleared.
     */
    private var selectedItem: String? = null
    private val socketClient by lazy { mainActivity.socketClient }
    /**
     * A request flag: when true, the next settled draw of the list shows the menu for
     * selectedItem. It is cleared once the draw listener handles it, or by dismissContextMenu and
     * onKeyboardShow.
     */
    private var showContextMenu = false
    /**
     * Remote content and display name of the last tapped file message, kept so onLoadFinished can
     * pass them on after the asynchronous download ends.
     */
    private var filePathShare: String? = null
    private var fileNameShare: String? = null
    /**
     * True while a pull-to-refresh history request is pending; it stops a second request until
     * onHistoryLoaded clears it.
     */
    private var flagLoading = false
    /**
     * The menu currently shown over a row, or null when none is shown.
     */
    private var mGuideView: GuideView? = null
    /**
     * At most one player at a time; switching to another audio message releases the old one first.
     */
    private var audioMediaPlayer: AudioMediaPlayer? = null
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    /**
     * Held so onDestroyView can detach the Realm listeners that setupMessagesChangeListener added.
     */
    private var messageResults: RealmResults<Message>? = null

    /**
     * Shared with other fragments of the same activity; used here to cancel the discussion.
     */
    private val chatSearchObservable by activityViewModels<ChatSearchObservable>()

    /**
     * Adapter position of the last tapped file, place or media message. The jump button returns to
     * it once, and -1 means none. It survives recreation through onSaveInstanceState.
     */
    private var savedPosition = -1
    /**
     * When true, inserted messages make the list jump to the last item. It is true while the last
     * item is visible and false after the user scrolls up or the fragment pauses.
     */
    private var needScrollBottom = true
    /**
     * Mirrors the size of the Realm results, updated at start and on each change set.
     */
    private var messageCount = 0
    /**
     * Last keyboard state reported by the activity; while it is open no menu is requested.
     */
    private var showKeyboard = false
    private var searchPositionChat = 1
    /**
     * Last scroll state reported by the list, or -1 once scrolling has settled. The draw listener
     * shows the menu only at -1.
     */
    private var rvState = -1
    private var scrollList: Boolean = false
    /**
     * Set from the arguments in onViewCreated; -1 means no discussion was given, and then no
     * history is requested and no status check runs.
     */
    private var discussionID = -1
    private var discussionTypeID = -1
    private var discussionTypeKey = ""

    /**
     * Registers with the static SocketClient callback list; the matching removeCallback is in
     * onDestroy, so callbacks arrive for the whole fragment lifetime, not just while visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SocketClient.addCallback(this)
        // The parent posts results under the key "onHiddenChanged". When this chat is to be closed
        // and becomes visible, its unread counter is reset.
        setFragmentResultListener("onHiddenChanged") { requestKey, bundle ->
            val isHidden = bundle.getBoolean("isHidden")
            if (arguments?.getBoolean("toClose") == true && !isHidden){
                clearCount()
            }
        }
        // Covers the case where the fragment is already visible at creation, so no hidden-change
        // result would arrive.
        if (arguments?.getBoolean("toClose") == true && !isHidden){
            clearCount()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_discussion_chat, container, false)
    }

    /**
     * The arguments must be read before initViews, because the message query and history requests
     * depend on discussionID and discussionTypeID.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Two argument shapes are accepted. Navigation args with a non-zero discussion are
            // used when present; otherwise plain bundle keys are read, and a missing
            // "discussionType" falls back to "children".
            if (DiscussionChatFragmentArgs.fromBundle(it).discussion != 0){
                discussionID = DiscussionChatFragmentArgs.fromBundle(it).discussion
                discussionTypeID = DiscussionChatFragmentArgs.fromBundle(it).discussionType
                discussionTypeKey = DiscussionChatFragmentArgs.fromBundle(it).discussionKey
            }else{
                discussionID = requireArguments().getInt("discussionId")
                discussionTypeID = requireArguments().getInt("discussionTypeId")
                discussionTypeKey = requireArguments().getString("discussionType", "children")
            }

            setupActionBar(DiscussionChatFragmentArgs.fromBundle(it).title)
            // A discussion opened with "toClose" is cancelled straight away. Otherwise it is
            // cancelled only when its stored record has status_id 4.
            if (arguments?.getBoolean("toClose") == true){
                chatSearchObservable.cancelDiscussion(discussionID, requireContext())
            }
            else if (discussionID != -1 ){
                val dbHelper = DataBaseHelper()
                // The Realm instance is opened only for this lookup and closed right after; the
                // discussion object is not used past the close.
                val realm = Realm.getDefaultInstance()
                val discussion = dbHelper.findDiscussionById(realm, discussionID)
                if (discussion?.status_id == 4){
                    chatSearchObservable.cancelDiscussion(discussionID, requireContext())
                }
                realm.close()
            }
        }

        initViews()
    }

    /**
     * Same counter reset as in onCreate, for the case where the fragment is shown again after
     * being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (arguments?.getBoolean("toClose") == true && !hidden){
            clearCount()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(SAVED_POSITION, savedPosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Restores the position the jump button should return to after recreation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt(SAVED_POSITION)
        }

        // Places is set up at most once per process; the check avoids initializing it again on
        // each recreation.
        if (!Places.isInitialized()) {
            val rvChat: View = requireView().findViewById(R.id.rvChat)
            Places.initialize(rvChat.context, getString(R.string.google_maps_api_key), Locale.getDefault())
        }
    }


    /**
     * Both the home area and the exit icon go back through the activity, so they behave the same
     * as the system back button.
     */
    private fun setupActionBar(title: String?) {
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            mainActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivExit).setOnClickListener {
            mainActivity.onBackPressed()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onResume() {
        super.onResume()

        showKeyboard = false
        mainActivity.setOnChatFragmentListener(this)
        mainActivity.setOnSocketConnectListener(this)
        chatAdapter?.let {
            mLinearLayoutManager?.let { llm ->
                if (it.itemCount <= llm.findLastVisibleItemPosition() + 2) {
                    needScrollBottom = true
                }
            }
        }

        // A global flag set elsewhere when a message arrived while this screen was away; it is
        // consumed once here to scroll down if auto-scroll is on.
        if (PrivilixApplication.newMessage) {
            PrivilixApplication.newMessage = false
            scrollToChatPosition()
        }
        dismissContextMenu()
    }

    /**
     * Auto-scroll is turned off while paused so inserts during that time do not move the list;
     * onResume decides again from the visible range.
     */
    override fun onPause() {
        super.onPause()
        needScrollBottom = false
        mainActivity.removeOnChatFragmentListener()
        mainActivity.removeOnSocketConnectListener()

        if (mainActivity.currentFocus != null) {
            KeyboardHelper.hideKeyboard(mainActivity.currentFocus, context)
        }
    }

    /**
     * The playing row is refreshed before the player is released, so its controls no longer show
     * playback.
     */
    override fun onStop() {
        super.onStop()
        chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
        audioMediaPlayer?.release()
    }

    /**
     * The same stop happens when the fragment's menu becomes invisible, for example when another
     * page is shown in a pager.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (!menuVisible) {
            if (audioMediaPlayer != null) {
                chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
                audioMediaPlayer?.release()
            }
        }
    }

    /**
     * The Realm listeners call into the adapter and list, so they are removed together with the
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        messageResults?.removeAllChangeListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        SocketClient.removeCallback(this)
        chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
        audioMediaPlayer?.release()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(){
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.btn_scroll_up)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.btn_scroll_down)

        val messages = DatabaseUtils.getMessagesFromDB(discussionID, discussionTypeID)
        messageCount = messages?.size ?: 0
        val context = requireView().findViewById<CustomRecyclerView>(R.id.rvChat).context
        chatAdapter = ChatListAdapter(context, this, messages!!)

        setScrollVisible(false)

        setupMessagesChangeListener(messages)

        // Clears any selection flag a message may still carry from earlier, so no row starts
        // highlighted.
        for (message in messages) {
            chatAdapter?.clearSelectedItem(message.id)
        }

        setupMessagesRV()

        //jump down
        requireView().findViewById<ImageView>(R.id.ivScroll).setOnClickListener(scrollBottomClickListener)

        // An empty click listener makes the foreground layer consume taps so they do not reach the
        // views under it.
        requireView().findViewById<FrameLayout>(R.id.flForeground).setOnClickListener {}

        chatAdapter?.showAllMessages()
        scrollToChatPosition(chatAdapter!!.itemCount -1)

        val colorIconClient = ContextCompat.getColor(requireContext(), R.color.accent_color)

        // Tints the jump button's background with the accent color, only when the button and its
        // background exist.
        if (requireView().findViewById<ImageView>(R.id.ivScroll) != null && requireView().findViewById<ImageView>(R.id.ivScroll).background != null) requireView().findViewById<ImageView>(
            R.id.ivScroll
        ).background.setColorFilter(
            PorterDuffColorFilter(colorIconClient, PorterDuff.Mode.SRC_IN)
        )

        // Only an empty local history triggers an initial request: 50 messages before the current
        // time, when the socket is connected and a discussion id is known.
        if (socketClient?.isConnected()!! && isAdded && discussionID != -1 && messages.size == 0){
            socketClient?.apply {
                val currentDate = Date(System.currentTimeMillis())
                getHistoryBeforeDate(50, currentDate, false, discussionID)
            }
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupMessagesRV() {
        // All animation durations are zero, so Realm range notifications update rows at once
        // rather than animating each change.
        val animator = DefaultItemAnimator()
        animator.supportsChangeAnimations = false
        animator.changeDuration = 0
        animator.addDuration = 0
        animator.removeDuration = 0
        val context = requireView().findViewById<CustomRecyclerView>(R.id.rvChat).context
        mLinearLayoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
            isSmoothScrollbarEnabled = true
        }
        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).itemAnimator = animator
        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).layoutManager = mLinearLayoutManager
        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).adapter = chatAdapter


        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // An idle state that did not come from a programmatic scroll turns into a menu
            // request. dispatchOnDraw forces the draw listener to run now instead of waiting for
            // the next frame.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                rvState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !scrollList) {
                    rvState = -1
                    showContextMenu = true
                    requireView().findViewById<CustomRecyclerView>(R.id.rvChat).getViewTreeObserver().dispatchOnDraw()
                }
            }

            // Runs on every scroll step, so rvState is reset to -1 to mark the list as settled
            // again for the draw listener.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                rvState = -1
                val lastIndex = mLinearLayoutManager!!.findLastVisibleItemPosition()
                // Reaching the last item turns auto-scroll back on, hides the jump button and, for
                // a closing discussion, resets the unread counter. Leaving it shows the button and
                // turns auto-scroll off.
                if (lastIndex == chatAdapter!!.itemCount - 1) {
                    needScrollBottom = true
                    if (requireView().findViewById<ImageView>(R.id.ivScroll).visibility == View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.ivScroll).startAnimation(hideAnimation)
                        setScrollVisible(false)

                    }
                    if (arguments?.getBoolean("toClose") == true && !isHidden){
                        clearCount()
                    }
                } else {
                    if (requireView().findViewById<ImageView>(R.id.ivScroll).visibility != View.VISIBLE) {
                        requireView().findViewById<ImageView>(R.id.ivScroll).startAnimation(showAnimation)
                        setScrollVisible(true)
                        needScrollBottom = false
                    }
                }
            }
        })

        val vto = requireView().findViewById<CustomRecyclerView>(R.id.rvChat).viewTreeObserver
        // Called on every frame, but it acts only when a menu was requested and scrolling has
        // settled. It then hides the jump button and shows the menu, or moves the one already
        // shown, and clears both flags so it runs once per request.
        vto.addOnDrawListener {
            if(showContextMenu && rvState == -1 ) {
                if (requireView().findViewById<ImageView>(R.id.ivScroll).visibility != View.GONE) {
                    requireView().findViewById<ImageView>(R.id.ivScroll).startAnimation(hideAnimation)
                    setScrollVisible(false)
                }

                if(mGuideView == null) {
                    showContextMenu(selectedItem)
                } else if(mGuideView!!.isShowing) {
                    mGuideView!!.updateGuideViewLocation()
                } else {
                    showContextMenu(selectedItem)
                }
                scrollList = false
                showContextMenu = false
            }
        }

        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).setOnDispatchListener(this)
        // Pull-to-refresh loads 50 older messages. It pages back from the oldest loaded message's
        // createdAt, or by phone number when nothing is loaded. The spinner is stopped at once
        // when offline, disconnected or already loading.
        requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat).setOnRefreshListener {
            if (!flagLoading && Utils.isNetworkAvailable(mainActivity)) {
                val firstMessage = chatAdapter?.firstMessage
                if (socketClient?.isConnected()!!) {
                    requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat).isRefreshing = true
                    flagLoading = true
                    // A missing profile phone is sent as an empty string rather than null.
                    var phone = mainActivity.storage?.profile?.phoneUser
                    if (phone == null) {
                        phone = ""
                    }
                    if (firstMessage != null) {
                        socketClient?.getHistoryBeforeDate(50, firstMessage.createdAt, false, discussionID)
                    } else {
                        socketClient?.getHistory(50, phone, false, discussionID)
                    }
                } else {
                    requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat).isRefreshing = false
                    flagLoading = false
                }
            } else {
                requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat).isRefreshing = false
                flagLoading = false
            }
        }

        // Starts at the newest message; with an empty adapter the position is -1.
        scrollToChatPosition(chatAdapter!!.itemCount -1)
    }

    /**
     * GONE rather than INVISIBLE, which is what the visibility checks in the scroll and draw
     * listeners compare against.
     */
    private fun setScrollVisible(visible: Boolean) {
        requireView().findViewById<ImageView>(R.id.ivScroll).visibility = if (visible) View.VISIBLE else View.GONE
    }


    private fun setActionEnableDelete(enable: Boolean) {
        deleteActive = enable
    }

    private fun setActionEnableCopy(enable: Boolean) {
        copyActive = enable
    }

    /**
     * Counts enabled actions. A plain text message with no parts after a long press gives copy 1,
     * reply 0, delete 0, so 1.
     */
    private val actionCount: Int
        get() {
            var count = 0
            count += if (copyActive) 1 else 0
            count += if (replyActive) 1 else 0
            count += if (deleteActive) 1 else 0
            return count
        }

    /**
     * The first tap returns to the last tapped message if it lies above the last item, then
     * forgets it; later taps go to the bottom. For example, savedPosition 12 with 40 items scrolls
     * to 12 and resets to -1.
     */
    private val scrollBottomClickListener = View.OnClickListener {
        if (savedPosition != -1 && savedPosition < chatAdapter!!.itemCount - 1) {
            scrollToChatPosition(savedPosition)
            savedPosition = -1
        } else {
            scrollToChatPosition(chatAdapter!!.itemCount - 1)
        }
    }

    /**
     * Opens the in-app viewer with the local path, the remote content and the display name, and
     * passes a format derived from the local path.
     */
    private fun startReadFileActivity(path: String, pathShare: String?, fName: String?) {
        val intent = Intent(mainActivity, OpenFilesActivity::class.java)
        intent.putExtra("file_path", path)
        intent.putExtra("file_content", pathShare)
        intent.putExtra("file_content_name", fName)
        intent.putExtra("file_format", FileHelper.getFileFormat(path))
        mainActivity.startActivity(intent)
        mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Earlier listeners are removed first, so each change is applied to the adapter once. The
     * change set's deletion, insertion and change ranges go to the adapter in that order. Only
     * insertions trigger the bottom scroll, and only while needScrollBottom is true.
     */
    private fun setupMessagesChangeListener(results: RealmResults<Message>?) {
        if (results != null) {
            results.removeAllChangeListeners()
            val listener = OrderedRealmCollectionChangeListener<RealmResults<Message>> { messages, changeSet ->
                messageCount = messages.size
                if (chatAdapter != null) {
                    val deletions = changeSet.deletionRanges
                    chatAdapter!!.notifyItemRangeRemoved(deletions)
                    val insertions = changeSet.insertionRanges
                    chatAdapter!!.notifyItemRangeInserted(insertions)
                    val changes = changeSet.changeRanges
                    chatAdapter!!.notifyItemRangeChanged(changes)
                    if (insertions.size != 0) {
                        scrollToChatPosition()
                    }
                }
            }
            results.addChangeListener(listener)
            messageResults = results
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onClickMessage(message: Message, savedPosition: Int) {
        if (message.isValid) {
            // File messages first take their format and name from the content path. A non-empty
            // document part name replaces both, since that name carries the real extension.
            if ("file" == message.type) {
                this.savedPosition = savedPosition
                filePathShare = message.content
                fileNameShare = filePathShare?.let { it.substring(it.lastIndexOf("/") + 1) }

                var fileFormat = FileHelper.getFileFormat(message.content).lowercase(Locale.getDefault())

                if (message.messagePartsDoc != null && message.messagePartsDoc.name != null && message.messagePartsDoc.name.length > 0) {
                    fileFormat = FileHelper.getFileFormat(message.messagePartsDoc.name.lowercase(Locale.getDefault()))
                }

                if (message.messagePartsDoc != null && message.messagePartsDoc.name != null && message.messagePartsDoc.name.length > 0) {
                    fileNameShare = message.messagePartsDoc.name
                }

                // These formats open in OpenFilesActivity. A file not yet loaded is fetched
                // through FileLoader; otherwise the stored local path is opened directly.
                if (".txt" == fileFormat ||
                    ".pdf" == fileFormat ||
                    ".jpg" == fileFormat ||
                    ".jpeg" == fileFormat ||
                    ".png" == fileFormat) {
                    if ("no_load" == message.fileState) {
                        mainActivity.showSpinner()
                        val args = Bundle()
                        args.putString("file_url_key", message.content)
                        args.putString("file_format_key", fileFormat)
                        args.putString("message_id", message.id)
                        args.putString("storage", "1")
                        // initLoader reuses an existing loader with the same id and ignores new
                        // arguments, so the old one is destroyed first to make this message's
                        // arguments take effect. forceLoad starts the download.
                        loaderManager.destroyLoader(FILE_LOADER_ID)
                        loaderManager.initLoader(FILE_LOADER_ID, args, this).forceLoad()
                    } else {
                        val path = message.filePath
                        startReadFileActivity(path, filePathShare, fileNameShare)
                    }
                } else {
                    // Other formats ask before downloading, with "2" instead of "1" as the storage
                    // argument. A file already loaded is handed to any app that can view it,
                    // through a FileProvider URI and a MIME type guessed from its extension.
                    if ("no_load" == message.fileState) {
                        requireContext().showActionAlert(
                            getString(R.string.dialog_save_file),
                            null,
                            getString(R.string.dialog_yes),
                            { mainActivity.showSpinner()
                            val args = Bundle()
                            args.putString("file_url_key", message.content)
                            args.putString("file_format_key", fileFormat)
                            args.putString("message_id", message.id)
                            args.putString("storage", "2")
                            loaderManager.destroyLoader(FILE_LOADER_ID)
                            loaderManager.initLoader(FILE_LOADER_ID, args, this).forceLoad() },
                            getString(R.string.dialog_no)
                        )
                    } else {
                        var uri: Uri? = null
                        try {
                            uri = FileHelper.getUriFileProvider(context, message.filePath)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (uri != null) {
                            val mime = MimeTypeMap.getSingleton()
                            val type = mime.getMimeTypeFromExtension(fileExt(uri.toString()))
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(uri, type)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // Matching activities are queried before starting, so a missing
                            // handler shows an alert instead of throwing.
                            val list = requireActivity().packageManager.queryIntentActivities(intent, 0)
                            if (list.size > 0) {
                                startActivity(intent)
                            } else {
                                requireContext().showInfoAlert(null, resources.getString(R.string.dialog_error_type_file))
                            }
                        }
                    }
                }
            }
            // Place messages hold JSON. The viewer is opened only when the place has a name, with
            // a geo URI such as "geo:1.5,2.5?q=Name". Any failure, including no app for the
            // intent, is printed and ignored.
            if ("place" == message.type) {
                this.savedPosition = savedPosition
                try {
                    val gson = GsonBuilder()
                        .excludeFieldsWithModifiers(
                            Modifier.FINAL,
                            Modifier.TRANSIENT,
                            Modifier.STATIC
                        ).create()
                    val placeJson = gson.fromJson(message.content, JsonObject::class.java)
                    val place = Place(placeJson)
                    if (place.name != null && place.name.length > 0) {
                        val gmmIntentUri = Uri.parse("geo:" + place.lat + "," + place.lon + "?q=" + place.name)
                        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                        mapIntent.setPackage("com.google.android.apps.maps")
                        startActivity(mapIntent)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Images and videos open in GalleryViewActivity. It prefers the first image part's
            // local copy when that file exists after dropping the "file:/" prefix, and otherwise
            // uses the message content.
            if ("image" == message.type || "video" == message.type) {
                this.savedPosition = savedPosition
                val intent = Intent(mainActivity, GalleryViewActivity::class.java)
                val messagePartsImage = message.messagePartsImage
                if (messagePartsImage != null) {
                    val images = messagePartsImage.images
                    if (images?.firstOrNull() != null) {
                        val messageImage = images.first()
                        if (messageImage != null) {
                            val file = File(messageImage.content.substring("file:/".length))
                            if (file.exists()) {
                                intent.putExtra("content_uri", messageImage.content)
                            } else {
                                intent.putExtra("content_uri", message.content)
                            }
                        } else {
                            intent.putExtra("content_uri", message.content)
                        }
                    }
                } else {
                    intent.putExtra("content_uri", message.content)
                }

                intent.putExtra("content_type", message.type)
                intent.putExtra("message_id", message.id)
                startActivity(intent)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            // Audio is cached under "kon_voices" in external storage. The file name comes from the
            // content, so the same message maps to the same cache file every time.
            if ("audio" == message.type) {
                val storage = Environment.getExternalStorageDirectory().absolutePath
                val filesDir = File(storage + File.separator + "kon_voices")
                if (!filesDir.exists()) {
                    filesDir.mkdir()
                }
                val filename: String = generateFileName(message.content) + ".mp3"
                val fileUri = storage + File.separator + "kon_voices" + File.separator + filename
                try {
                    if (audioMediaPlayer != null) {
                        // A tap on the playing message toggles pause and resume. A tap on another
                        // message refreshes the old row, releases the old player and prepares a
                        // new one.
                        if (message.id == AudioMediaPlayer.playingAudioMessageId) {
                            audioMediaPlayer!!.toggle()
                        } else {
                            chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
                            audioMediaPlayer!!.release()
                            audioMediaPlayer = AudioMediaPlayer(message.id)
                            // A cached file plays from disk. Otherwise a background download fills
                            // the cache for next time while this playback streams from the
                            // content, with "file:/" removed from local paths.
                            if (File(fileUri).exists()) {
                                audioMediaPlayer!!.setDataSource(fileUri)
                            } else {
                                DownloadFile().execute(message.content, fileUri)
                                val contentUri: String = if (message.content.startsWith("file")) {
                                    message.content.replace("file:/", "")
                                } else {
                                    message.content
                                }
                                audioMediaPlayer!!.setDataSource(contentUri)
                            }
                            audioMediaPlayer!!.prepareAsync()
                        }
                    } else {
                        chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
                        audioMediaPlayer = AudioMediaPlayer(message.id)
                        if (File(fileUri).exists()) {
                            audioMediaPlayer!!.setDataSource(fileUri)
                        } else {
                            DownloadFile().execute(message.content, fileUri)
                            val contentUri: String =
                                if (message.content.startsWith("file")) {
                                    message.content.replace("file:/", "")
                                } else {
                                    message.content
                                }
                            audioMediaPlayer!!.setDataSource(contentUri)
                        }
                        audioMediaPlayer!!.prepareAsync()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the data source is not found, playback is retried once straight from the
                    // content; a second failure is only printed.
                    if (e is FileNotFoundException) {
                        try {
                            chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
                            audioMediaPlayer?.release()
                            audioMediaPlayer = AudioMediaPlayer(message.id)
                            val contentUri: String = if (message.content.startsWith("file")) {
                                message.content.replace("file:/", "")
                            } else {
                                message.content
                            }
                            audioMediaPlayer!!.setDataSource(contentUri)
                            audioMediaPlayer!!.prepareAsync()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Long press allows copy only for plain text messages without parts; reply and delete are
     * always off here. With no allowed action the selection is cleared instead.
     */
    override fun onLongClickMessage(message: Message) {
        initActionBarChat()
        if (message.isValid) {
            copyActive = "text" == message.type && !message.hasParts()
            replyActive = false
            setActionEnableDelete(false)
            if ("text" == message.type && !message.hasParts()) {
                setActionEnableCopy(true)
                onShowAction(actionCount > 0, message.id)
            } else {
                setActionEnableCopy(false)
                onShowAction(actionCount > 0, message.id)
            }
        }
    }

    override fun onClickRequestsMessage() {
        mainActivity.showSpinner()
    }

    override fun onLoadedRequestMessage() {
        mainActivity.hideSpinner()
    }

    override fun onActionBarTyping(typing: Boolean) {}

    override fun onCancelRequest(requestID: Long?, type: String?) {}

    override fun onUpdate() {}

    override fun onAtmMoreInfoClick(message: Message, atmItemID: String) {}

    override fun onAtmClick(message: Message, atmItemID: String) {}

    override fun onAgainSendMessage(message: Message) {}

    override fun onScreenMessage(messageId: String, messageContent: String) {
        mainActivity.addWebView(messageId, messageContent)
    }

    /**
     * Highlights the quoted original message and jumps to it when it is loaded in the adapter; -1
     * means it is not, and then the list stays put.
     */
    override fun onClickReplyMessage(message: MessageReply) {
        selectedItem = message.id
        chatAdapter?.setSelectedItem(selectedItem)
        val search = chatAdapter!!.getMessagePosition(message.id)
        if (search != -1) {
            mLinearLayoutManager?.scrollToPosition(search)
        }
    }

    override fun onDispatchTouch() {}

    override fun onActionBarShow(show: Boolean) {}

    override fun onHotelInClick(message: Message, params: String) {}

    override fun onMedicineMoreInfoClick(message: Message?, purpose: String?) {}

    override fun onWeatherMoreInfoClick(position: Int, date: String, messageText: String) {}

    override fun onLegalMoreInfoClick(message: Message, discussionID: String) {}

    override fun onAccountingMoreInfoClick(message: Message, discussionID: String) {}

    override fun onCurrencyMoreInfoClick(message: Message) {}

    /**
     * Asks the activity to download the sticker pack named by the sticker part's key.
     */
    override fun onStickerDownload(message: Message) {
        mainActivity.downloadStickersById(message.messagePartsSticker.key)
    }

    override fun onSocketConnect(connected: Boolean) {}

    override fun onTariffLoaded(tariff: Tariff) {}

    /**
     * Once the socket reports it is configured, the newest 50 messages before now are requested.
     */
    override fun onConfigured() {
        socketClient?.getHistoryBeforeDate(50, Date(System.currentTimeMillis()), false, discussionID)
    }

    /**
     * Arrives off the main thread, so the work is posted to the UI. The adapter learns how many
     * objects were added before it searches again, then the refresh spinner stops and paging is
     * allowed again.
     */
    override fun onHistoryLoaded(itemsUpdated: Int, itemsAdded: Int) {
        mainActivity.runOnUiThread {
            chatAdapter?.setCountAddingObjects(itemsAdded)
            chatAdapter?.research()
            val layout = requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat)
            if (layout != null && layout.isRefreshing) layout.isRefreshing = false
            flagLoading = false
        }
    }

    /**
     * A new message can shift rows, so the adapter searches again and any open menu is closed
     * rather than left over the wrong row.
     */
    override fun onMessage(message: Message?) {
        deleteTypingMessage()
        mainActivity.runOnUiThread {
            chatAdapter?.research()
            dismissContextMenu()
        }
    }

    /**
     * The loader gets the arguments built in onClickMessage: URL, format, message id and storage.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<String> {
        return FileLoader(mainActivity, args)
    }

    /**
     * data is the downloaded file's path; null only hides the spinner. The format is taken again
     * from that path, and the file goes to the in-app viewer or, after a prompt, to an outside
     * app.
     */
    override fun onLoadFinished(loader: Loader<String>, data: String?) {
        mainActivity.hideSpinner()

        data?.let {
            val fileFormat = FileHelper.getFileFormat(it).lowercase(Locale.getDefault())

            if (".txt" == fileFormat ||
                ".pdf" == fileFormat ||
                ".jpg" == fileFormat ||
                ".jpeg" == fileFormat ||
                ".png" == fileFormat) {
                startReadFileActivity(data, filePathShare, fileNameShare)
            } else {
                requireContext().showActionAlert(
                    resources.getString(R.string.dialog_open_file),
                    null,
                    resources.getString(R.string.dialog_yes),
                    {
                        val uri: Uri? = try {
                            FileHelper.getUriFileProvider(context, data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (uri != null) {
                            val mime = MimeTypeMap.getSingleton()
                            val type =
                                mime.getMimeTypeFromExtension(fileExt(uri.toString()))
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(uri, type)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            // Unlike the direct-open path in onClickMessage, no query is made
                            // first here; a missing handler is caught and reported with a toast.
                            try {
                                startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(
                                    mainActivity,
                                    getString(R.string.no_apps_for_file),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    },
                    resources.getString(R.string.dialog_no)
                )
            }
        }
    }

    override fun onLoaderReset(loader: Loader<String>){}

    @SuppressLint("DefaultLocale")
    private fun fileExt(url: String): String? {
        var urlStr = url
        if (urlStr.contains("?")) {
            urlStr = urlStr.substring(0, urlStr.indexOf("?"))
        }
        return if (urlStr.lastIndexOf(".") == -1) null else {
            var ext = urlStr.substring(urlStr.lastIndexOf(".") + 1)
            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"))
            }
            // Cuts at a slash, for the case where the last dot sits in a host or folder name
            // rather than the file name, as in "x.com/path", which gives "com".
            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"))
            }
            ext.lowercase(Locale.getDefault())
        }
    }

    private fun onActionDeleteMessage() {}

    private fun deleteTypingMessage() {}

    @SuppressLint("ClickableViewAccessibility")
    private fun onShowAction(isShow: Boolean, selectedItem: String) {
        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).stopScroll()
        requireView().findViewById<CustomRecyclerView>(R.id.rvChat).setOnTouchListener(null)
        if (!showKeyboard) {
            showContextMenu = true
        }
        if (isShow) {
            this.selectedItem = selectedItem
            chatAdapter?.setSelectedItem(this.selectedItem)
            if (!showKeyboard) {
                if(requireView().findViewById<CustomRecyclerView>(R.id.rvChat).layoutManager != null){
                    requireView().findViewById<CustomRecyclerView>(R.id.rvChat).layoutManager!!
                        .smoothScrollToPosition(
                            requireView().findViewById<CustomRecyclerView>(R.id.rvChat),
                            null,
                            chatAdapter!!.getSelectedPosition(this.selectedItem)
                        )
                    // The flags are reset at once, so if no scroll actually happens the draw
                    // listener can still show the menu on the next frame.
                    scrollList = false
                    rvState = -1
                }
            }
        } else {
            showActionBarAndClearSelectedMessage(selectedItem)
        }
    }

    /**
     * Runs after one second, reading the "discussionType" argument in lowercase. It zeroes the
     * matching stored counter, and two seconds later asks the activity to refresh its counters.
     * Unknown types change nothing, and any exception, such as a detached fragment, is swallowed.
     */
    private fun clearCount(){


        val handler = Handler(Looper.getMainLooper())

        handler.postDelayed(Runnable {
            try {
                when (arguments?.getString("discussionType")?.lowercase(Locale.getDefault())) {
                    "stylist" ->{
                        StorageRepositoryImpl(requireContext()).setChatStylistCount(0)
                    }
                    "psychology" ->{
                        StorageRepositoryImpl(requireContext()).setChatPsychCount(0)
                    }
                    "medicine" ->{
                        StorageRepositoryImpl(requireContext()).setChatMedicineCount(0)
                    }
                    "fitness" ->{
                        StorageRepositoryImpl(requireContext()).setChatFitnessCount(0)
                    }
                    "accounting" ->{
                        StorageRepositoryImpl(requireContext()).setChatAccountingCount(0)
                    }
                    "legal" ->{
                        StorageRepositoryImpl(requireContext()).setChatLegalCount(0)
                    }
                    "children" ->{
                        StorageRepositoryImpl(requireContext()).setChatChildrenCount(0)
                    }
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    mainActivity.updateChatCountCallback()
                }, 2000)

            } catch (e: Exception) {
            }
        }, 1000)
    }

    /**
     * Matches discussionTypeKey exactly, with no lowercasing. Unlike clearCount, it falls back to
     * the general chat counter for any other key and runs at once.
     */
    fun clearMessageCount() {
        when (discussionTypeKey) {
            "stylist" ->{
                StorageRepositoryImpl(requireContext()).setChatStylistCount(0)
            }
            "psychology" ->{
                StorageRepositoryImpl(requireContext()).setChatPsychCount(0)
            }
            "medicine" ->{
                StorageRepositoryImpl(requireContext()).setChatMedicineCount(0)
            }
            "fitness" ->{
                StorageRepositoryImpl(requireContext()).setChatFitnessCount(0)
            }
            "accounting" ->{
                StorageRepositoryImpl(requireContext()).setChatAccountingCount(0)
            }
            "legal" ->{
                StorageRepositoryImpl(requireContext()).setChatLegalCount(0)
            }
            "children" ->{
                StorageRepositoryImpl(requireContext()).setChatChildrenCount(0)
            }
            else ->{
                StorageRepositoryImpl(requireContext()).setChatCount(0)
            }
        }
    }

    /**
     * The menu of the selected row once the list has settled: this history offers copy only.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showContextMenu(selectedItem: String?) {
        // The row is null when the selected message is not laid out on screen, and then no menu
        // appears.
        val row = mLinearLayoutManager?.findViewByPosition(chatAdapter!!.getMessagePosition(selectedItem))
        val realm = Realm.getDefaultInstance()
        // The content is read into a local value before Realm is closed, because a managed object
        // cannot be read after its instance closes.
        val message = realm.where(Message::class.java).equalTo("_id", selectedItem).findFirst()
        val content = message?.content
        realm.close()
        if (!copyActive || row == null || content == null) return
        // Tapping the menu copies the text and then clears the selection and the menu.
        mGuideView = GuideView(requireContext(), row, null, View.OnClickListener {
            onActionCopyMessage(content)
            showActionBarAndClearSelectedMessage(selectedItem)
        }, null)
        mGuideView!!.show()
    }

    fun initActionBarChat() {

    }

    @SuppressLint("ClickableViewAccessibility", "RtlHardcoded")
    fun dismissContextMenu() {
        showContextMenu = false
        if (mGuideView != null) {
            mGuideView!!.dismiss()
            mGuideView = null

            if (mLinearLayoutManager!!.findLastVisibleItemPosition() != chatAdapter!!.itemCount - 1) {
                if (requireView().findViewById<ImageView>(R.id.ivScroll).visibility != View.VISIBLE) {
                    requireView().findViewById<ImageView>(R.id.ivScroll).startAnimation(showAnimation)
                    setScrollVisible(true)
                    needScrollBottom = false
                }
            }
        }
    }

    @SuppressLint("RtlHardcoded")
    override fun onKeyboardShow(showKeyboard: Boolean) {
        this.showKeyboard = showKeyboard
        showContextMenu = false
        if (!showKeyboard) {
            mainActivity.isShowTabLayout(true)
            scrollToBottom()
        }
    }

    private fun onActionCopyMessage(message: String) {
        // The clip is stored as plain text with an empty label.
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("", message) // Создание ClipData
        clipboard.setPrimaryClip(clip) // Установка данных в буфер обмена
    }


    /**
     * Undoes a selection: the row loses its highlight, the menu closes and selectedItem becomes an
     * empty string.
     */
    private fun showActionBarAndClearSelectedMessage(selectedItem: String?) {
        if (chatAdapter != null) {
            chatAdapter!!.clearSelectedItem(selectedItem)
        }
        dismissContextMenu()
        this.selectedItem = ""
    }

    /**
     * Stops any fling first so it cannot override the jump, then places the item 30 pixels below
     * the top of the list.
     */
    private fun scrollToChatPosition(position: Int) {
        val rv: RecyclerView? = requireView().findViewById(R.id.rvChat)
        rv?.stopScroll()
        mLinearLayoutManager?.scrollToPositionWithOffset(position, 30)
    }

    /**
     * Scrolls to the newest item only while auto-scroll is on; used for inserts and for onResume.
     */
    private fun scrollToChatPosition() {
        if (needScrollBottom) {
            if (chatAdapter != null) {
                scrollToChatPosition(chatAdapter!!.itemCount - 1)
            }
        }
    }

    /**
     * Unlike the method above, it scrolls without checking needScrollBottom and then turns
     * auto-scroll back on.
     */
    private fun scrollToBottom() {
        if (mLinearLayoutManager != null && chatAdapter != null && requireView().findViewById<CustomRecyclerView>(R.id.rvChat) != null) {
            scrollToChatPosition(chatAdapter!!.itemCount - 1)
        }
        needScrollBottom = true
    }

    override fun onAddDislikeComment(message: Message?) {

    }

    override fun onClickRequestMore(requestId: Long, id: Int, limit: Int?, offset: Int?) {

    }

    override fun onClickRequestDislike(requestId: Message?) {

    }

    override fun onClickRequestLike(requestId: Message?) {

    }

    override fun onNewCards() {

    }

    override fun onSelectDislikeReason(question: String?, reason: String?) {

    }

    /**
     * Asks the list to refresh its visible rows, then, unless the activity is finishing, has it
     * fetch marketplace settings.
     */
    fun updateVisibleContent() {
        if (requireView().findViewById<CustomRecyclerView>(R.id.rvChat) != null) {
            requireView().findViewById<CustomRecyclerView>(R.id.rvChat).notifyVisibleRange()
        }

        if (!requireActivity().isFinishing) {
            mainActivity.downloadMarketplaceSettings()
        }
    }

    /**
     * The jump button is visible only when the last item is out of view, so a hidden or missing
     * button counts as being at the bottom.
     */
    fun isOnBottom(): Boolean {
        return requireView().findViewById<ImageView>(R.id.ivScroll) == null || requireView().findViewById<ImageView>(R.id.ivScroll).visibility != View.VISIBLE
    }

    companion object {

        const val TAG = "chat_fragment"
        /**
         * Bundle key for savedPosition.
         */
        private const val SAVED_POSITION = "saved_position"
        /**
         * One shared id, so starting a new file download replaces the loader of the previous one.
         */
        const val FILE_LOADER_ID = 256

        const val MULTI_SELECT_IMAGE = "selected_photo"

        /**
         * Only the listener is put in the arguments, under "listener"; discussion data must be
         * added by the caller for onViewCreated to find it.
         */
        fun newInstance(listener: OnFragmentChangeListener?): DiscussionChatFragment {
            val fragment = DiscussionChatFragment()
            val args = Bundle()
            args.putSerializable("listener", listener)
            fragment.arguments = args
            return fragment
        }


        /**
         * Turns a content string into a stable name. It hashes the UTF-8 bytes with MD5 and reads
         * them as a signed BigInteger, so abs is taken. The value is printed in base 36 (26 + 10),
         * using digits and lowercase letters.
         */
        private fun generateFileName(filename: String): String {

            var bytes: ByteArray? = null

            bytes = filename.toByteArray(Charsets.UTF_8)

            val md5: ByteArray = getMD5(bytes)!!
            val data = BigInteger(md5)
            return data.abs().toString(26 + 10)
        }

        /**
         * Returns null only if no MD5 implementation exists. MessageDigest is required to provide
         * MD5, so the caller's non-null assertion expects a value.
         */
        private fun getMD5(bytes: ByteArray): ByteArray? {

            val md: MessageDigest
            try {
                md = MessageDigest.getInstance("MD5")
                md.update(bytes)
                return md.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            return null
        }
    }


    override fun onMediaClick(album: Album?, item: Item, adapterPosition: Int) {

    }

    @SuppressLint("StaticFieldLeak")
    private inner class DownloadFile : AsyncTask<String?, Int?, String?>() {
        override fun doInBackground(vararg url: String?): String? {
            try {
                val fileUrl = URL(url[0])
                // Connecting first makes an unreachable URL throw before any output file is
                // created.
                fileUrl.openConnection().connect()

                val input: InputStream = BufferedInputStream(fileUrl.openStream())
                input.use {
                    // Writes to a ".part" file so the existence check in onClickMessage never
                    // finds a half-written download under the final name.
                    val output: OutputStream = FileOutputStream(url[1] + ".part")
                    output.use {
                        val data = ByteArray(1024)

                        var count: Int
                        // Copies in 1024-byte blocks until read returns -1 at end of stream; count
                        // limits each write to the bytes actually read.
                        while (input.read(data).also { count = it } != -1) {
                            output.write(data, 0, count)
                        }

                        output.flush()
                    }
                }
                // The finished file gets its final name only after both streams are closed by use.
                File(url[1] + ".part").renameTo(File(url[1]))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

}
