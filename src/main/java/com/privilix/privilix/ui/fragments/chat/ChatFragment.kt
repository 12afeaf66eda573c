/*
 * Shows and sends the messages of one conversation, which are kept in the local Realm database. A
 * Realm query feeds ChatListAdapter, and its change listener turns each change set into adapter
 * notifications and, when the user is at the bottom, into a scroll to the newest message. Outgoing
 * text, stickers, files, marketplace results and bot requests are first saved to Realm as client
 * messages under a new UUID and then emitted on the shared SocketClient; with no client they go to
 * SendMessagesUtils, and undelivered ones are sent again when the socket reconnects. The fragment
 * is registered with SocketClient from onCreate to onDestroy, and with MainActivity only while
 * resumed. needScrollBottom ties scrolling to read state: markSeen reports messages as viewed and
 * zeroes the tab's unread counter only while it is true. Search runs through ChatSearchObservable,
 * which is shared across the activity, and only the tab on screen acts on it.
 */
package com.privilix.privilix.ui.fragments.chat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.AudioMediaPlayer
import com.privilix.privilix.customView.CustomRecyclerView
import com.privilix.privilix.customView.WrapContentLinearLayoutManager
import com.privilix.privilix.customView.showcaseviewlib.GuideView
import com.privilix.privilix.customView.swipeLayout.CustomSwipeRefreshLayout
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Place
import com.privilix.privilix.entities.Sticker
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessageImage
import com.privilix.privilix.entities.message.MessagePartsDoc
import com.privilix.privilix.entities.message.MessagePartsImage
import com.privilix.privilix.entities.message.MessagePartsSticker
import com.privilix.privilix.entities.message.MessageReply
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.FileHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.MenuHandler
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.interfaces.OnSocketConnectListener
import com.privilix.privilix.loaders.FileLoader
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.states.ScreenStateNew
import com.privilix.privilix.ui.activities.GalleryViewActivity
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.OpenFilesActivity
import com.privilix.privilix.ui.activities.atm.AtmInfoActivity
import com.privilix.privilix.ui.activities.atm.AtmMapActivity
import com.privilix.privilix.ui.activities.chatMultiselect.ChatMultiselectAlbumsActivity
import com.privilix.privilix.ui.adapters.ChatListAdapter
import com.privilix.privilix.ui.adapters.StickersListAdapter
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.ui.widgets.BottomSheetMenuFragment
import com.privilix.privilix.ui.widgets.BottomSheetStickersFragment
import com.privilix.privilix.ui.widgets.ReactionsConfig
import com.privilix.privilix.ui.widgets.RoundedView
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.FileUtils
import com.privilix.privilix.utils.ImageHelper
import com.privilix.privilix.utils.SendMessagesUtils
import com.privilix.privilix.utils.cropImage
import com.privilix.privilix.utils.getFileFromUri
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showInfoAlert
import com.theartofdev.edmodo.cropper.CropImage

import dagger.hilt.android.AndroidEntryPoint

import io.realm.OrderedRealmCollectionChangeListener
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

import java.io.File
import java.lang.reflect.Modifier
import java.net.URLConnection
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * One conversation of the chat tab: the general chat (discussionId -1) or the open discussion of
 * one type. ChatMainFragment creates one per tab with newInstance.
 */
@AndroidEntryPoint(BaseFragment::class)
class ChatFragment : Hilt_ChatFragment(), SocketEventListener, OnItemMessageListener, OnSocketConnectListener,
    MainActivity.OnChatFragmentListener, MenuHandler, StickersListAdapter.OnClickStickerItem,
    LoaderManager.LoaderCallbacks<String> {

    /**
     * The cast is unchecked: the fragment must be hosted by MainActivity, or the first access
     * throws ClassCastException.
     */
    private val mainActivity by lazy { activity as MainActivity }
    /**
     * Read again on every access, so each use sees the current singleton, which may be null.
     */
    private val socketClient: SocketClient? get() = SocketClient.getInstance()
    private val viewModel: ChatViewModel by viewModels()
    /**
     * Scoped to the activity, so every chat tab sees the same search state; this is why its
     * observers check isShown. viewModel above is per fragment.
     */
    private val chatSearchObservable by activityViewModels<ChatSearchObservable>()

    private var chatAdapter: ChatListAdapter? = null
    /**
     * Live results behind the adapter. They belong to realm and are valid only until onDestroyView
     * closes it.
     */
    private var messages: RealmResults<Message>? = null
    /**
     * Kept in a field so its change listener can be removed in onDestroyView.
     */
    private var stickers: RealmResults<Sticker>? = null
    /**
     * Opened in initViews and closed in onDestroyView, so it lives exactly as long as the view.
     */
    private var realm: Realm? = null
    private var mLinearLayoutManager: WrapContentLinearLayoutManager? = null
    private var mGuideView: GuideView? = null
    private var reactionsPopup: PopupWindow? = null
    private var audioMediaPlayer: AudioMediaPlayer? = null
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null

    /**
     * These defaults describe the general chat. onCreate replaces them from the arguments that
     * newInstance sets.
     */
    private var discussionType = "all"
    private var discussionTypeId = -1
    private var discussionId = -1
    /**
     * Id of the message being answered. It is attached to the next text message and cleared after
     * that message is sent.
     */
    private var replyMessageId: String? = null
    /**
     * True while the newest message is in view. It decides whether insertions auto-scroll and
     * whether markSeen reports anything.
     */
    private var needScrollBottom = true
    /**
     * Blocks a second history request while one is pending; onHistoryLoaded clears it.
     */
    private var flagLoading = false
    /**
     * Remote content and display name of the file opened last, which openLocalFile passes on to
     * OpenFilesActivity.
     */
    private var filePathShare: String? = null
    private var fileNameShare: String? = null
    /**
     * Target of the camera capture. It must still be set when the TakePicture result arrives.
     */
    private var cameraFile: File? = null
    /**
     * Holds one of the PERMISSION_ constants. The single permission launcher below branches on it
     * to know which picker to open.
     */
    private var requestedPermission = 0
    /**
     * Runs the delayed hiding of the typing indicator on the main thread; its callbacks are
     * dropped in onDestroyView.
     */
    private val typingHandler = Handler(Looper.getMainLooper())

    /** The photo is cropped first; the cropped copy arrives in onActivityResult. */
    private val getCameraImage = registerForActivityResult(ActivityResultContracts.TakePicture()) { isSuccess ->
        val file = cameraFile
        // Success alone is not enough: the file must also exist, otherwise nothing is cropped or
        // sent.
        if (isSuccess && file != null && file.exists()) cropImage(Uri.fromFile(file))
    }

    private val getGalleryItems = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The album picker returns the chosen paths under MULTI_SELECT_IMAGE. Null entries are
            // dropped, and a cancelled picker sends nothing.
            result.data?.getStringArrayListExtra(MULTI_SELECT_IMAGE)?.filterNotNull()?.let { sendFiles(it) }
        }
    }

    /**
     * Each URI is resolved to a local path: FileUtils.getFile when that file exists, otherwise
     * getFileFromUri with the cache directory. URIs that neither can resolve are skipped.
     */
    private val getDocuments = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        val paths = uris.mapNotNull { uri ->
            (FileUtils.getFile(requireContext(), uri)?.takeIf { it.exists() }
                ?: getFileFromUri(requireContext(), mainActivity.contentResolver, uri, requireContext().cacheDir))?.path
        }
        // asDocuments sends every picked file as a file message, images and videos included.
        sendFiles(paths, asDocuments = true)
    }

    private val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // From Android 11 the document picker needs no permission, so a refusal does not stop it.
        if (!granted && !(requestedPermission == PERMISSION_FILES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            // Any other refusal shows an alert naming the camera or the files and launches
            // nothing.
            requireContext().showInfoAlert(
                message = "Необходимо выдать разрешение на доступ к ${if (requestedPermission == PERMISSION_CAMERA) "камере" else "файлам"}!"
            )
            return@registerForActivityResult
        }
        // requestedPermission was set by the menu callback just before the launch, so it names the
        // request that was granted.
        when (requestedPermission) {
            // A new file receives the photo and is shared with the camera through the provider
            // authority, which is the package name plus .provider. If no file can be created, the
            // camera is not opened.
            PERMISSION_CAMERA -> ImageHelper.createFile(mainActivity)?.let { file ->
                cameraFile = file
                getCameraImage.launch(FileProvider.getUriForFile(requireActivity(), requireActivity().packageName + ".provider", file))
            }
            PERMISSION_PHOTOS -> getGalleryItems.launch(Intent(mainActivity, ChatMultiselectAlbumsActivity::class.java))
            PERMISSION_FILES -> getDocuments.launch(arrayOf("*/*"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so socket callbacks can arrive while there is
        // no view. The UI callbacks check view before touching it.
        SocketClient.addCallback(this)
        // Without arguments the general-chat defaults stay in place.
        arguments?.let {
            discussionType = it.getString(DISCUSSION_TYPE, "all")
            discussionTypeId = it.getInt(DISCUSSION_TYPE_ID, -1)
            discussionId = it.getInt(DISCUSSION_ID, -1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful crop is handled. The cropped URI becomes a file through
        // ImageHelper.from and goes out through sendFiles; a null file sends nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ImageHelper.from(mainActivity, CropImage.getActivityResult(data).uri)?.let { sendFiles(listOf(it.path)) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModels()
    }

    override fun onResume() {
        super.onResume()
        // Set on resume and removed on pause, so MainActivity's chat and connection events reach
        // this tab only while it is resumed.
        mainActivity.setOnChatFragmentListener(this)
        mainActivity.setOnSocketConnectListener(this)
        // A message arrived while the chat was away: the flag is consumed so the jump to the
        // newest message happens once.
        if (PrivilixApplication.newMessage) {
            PrivilixApplication.newMessage = false
            scrollToBottom()
        }
        markSeen()
    }

    override fun onPause() {
        super.onPause()
        // A paused chat cannot be showing the newest message. Insertions no longer scroll and
        // nothing is marked seen until the list is scrolled to its end again.
        needScrollBottom = false
        mainActivity.removeOnChatFragmentListener()
        mainActivity.removeOnSocketConnectListener()
        dismissContextMenu()
        mainActivity.currentFocus?.let { KeyboardHelper.hideKeyboard(it, context) }
    }

    override fun onStop() {
        super.onStop()
        // Refreshes the row of the playing audio, if there is one, before the player is released.
        chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
        audioMediaPlayer?.release()
        audioMediaPlayer = null
    }

    override fun onDestroyView() {
        // Listeners are removed before the Realm closes, since results of a closed Realm are no
        // longer valid.
        messages?.removeAllChangeListeners()
        stickers?.removeAllChangeListeners()
        realm?.close()
        realm = null
        // Drops a pending typing timeout so it cannot run after the view is gone.
        typingHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addCallback in onCreate.
        SocketClient.removeCallback(this)
    }

    /**
     * Looked up through requireView on every access, so they throw when there is no view. Use them
     * only between onViewCreated and onDestroyView.
     */
    private val rvChat get() = requireView().findViewById<CustomRecyclerView>(R.id.rvChat)
    private val srlChat get() = requireView().findViewById<CustomSwipeRefreshLayout>(R.id.srlChat)
    private val ivScroll get() = requireView().findViewById<ImageView>(R.id.ivScroll)
    private val etMessage get() = requireView().findViewById<EditText>(R.id.etMessage)

    private fun initViews() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.btn_scroll_up)
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.btn_scroll_down)

        val chatRealm = Realm.getDefaultInstance()
        realm = chatRealm
        // General chat: messages with no discussion_id that are not deleted, oldest first. A
        // discussion's messages come from DatabaseUtils instead.
        val results = if (discussionId == -1) {
            chatRealm.where(Message::class.java).isNull("discussion_id").equalTo("deleted", false).sort("created_at").findAll()
        } else {
            DatabaseUtils.getMessagesFromDB(discussionId, discussionTypeId)
        }
        messages = results
        chatAdapter = ChatListAdapter(rvChat.context, this, results)
        // Clears any listener already on these results so only the one below reacts.
        results.removeAllChangeListeners()
        results.addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<Message>> { _, changeSet ->
            chatAdapter?.let {
                // Deletions first: their ranges refer to the old positions.
                it.notifyItemRangeRemoved(changeSet.deletionRanges)
                it.notifyItemRangeInserted(changeSet.insertionRanges)
                it.notifyItemRangeChanged(changeSet.changeRanges)
                // New messages scroll into view only when the user was already at the bottom.
                if (changeSet.insertionRanges.isNotEmpty()) scrollToBottomIfNeeded()
            }
        })

        // A sticker fetched by key for a message that named it shows once it is stored.
        stickers = chatRealm.where(Sticker::class.java).findAll().apply {
            addChangeListener(RealmChangeListener { chatAdapter?.notifyDataSetChanged() })
        }

        // All item animations are off, so rows appear and vanish at once when the range
        // notifications arrive.
        val animator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
            changeDuration = 0
            addDuration = 0
            removeDuration = 0
        }
        mLinearLayoutManager = WrapContentLinearLayoutManager(rvChat.context, RecyclerView.VERTICAL, false)
        rvChat.itemAnimator = animator
        rvChat.layoutManager = mLinearLayoutManager
        rvChat.adapter = chatAdapter
        rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The last row being visible means the user is reading the newest messages: the
                // scroll button hides and the messages are reported seen. Otherwise the button
                // shows and auto-scroll stops. The visibility checks make each switch happen once
                // per crossing instead of on every scroll step.
                if (mLinearLayoutManager!!.findLastVisibleItemPosition() >= chatAdapter!!.itemCount - 1) {
                    needScrollBottom = true
                    if (ivScroll.visibility == View.VISIBLE) {
                        ivScroll.startAnimation(hideAnimation)
                        ivScroll.visibility = View.GONE
                        markSeen()
                    }
                } else if (ivScroll.visibility != View.VISIBLE) {
                    ivScroll.startAnimation(showAnimation)
                    ivScroll.visibility = View.VISIBLE
                    needScrollBottom = false
                }
                // Any scroll closes the reaction popup and moves the context menu along with its
                // row.
                reactionsPopup?.dismiss()
                mGuideView?.takeIf { it.isShowing }?.updateGuideViewLocation()
            }
        })
        ivScroll.setOnClickListener { scrollToBottom() }

        // A pull loads the 50 messages before the oldest one shown.
        srlChat.setOnRefreshListener {
            val client = socketClient
            // With no client, no connection, no network or a request still pending, the pull only
            // stops the spinner.
            if (!flagLoading && client != null && client.isConnected() && Utils.isNetworkAvailable(mainActivity)) {
                flagLoading = true
                val firstMessage = chatAdapter?.firstMessage
                if (firstMessage != null) {
                    client.getHistoryBeforeDate(50, firstMessage.createdAt, false, discussionId)
                } else {
                    client.getHistory(50, mainActivity.storage?.profile?.phoneUser ?: "", false, discussionId)
                }
            } else {
                srlChat.isRefreshing = false
            }
        }

        requireView().findViewById<ImageView>(R.id.ivSend).setOnClickListener { sendText() }
        requireView().findViewById<ImageView>(R.id.ivAttach).setOnClickListener {
            // The attachment sheet calls back into onCreatePhoto, onChoosePhoto or onChooseFile
            // through MenuHandler.
            BottomSheetMenuFragment(menuHandler = this).show(childFragmentManager, tag)
        }
        requireView().findViewById<ImageView>(R.id.ivSticker).setOnClickListener {
            // The sticker sheet calls back into onSelectedStickerItem.
            BottomSheetStickersFragment(this).show(childFragmentManager, tag)
        }
        requireView().findViewById<ImageView>(R.id.ivReplyClose).setOnClickListener { setReply(null) }
        etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit that leaves text sends a typing event; clearing the field sends none.
                if (!s.isNullOrEmpty()) socketClient?.sendTyping()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // The whole history is shown, so adapter positions are the positions in the results.
        chatAdapter?.showAllMessages()
        scrollToBottom()
        // A discussion with nothing stored locally asks for its latest 50 messages right away if
        // the socket is up. Otherwise onConfigured asks once the socket is configured.
        if (socketClient?.isConnected() == true && discussionId != -1 && results.isEmpty()) {
            socketClient?.getHistoryBeforeDate(50, Date(System.currentTimeMillis()), false, discussionId)
        }
    }

    private fun observeViewModels() {
        // The bot buttons (marketplace settings of type "intent") belong to the general chat.
        if (discussionId == -1) {
            viewModel.marketplaces.observe(viewLifecycleOwner) { bots ->
                val llBotButtons = requireView().findViewById<LinearLayout>(R.id.llBotButtons)
                llBotButtons.removeAllViews()
                // The buttons are rebuilt on each emission, so the row never holds stale bots; it
                // is hidden when the list is empty.
                bots.forEach { bot ->
                    llBotButtons.addView(TextView(requireContext()).apply {
                        text = bot.name
                        setPadding(24, 12, 24, 12)
                        setBackgroundResource(R.drawable.bg_rounded_16)
                        // The bot's key becomes the intent of the request, and its name becomes
                        // the message text.
                        setOnClickListener { sendBot(bot.key, bot.name) }
                    }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = 8 })
                }
                requireView().findViewById<HorizontalScrollView>(R.id.hsvBotButtons).visibility =
                    if (bots.isEmpty()) View.GONE else View.VISIBLE
            }
            // Marketplace results from the Tasks tab go to the general chat.
            chatSearchObservable.marketplaceMessage.observe(viewLifecycleOwner) { part ->
                if (part != null) {
                    // Cleared before sending so each value is handled once, even when a new view
                    // attaches the observer again.
                    chatSearchObservable.marketplaceMessage.value = null
                    sendMarketplace(part.first, part.second)
                }
            }
        }
        chatSearchObservable.searchText.observe(viewLifecycleOwner) { text ->
            if (!isShown()) return@observe
            // setSearchString returns a position to scroll to, or -1. An empty text reports 0 hits
            // without asking the adapter.
            val position = chatAdapter?.setSearchString(text ?: "") ?: -1
            chatSearchObservable.searchCount.value = if (text.isNullOrEmpty()) 0 else chatAdapter?.getSearchCount() ?: 0
            if (position != -1) scrollToPosition(position)
        }
        chatSearchObservable.searchMove.observe(viewLifecycleOwner) { next ->
            if (!isShown()) return@observe
            // searchPosition gives the position of the hit in the direction next asks for, or -1
            // to stay put.
            val position = chatAdapter?.searchPosition(next) ?: -1
            if (position != -1) scrollToPosition(position)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collected only while the view exists. A request cancellation shows the spinner, then
            // a toast with the success text or an alert with the error.
            viewModel.cancelRequestState.collect { state ->
                when (state) {
                    is ScreenStateNew.Loading -> mainActivity.showSpinner()
                    is ScreenStateNew.Success<*> -> {
                        mainActivity.hideSpinner()
                        (state.data as? String)?.let { Toast.makeText(mainActivity, it, Toast.LENGTH_SHORT).show() }
                    }
                    is ScreenStateNew.Error -> {
                        mainActivity.hideSpinner()
                        requireContext().showInfoAlert(message = state.msg)
                    }
                }
            }
        }
    }

    // region sending

    /**
     * A message written here: owned by the client, with a new UUID as hash and, until the server's
     * copy replaces it, as id.
     */
    private fun newMessage(type: String, text: String): Message {
        val hash = UUID.randomUUID().toString()
        // discussion_id is null for the general chat, which matches the query that initViews uses
        // for it.
        val message = Message(type, text, hash, Date(), if (discussionId == -1) null else discussionId)
        // Until the server copy replaces it, id == hash marks an unconfirmed message;
        // onLongClickMessage relies on this.
        message.`realmSet$_id`(hash)
        return message
    }

    private fun save(message: Message) {
        // Opens its own reference to the default Realm. If a transaction is already open on this
        // thread, it is reused and committed here.
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        realm.copyToRealmOrUpdate(message)
        realm.commitTransaction()
        realm.close()
        // A message the user just sent should come into view, so the next insertion scrolls to the
        // bottom.
        needScrollBottom = true
    }

    private fun sendText() {
        val text = etMessage.text.toString().trim()
        // Blank or whitespace-only text is not sent.
        if (text.isEmpty()) return
        val message = newMessage(IContract.IMessage.IType.TEXT, text)
        // The reply holds only the id of the answered message, built by Gson from a one-field JSON
        // object.
        replyMessageId?.let {
            message.replyMessage = Gson().fromJson(JsonObject().apply { addProperty(IContract.IMessage.ID, it) }, MessageReply::class.java)
        }
        save(message)
        // The message is saved locally first. With no socket client it goes to SendMessagesUtils
        // instead of the socket.
        socketClient?.sendMessage(message, discussionId, discussionTypeId) ?: SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
        etMessage.setText("")
        setReply(null)
    }

    override fun onSelectedStickerItem(key: String) {
        // A sticker is a TEXT message with empty text; the sticker part carries its key.
        val message = newMessage(IContract.IMessage.IType.TEXT, "")
        message.`realmSet$messagePartsSticker`(MessagePartsSticker(key))
        save(message)
        socketClient?.sendSticker(message, discussionId, discussionTypeId) ?: SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
    }

    /**
     * Photos and videos go out as image or video messages, anything else (and every document) as
     * a file message; each with its own socket event carrying the file's bytes.
     */
    private fun sendFiles(paths: List<String>, asDocuments: Boolean = false) {
        // Missing files are skipped, and each remaining file becomes its own message. The MIME
        // type comes from the name: clip.mp4 gives video/mp4 and so VIDEO, while an unknown
        // extension gives application/octet-stream and so FILE.
        paths.map { File(it) }.filter { it.exists() }.forEach { file ->
            val mime = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
            val type = when {
                asDocuments -> IContract.IMessage.IType.FILE
                mime.startsWith("video") -> IContract.IMessage.IType.VIDEO
                mime.startsWith("image") -> IContract.IMessage.IType.IMAGE
                else -> IContract.IMessage.IType.FILE
            }
            // content and filePath point at the local file, so the message can show and be resent
            // before the server answers.
            val message = newMessage(type, "file://" + file.path)
            message.filePath = file.path
            message.fileState = IContract.IMessage.IFileState.LOAD
            if (type == IContract.IMessage.IType.FILE) {
                message.`realmSet$messagePartsDoc`(MessagePartsDoc().apply {
                    name = file.name
                    width = file.length().toInt()
                })
            } else {
                message.`realmSet$messagePartsImage`(MessagePartsImage().apply {
                    images.add(MessageImage().apply {
                        this.type = IContract.IImage.LOCAL_CONTENT
                        content = "file://" + file.path
                    })
                })
            }
            save(message)
            emitFile(message, file, type, mime)
        }
    }

    private fun emitFile(message: Message, file: File, type: String, mime: String) {
        // The whole file is read into memory and placed in the payload next to its name and MIME
        // type.
        val data = JSONObject()
            .put("name", file.name)
            .put("mime_type", mime)
            .put("file", file.readBytes())
        // Discussion ids are added only outside the general chat.
        if (discussionId != -1) {
            data.put("discussion_id", discussionId).put("discussion_type_id", discussionTypeId)
        }
        socketClient?.sendMessageWithPart(message, data, type) ?: SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
    }

    /**
     * A marketplace result: a client message holding the part, sent with the part's own event.
     */
    private fun sendMarketplace(partType: String, content: JSONObject) {
        // Any part type other than the three listed, aviasales included, gets the flight text.
        val text = when (partType) {
            IContract.IMessage.IType.HOTEL -> getString(R.string.chat_message_hotel)
            IContract.IMessage.IType.RESTAURANTS -> getString(R.string.chat_message_rest)
            IContract.IMessage.IType.AFISHA -> getString(R.string.chat_message_afisha)
            else -> getString(R.string.chat_message_flight)
        }
        val message = newMessage(IContract.IMessage.IType.TEXT, text)
        // The part is wrapped in a one-element array of type and content, the form
        // parseMessageParts takes, and stored on the message.
        Message.parseMessageParts(message, JSONArray().put(JSONObject().put(IContract.IMessage.TYPE, partType).put(IContract.IMessage.CONTENT, content)))
        save(message)
        emitMarketplace(message, partType, content)
    }

    private fun emitMarketplace(message: Message, partType: String, content: JSONObject) {
        // Without a client the message is handed to SendMessagesUtils and nothing is emitted.
        val client = socketClient ?: return SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
        // Hotels and restaurants have their own socket calls; every other part type goes through
        // sendMessageWithPart with that type.
        when (partType) {
            IContract.IMessage.IType.HOTEL -> client.sendHotelTickets(message, content)
            IContract.IMessage.IType.RESTAURANTS -> client.sendRestaurantTickets(message, content)
            else -> client.sendMessageWithPart(message, content, partType)
        }
    }

    /**
     * A bot button: its key is the intent. The ATM search sends the device's last known place.
     */
    private fun sendBot(intent: String, name: String) {
        val message = newMessage(IContract.IMessage.IType.TEXT, name)
        save(message)
        // A location is read only for intents containing atm and only with fine-location
        // permission. The newest last-known fix among the enabled providers is used; if none has
        // one, a plain bot message goes out instead.
        val location = if (intent.contains("atm") &&
            ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            val locationManager = mainActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.getProviders(true).mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } else null
        val client = socketClient ?: return SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
        if (location != null) {
            client.sendBotAtmPlace(message, JSONObject().put("lat", location.latitude).put("lon", location.longitude), intent)
        } else {
            client.sendNewBotMessage(message, intent)
        }
    }

    override fun onAgainSendMessage(message: Message) {
        // Only a live, undelivered message is resent. Its flag is cleared first, so a second call
        // for the same message returns early.
        if (!message.isValid || !message.isNotDelivered) return
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) realm.beginTransaction()
        message.`realmSet$isNotDelivered`(false)
        realm.commitTransaction()
        realm.close()
        // Turns the stored part back into JSON, leaving out final, transient and static fields.
        val gson = GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).create()
        val client = socketClient ?: return SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
        val filePath = message.filePath
        // The kind is found by checking the parts in this order: sticker, hotel, restaurants,
        // afisha, aviasales, then a local file that still exists, and otherwise plain text.
        when {
            message.messagePartsSticker != null -> client.sendSticker(message, discussionId, discussionTypeId)
            message.messagePartsHotel?.rate != null ->
                emitMarketplace(message, IContract.IMessage.IType.HOTEL, JSONObject(gson.toJson(message.messagePartsHotel.rate)))
            message.messagePartsRestaurant?.restaurants != null ->
                emitMarketplace(message, IContract.IMessage.IType.RESTAURANTS, JSONObject(gson.toJson(message.messagePartsRestaurant.restaurants)))
            message.messagePartsAfisha?.afishaForChat != null ->
                emitMarketplace(message, IContract.IMessage.IType.AFISHA, JSONObject(gson.toJson(message.messagePartsAfisha.afishaForChat)))
            message.messagePartsAviasales?.aviasalesForChat != null ->
                emitMarketplace(message, IContract.IMessage.IType.AVIASALES, JSONObject(gson.toJson(message.messagePartsAviasales.aviasalesForChat)))
            // A file whose local copy is gone falls through to sendMessage.
            filePath != null && File(filePath).exists() -> {
                val file = File(filePath)
                emitFile(message, file, message.type, URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            }
            else -> client.sendMessage(message, discussionId, discussionTypeId)
        }
    }

    // endregion

    // region attachment menu

    override fun onCreatePhoto() {
        // All three menu actions go through the one permission launcher; requestedPermission tells
        // its callback which picker to open.
        requestedPermission = PERMISSION_CAMERA
        requestPermission.launch(Manifest.permission.CAMERA)
    }

    override fun onChoosePhoto() {
        requestedPermission = PERMISSION_PHOTOS
        requestPermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun onChooseFile() {
        // Asks for the same permission as photos; from Android 11 a refusal still opens the picker
        // (see the callback).
        requestedPermission = PERMISSION_FILES
        requestPermission.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    // endregion

    // region message actions

    override fun onClickMessage(message: Message, position: Int) {
        // A message deleted from Realm in the meantime is ignored.
        if (!message.isValid) return
        when (message.type) {
            IContract.IMessage.IType.FILE -> openFile(message)
            IContract.IMessage.IType.IMAGE, IContract.IMessage.IType.VIDEO -> {
                val local = message.messagePartsImage?.images?.firstOrNull()?.content
                val intent = Intent(mainActivity, GalleryViewActivity::class.java)
                intent.putExtra("content_uri",
                    if (local != null && File(local.substring("file:/".length)).exists()) local else message.content)
                intent.putExtra("content_type", message.type)
                intent.putExtra("message_id", message.id)
                startActivity(intent)
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            IContract.IMessage.IType.PLACE -> try {
                val place = Place(Gson().fromJson(message.content, JsonObject::class.java))
                // The place content is JSON with lat, lon and name, turned into a geo: URI for the
                // maps app. A parse failure, or no app to handle the intent, is only logged.
                val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place.lat + "," + place.lon + "?q=" + place.name))
                mapIntent.setPackage("com.google.android.apps.maps")
                startActivity(mapIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            IContract.IMessage.IType.AUDIO -> playAudio(message)
        }
    }

    private fun openFile(message: Message) {
        filePathShare = message.content
        // An empty or missing document name falls back to the last path segment of content, so
        // .../docs/report.pdf gives report.pdf.
        fileNameShare = message.messagePartsDoc?.name?.takeIf { it.isNotEmpty() }
            ?: message.content.substring(message.content.lastIndexOf("/") + 1)
        // Not yet downloaded: FileLoader fetches it behind the spinner. The old loader is
        // destroyed first, because initLoader would otherwise reuse it and its old arguments.
        if (IContract.IMessage.IFileState.NO_LOAD == message.fileState) {
            mainActivity.showSpinner()
            val args = Bundle()
            args.putString("file_url_key", message.content)
            args.putString("file_format_key", FileHelper.getFileFormat(fileNameShare!!).lowercase(Locale.getDefault()))
            args.putString("message_id", message.id)
            args.putString("storage", "1")
            LoaderManager.getInstance(this).destroyLoader(FILE_LOADER_ID)
            LoaderManager.getInstance(this).initLoader(FILE_LOADER_ID, args, this).forceLoad()
        } else {
            // Already on the device, so it opens at once.
            openLocalFile(message.filePath)
        }
    }

    /** Formats the app reads itself open in OpenFilesActivity; others go to another app. */
    private fun openLocalFile(path: String) {
        val format = FileHelper.getFileFormat(path).lowercase(Locale.getDefault())
        // The format includes its dot, as in .pdf. Other formats open in an outside app through
        // ACTION_VIEW, with the MIME type looked up from the extension without the dot; if no app
        // can take it, a toast says so.
        if (format in listOf(".txt", ".pdf", ".jpg", ".jpeg", ".png")) {
            val intent = Intent(mainActivity, OpenFilesActivity::class.java)
            intent.putExtra("file_path", path)
            intent.putExtra("file_content", filePathShare)
            intent.putExtra("file_content_name", fileNameShare)
            intent.putExtra("file_format", format)
            startActivity(intent)
            return
        }
        try {
            val uri = FileHelper.getUriFileProvider(context, path)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(format.removePrefix(".")))
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(mainActivity, getString(R.string.no_apps_for_file), Toast.LENGTH_LONG).show()
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<String> = FileLoader(mainActivity, args)

    override fun onLoadFinished(loader: Loader<String>, data: String?) {
        mainActivity.hideSpinner()
        // A null result opens nothing, but the spinner is hidden either way.
        data?.let { openLocalFile(it) }
    }

    override fun onLoaderReset(loader: Loader<String>) {}

    /** A tap on the playing message pauses or resumes it; another message replaces the player. */
    private fun playAudio(message: Message) {
        try {
            if (audioMediaPlayer != null && message.id == AudioMediaPlayer.playingAudioMessageId) {
                audioMediaPlayer!!.toggle()
                return
            }
            // Refreshes the row of the previous audio before its player is released.
            chatAdapter?.notifyItemById(AudioMediaPlayer.playingAudioMessageId)
            audioMediaPlayer?.release()
            audioMediaPlayer = null
            audioMediaPlayer = AudioMediaPlayer(message.id).apply {
                try {
                    // A local file:/ prefix is removed to get a path; remote content is passed as
                    // it is.
                    setDataSource(if (message.content.startsWith("file")) message.content.replace("file:/", "") else message.content)
                    prepareAsync()
                } catch (e: Exception) {
                    release()
                    throw e
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onLongClickMessage(message: Message) {
        if (!message.isValid) return
        dismissContextMenu()
        val messageId = message.id
        // The row must be laid out on screen; a message that is off screen gets no menu.
        val row = mLinearLayoutManager?.findViewByPosition(chatAdapter!!.getMessagePosition(messageId)) ?: return
        chatAdapter?.setSelectedItem(messageId)
        val isText = IContract.IMessage.IType.TEXT == message.type && message.content.isNotEmpty()
        // Only messages the server already has can be replied to, reacted on or deleted.
        val isSent = message.id != message.hash || message.hash == null
        val isOwn = IContract.IMessage.CLIENT == message.ownerType
        val content = message.content
        // Listeners for reply, copy and delete are passed in that order, with null where the
        // action does not apply: reply needs a sent message, copy a non-empty text, and delete a
        // sent message of one's own.
        mGuideView = GuideView(
            requireContext(), row,
            if (isSent) View.OnClickListener { setReply(message); dismissContextMenu() } else null,
            if (isText) View.OnClickListener { copyToClipboard(content); dismissContextMenu() } else null,
            if (isSent && isOwn) View.OnClickListener { socketClient?.deleteMessage(messageId); dismissContextMenu() } else null
        )
        mGuideView!!.show()
        // Reactions are offered only on sent messages from others.
        if (isSent && !isOwn) showReactions(row, messageId)
    }

    /** The reactions the service allows, over the row; picking the set one clears it. */
    private fun showReactions(row: View, messageId: String) {
        val config = ReactionsConfig(viewModel.reactions.toList())
        if (config.reactions.isEmpty()) return
        val padding = ConverterHelper.getPxFromDp(requireContext(), 8)
        val container = FrameLayout(requireContext())
        container.addView(RoundedView(requireContext(), config),
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val line = LinearLayout(requireContext())
        line.setPadding(padding, padding, padding, padding)
        config.reactions.forEachIndexed { index, reaction ->
            line.addView(TextView(requireContext()).apply {
                text = reaction
                textSize = 24f
                setPadding(padding, 0, padding, 0)
                setOnClickListener {
                    // The reaction is sent as its position in the config list, not as its text.
                    viewModel.setReactionOnMessage(messageId, index)
                    dismissContextMenu()
                }
            })
        }
        container.addView(line)
        reactionsPopup = PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            elevation = padding.toFloat()
            // Shown above the row: the row's top on screen minus eight paddings, which is 64 dp.
            showAtLocation(row, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0,
                IntArray(2).also { row.getLocationOnScreen(it) }[1] - padding * 8)
        }
    }

    fun dismissContextMenu() {
        reactionsPopup?.dismiss()
        reactionsPopup = null
        mGuideView?.dismiss()
        mGuideView = null
        // Also clears the row highlight set by a long press or a reply tap.
        chatAdapter?.clearSelectedItem(ChatListAdapter.messageSelectedId)
    }

    private fun copyToClipboard(text: String) {
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
    }

    private fun setReply(message: Message?) {
        // Only the id is kept; the text shown comes from the message now.
        replyMessageId = message?.id
        requireView().findViewById<LinearLayout>(R.id.llReply).visibility = if (message == null) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvReplyText).text = message?.content ?: ""
        if (message != null) KeyboardHelper.showKeyboard(etMessage, requireContext())
    }

    override fun onClickReplyMessage(reply: MessageReply) {
        chatAdapter?.setSelectedItem(reply.id)
        // -1 when the answered message is not in the loaded list, and then nothing scrolls.
        val position = chatAdapter!!.getMessagePosition(reply.id)
        if (position != -1) scrollToPosition(position)
    }

    override fun onClickRequestsMessage() {
        mainActivity.showSpinner()
    }

    override fun onLoadedRequestMessage() {
        mainActivity.hideSpinner()
    }

    override fun onCancelRequest(requestId: Long?, messageId: String?) {
        if (requestId == null || messageId == null) return
        requireContext().showActionAlert(
            message = "Отменить запрос #$requestId?",
            positiveAction = { viewModel.cancelRequest(requestId, messageId) }
        )
    }

    override fun onClickRequestLike(message: Message) {
        socketClient?.sendLikeMessage(message, true)
    }

    override fun onClickRequestDislike(message: Message) {
        socketClient?.sendLikeMessage(message, false)
    }

    override fun onClickRequestMore(requestId: Long, position: Int, discussionTypeId: Int?, discussionId: Int?) {
        mainActivity.openRequests(requestId)
    }

    override fun onSelectDislikeReason(question: String, reason: String) {
        socketClient?.sendFeedbackMessage(question, reason, null)
    }

    /** The comment goes with the answer already chosen on the feedback balloon. */
    override fun onAddDislikeComment(message: Message) {
        val messageId = message.id
        val answer = message.messagePartsFeedback?.selectedAnswer
        val input = EditText(requireContext())
        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setView(input)
            .setPositiveButton(getString(R.string.dialog_yes)) { dialog, _ ->
                val comment = input.text.toString().trim()
                // An empty comment sends nothing; the dialog closes either way.
                if (comment.isNotEmpty()) socketClient?.sendFeedbackMessage(messageId, answer, comment)
                dialog.cancel()
            }
            .setNegativeButton(getString(R.string.dialog_no)) { dialog, _ -> dialog.cancel() }
            .show()
    }

    override fun onStickerDownload(message: Message) {
        mainActivity.downloadStickersById(message.messagePartsSticker.key)
    }

    override fun onScreenMessage(messageId: String, messageContent: String) {
        mainActivity.addWebView(messageId, messageContent)
    }

    override fun onMedicineMoreInfoClick(message: Message, purpose: String?) {
        openDiscussionTab(IContract.IMessage.IType.MEDICINE)
    }

    override fun onLegalMoreInfoClick(message: Message, discussionId: String?) {
        openDiscussionTab(IContract.IMessage.LEGAL)
    }

    override fun onAccountingMoreInfoClick(message: Message, discussionId: String?) {
        openDiscussionTab(IContract.IMessage.ACCOUNTING)
    }

    /** Asks ChatMainFragment to switch to the tab of that discussion type. */
    private fun openDiscussionTab(type: String) {
        mainActivity.supportFragmentManager.setFragmentResult(
            "changedDiscussionType", bundleOf("discussionType" to type, "isCreated" to false)
        )
    }

    override fun onCurrencyMoreInfoClick(message: Message) {}

    override fun onAtmMoreInfoClick(message: Message, atmItemId: String) {
        startActivity(Intent(mainActivity, AtmInfoActivity::class.java)
            .putExtra(AtmInfoActivity.ATM_ID, atmItemId)
            .putExtra(AtmInfoActivity.MESSAGE_ID, message.id))
    }

    override fun onAtmClick(message: Message, atmItemId: String) {
        startActivity(Intent(mainActivity, AtmMapActivity::class.java)
            .putExtra(AtmMapActivity.ATM_ID, atmItemId)
            .putExtra(AtmMapActivity.MESSAGE_ID, message.id)
            .putExtra(AtmMapActivity.FROM_CHAT, true))
    }

    /** The forecast details of a day of the balloon's city; messageText is the day's title. */
    override fun onWeatherMoreInfoClick(cityId: Int, date: String?, messageText: String?) {
        val message = newMessage(IContract.IMessage.IType.TEXT, messageText ?: "")
        save(message)
        socketClient?.sendWeatherMessage(message, IContract.IMessage.IType.WEATHER, date, cityId)
            ?: SendMessagesUtils.saveMessageWithoutInternet(message, mainActivity)
    }

    override fun onHotelInClick(message: Message, params: String) {
        mainActivity.openCards(params)
    }

    // endregion

    // region socket and activity events

    override fun onConfigured() {
        // For a discussion, the latest 50 messages are fetched once the socket is configured; the
        // general chat does not ask here.
        if (discussionId != -1) {
            socketClient?.getHistoryBeforeDate(50, Date(System.currentTimeMillis()), false, discussionId)
        }
    }

    override fun onHistoryLoaded(from: Int, to: Int) {
        // Posted to the UI thread; the view check drops results that arrive after onDestroyView.
        mainActivity.runOnUiThread {
            if (view == null) return@runOnUiThread
            // to is passed as the count of added messages. The refresh then ends and another pull
            // is allowed.
            chatAdapter?.setCountAddingObjects(to)
            chatAdapter?.research()
            srlChat.isRefreshing = false
            flagLoading = false
        }
    }

    override fun onMessage(message: Message?) {
        mainActivity.runOnUiThread {
            if (view == null) return@runOnUiThread
            // A new message ends the typing indicator at once.
            onActionBarTyping(false)
            chatAdapter?.research()
            markSeen()
        }
    }

    /** Once the socket is up again, the messages kept while it was down go out. */
    override fun onSocketConnect(connected: Boolean) {
        // Every undelivered message in this chat's results is resent; onAgainSendMessage clears
        // each flag before sending.
        if (connected) messages?.filter { it.isNotDelivered }?.forEach { onAgainSendMessage(it) }
    }

    override fun onActionBarTyping(typing: Boolean) {
        if (view == null) return
        requireView().findViewById<TextView>(R.id.tvTyping).visibility = if (typing) View.VISIBLE else View.GONE
        // Each typing event restarts a 3-second timer that hides the indicator; false hides it at
        // once and cancels the timer.
        typingHandler.removeCallbacksAndMessages(null)
        if (typing) typingHandler.postDelayed({ onActionBarTyping(false) }, 3000)
    }

    override fun onActionBarShow(show: Boolean) {}

    override fun onKeyboardShow(showKeyboard: Boolean) {
        dismissContextMenu()
        // An opening keyboard scrolls to the newest message and so re-enables auto-scroll.
        if (showKeyboard) scrollToBottom()
    }

    override fun onTariffLoaded(tariff: Tariff) {
        chatAdapter?.setTariff(tariff)
    }

    // endregion

    /**
     * While this chat is shown at its newest message, its messages are marked seen and its unread
     * counter is reset.
     */
    private fun markSeen() {
        // Does nothing while another tab is shown or the user is reading older messages.
        if (!isShown() || !needScrollBottom) return
        socketClient?.sendViewed(discussionTypeId)
        val storage = StorageRepositoryImpl(requireContext())
        // The counter to reset is picked by the tab key; any other key, such as all, resets the
        // general count.
        when (discussionType) {
            "stylist" -> storage.setChatStylistCount(0)
            "psychology" -> storage.setChatPsychCount(0)
            "medicine" -> storage.setChatMedicineCount(0)
            "fitness" -> storage.setChatFitnessCount(0)
            "accounting" -> storage.setChatAccountingCount(0)
            "legal" -> storage.setChatLegalCount(0)
            "children" -> storage.setChatChildrenCount(0)
            else -> storage.setChatCount(0)
        }
        mainActivity.updateChatCountCallback()
    }

    /** This tab is the one on screen: resumed, and neither it nor the chat tab hidden. */
    private fun isShown() = isResumed && !isHidden && parentFragment?.isHidden != true && view != null

    private fun scrollToPosition(position: Int) {
        rvChat.stopScroll()
        // The offset is in pixels from the top of the list.
        mLinearLayoutManager?.scrollToPositionWithOffset(position, 30)
    }

    private fun scrollToBottomIfNeeded() {
        if (needScrollBottom) scrollToBottom()
    }

    private fun scrollToBottom() {
        // Scrolls to the last row and turns auto-scroll and seen reports back on.
        chatAdapter?.let { scrollToPosition(it.itemCount - 1) }
        needScrollBottom = true
    }

    companion object {
        const val DISCUSSION_TYPE = "discussionType"
        const val DISCUSSION_TYPE_ID = "discussionTypeId"
        const val DISCUSSION_ID = "discussionId"
        /**
         * Key under which the album picker returns the chosen paths.
         */
        const val MULTI_SELECT_IMAGE = "selected_photo"
        private const val FILE_LOADER_ID = 257
        /**
         * Used only to tell which permission request is pending.
         */
        private const val PERMISSION_CAMERA = 1001
        private const val PERMISSION_PHOTOS = 1002
        private const val PERMISSION_FILES = 1003

        /**
         * discussionType is the tab's key ("all", "legal", ...); discussionId -1 is the general
         * chat.
         */
        fun newInstance(discussionType: String, discussionTypeId: Int, discussionId: Int): ChatFragment {
            val fragment = ChatFragment()
            // Arguments survive recreation of the fragment, so onCreate can read them again after
            // a restore.
            fragment.arguments = bundleOf(
                DISCUSSION_TYPE to discussionType,
                DISCUSSION_TYPE_ID to discussionTypeId,
                DISCUSSION_ID to discussionId
            )
            return fragment
        }
    }
}
