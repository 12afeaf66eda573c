/*
 * Shows the mailing messages stored in Realm in a list, keeps that list in step with database
 * changes, and requests mailing history over the socket when the screen opens and on each
 * pull-to-refresh. A button turns the profile's mailing subscription on or off through the shared
 * view model, with a loading dialog in between. The fragment registers as a socket callback in
 * onCreate and removes itself in onDestroy, and onHistoryLoaded then stops the refresh indicator
 * and scrolls to the end. The spinner helpers read spinnerDialog, which initViews creates.
 */
package com.privilix.privilix.ui.fragments.chat.mailing

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.databinding.FragmentChatMailingBinding
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.message.MessageReply
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnItemMessageListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.adapters.ChatMailingListAdapter
import com.privilix.privilix.ui.base.ViewModelFragment
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.utils.DatabaseUtils

import io.realm.Realm
import io.realm.RealmResults

/**
 * Fragment for displaying the chat mail.
 */
class ChatMailingFragment :
    ViewModelFragment<ChatMailingViewModel, FragmentChatMailingBinding>(),
    IContract.ITabs,
    IContract.IUrl,
    SocketEventListener,
    OnItemMessageListener {

    /**
     * Scoped to the hosting activity, so the instance and its Realm outlive this fragment's view.
     */
    override val viewModel: ChatMailingViewModel by activityViewModels()
    override val layoutRes: Int = R.layout.fragment_chat_mailing

    private lateinit var spinnerDialog: LoadingDialog
    private var socketClient: SocketClient? = null
    private val mainActivity: MainActivity by lazy { activity as MainActivity }
    private var service: Service? = null
    private var tariff: Tariff? = null

    private lateinit var chatAdapter: ChatMailingListAdapter
    /**
     * Time in milliseconds when the spinner was last shown; hideSpinner measures the minimum
     * display time from it.
     */
    private var startLoading: Long = 0

    // Pagination
    private var limit: Int = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and removed in onDestroy, so socket events reach the fragment for its
        // whole lifetime, not only while its view exists.
        SocketClient.addCallback(this)
    }

    override fun afterCreateView() {
        initActionBar()
        // Any error closes the loading dialog, because updateProfile's listener runs only on
        // success.
        viewModel.errorStatus.observe(viewLifecycleOwner, Observer {
            hideSpinner()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends an empty result under "seenMailingMessages" so a listener in the fragment manager
        // learns that the screen was left.
        setFragmentResult("seenMailingMessages", bundleOf())
        SocketClient.removeCallback(this)
    }

    private fun initViews() = with(requireContext()) {
        spinnerDialog = LoadingDialog(this)
        socketClient = mainActivity.socketClient

        service = mainActivity.storage?.service
        tariff = mainActivity.storage?.tariff

        val messages = DatabaseUtils.getMailingMessagesFromDB()
        // The adapter holds the live RealmResults, so later writes reach the list through the
        // change listener rather than by reloading.
        chatAdapter = ChatMailingListAdapter(this, this@ChatMailingFragment, messages!!)
        setupMessagesChangeListener(messages)
        viewBinding.rvChat.adapter = chatAdapter

        (viewBinding.rvChat.layoutManager as LinearLayoutManager).run {
            // Shows the last, newest item, with a 30 px offset from the top.
            scrollToPositionWithOffset(chatAdapter.itemCount - 1, 30)
        }

        viewBinding.mailingTitle.text = "Мы не спамим вас ${String(Character.toChars(0x1F640))} " +
                "просто рассказываем об интересных событиях, которые могут помочь вам составить планы на выходные, " +
                "а также о новых полезных услугах от нашего сервиса"

        viewBinding.btnMailing.typeface = Utils.getTypeface(viewBinding.btnMailing.context, "proximanovabold.ttf")
        // The label follows the stored flag: disabled shows the subscribe text, and enabled or
        // unknown shows the unsubscribe text.
        viewBinding.btnMailing.text = if (mainActivity.storage?.getProfile()?.isMailingDisabled == true) {
            "Подписаться на рассылку"
        } else {
            "Отписаться от рассылки"
        }

        viewBinding.btnMailing.setOnClickListener {
            showSpinner()
            // Sends the opposite of the current flag. Disabled (true) sends false; false or a
            // missing profile sends true. The label is then set from the profile the server
            // returns.
            viewModel.updateProfile(mainActivity.storage?.getProfile()?.isMailingDisabled != true) { profile ->
                hideSpinner()
                viewBinding.btnMailing.text = if (profile.isMailingDisabled) {
                    "Подписаться на рассылку"
                } else {
                    "Отписаться от рассылки"
                }
            }
        }

        viewBinding.srlChat.setOnRefreshListener {
            // Each pull doubles the page size (50, 100, 200, …) and asks again for the full
            // history with the larger limit instead of using an offset.
            limit += limit
            socketClient?.getHistoryMailing(limit, mainActivity.storage?.getProfile()?.phoneUser, false, -1)
        }

        StorageRepositoryImpl(mainActivity).setNotice(false)

        // First history request. New rows arrive through the Realm change listener, and completion
        // arrives through onHistoryLoaded.
        socketClient?.getHistoryMailing(limit, mainActivity.storage?.getProfile()?.phoneUser, false, -1)
    }

    override fun onHistoryLoaded(offset: Int, count: Int) {
        super.onHistoryLoaded(offset, count)
        // Socket callbacks may run off the main thread, so view changes are posted to the UI
        // thread.
        mainActivity.runOnUiThread {
            viewBinding.srlChat.isRefreshing = false
            (viewBinding.rvChat.layoutManager as LinearLayoutManager).run {
                scrollToPositionWithOffset(chatAdapter.itemCount - 1, 30)
            }
        }
    }

    /**
     * Forwards the change sets of the mailing messages to the adapter.
     */
    private fun setupMessagesChangeListener(messages: RealmResults<Message>?) {
        // Attaches only when the default Realm is not inside a transaction; use closes the
        // temporary instance opened for that check. Removing the old listeners first keeps
        // repeated calls from sending duplicate notifications.
        if (messages != null && !Realm.getDefaultInstance().use { it.isInTransaction }) {
            messages.removeAllChangeListeners()
            messages.addChangeListener { _, changeSet ->
                chatAdapter.notifyItemRangeRemoved(changeSet.deletionRanges)
                chatAdapter.notifyItemRangeInserted(changeSet.insertionRanges)
                chatAdapter.notifyItemRangeChanged(changeSet.changeRanges)
            }
        }
    }

    private fun initActionBar() {
        viewBinding.backIv.setOnClickListener { closeFragment() }
        viewBinding.closeIv.setOnClickListener { closeFragment() }
    }

    private fun showSpinner() {
        // Skips the dialog when it is already showing or the activity is finishing, which avoids
        // showing it on a dying window.
        if (!spinnerDialog.isShowing && !mainActivity.isFinishing) {
            startLoading = System.currentTimeMillis()
            spinnerDialog.show()
        }
    }

    // Keeps the spinner visible for at least 1.5 seconds
    private fun hideSpinner() {
        if (spinnerDialog.isShowing && !mainActivity.isFinishing) {
            // Example: after 400 ms, the dismiss is posted to run 1100 ms later. After 2000 ms, it
            // is dismissed at once.
            if (System.currentTimeMillis() - startLoading < 1500) {
                Handler().postDelayed({
                    spinnerDialog.dismiss()
                }, 1500 - (System.currentTimeMillis() - startLoading))
            } else {
                spinnerDialog.dismiss()
            }
        }
    }

    private fun closeFragment() {
        try {
            // If the back press throws, the fragment removes itself directly.
            mainActivity.onBackPressed()
        } catch (e: Exception) {
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
        }
    }

    /**
     * The mailing list does nothing for this and the following item events; they exist only to
     * satisfy OnItemMessageListener.
     */
    override fun onClickRequestsMessage() {}

    override fun onClickMessage(message: Message?, position: Int) {

    }

    override fun onLoadedRequestMessage() {}

    override fun onLongClickMessage(message: Message?) {

    }

    override fun onAgainSendMessage(message: Message?) {

    }

    override fun onAddDislikeComment(message: Message?) {
    }

    override fun onSelectDislikeReason(reason: String?, otherReason: String?) {
    }

    override fun onStickerDownload(message: Message?) {
    }

    override fun onClickReplyMessage(reply: MessageReply?) {
    }

    override fun onCancelRequest(requestId: Long?, position: String?) {}

    override fun onClickRequestLike(message: Message?) {}

    override fun onClickRequestDislike(message: Message?) {}

    override fun onClickRequestMore(requestId: Long, dislike: Int, suggestionId: Int?, idSuggestion: Int?) {}

    override fun onScreenMessage(route: String?, data: String?) {}

    override fun onMedicineMoreInfoClick(message: Message?, nearest: String?) {}

    override fun onAccountingMoreInfoClick(message: Message?, nearest: String?) {}

    override fun onCurrencyMoreInfoClick(message: Message?) {}

    override fun onAtmMoreInfoClick(message: Message?, nearest: String?) {}

    override fun onAtmClick(message: Message?, nearest: String?) {}

    override fun onWeatherMoreInfoClick(index: Int, day: String?, date: String?) {}

    override fun onHotelInClick(message: Message?, nearest: String?) {}

    override fun onLegalMoreInfoClick(message: Message?, nearest: String?) {}
}
