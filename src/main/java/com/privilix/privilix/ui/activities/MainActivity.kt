/*
 * Runs the app's main screen. Two tab fragments, chat and cards, are added once to a shared
 * container and switched by hiding and showing them; the bottom navigation bar picks them through
 * a map keyed by menu title. The activity is also the hub for background events: socket events,
 * data-manager results and Play in-app update states become stored data, badge counts, dialogs,
 * logout, or calls on fragments that registered through its setters. onCreate builds the fragments
 * and helpers. Each onResume reruns the refresh work (token, profile, requests, discussions,
 * unread counts), and onPause and onStop undo the registrations made there.
 */
package com.privilix.privilix.ui.activities

import android.animation.Animator
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.navigation.ui.AppBarConfiguration
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.PrivilixApplication
import com.privilix.privilix.R
import com.privilix.privilix.api.ApiRingClient
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.dataManager.DataManager
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.Credentials
import com.privilix.privilix.entities.CurrencyAWAD
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.Service
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.request.Request
import com.privilix.privilix.helpers.AnimationHelper
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.BaseAuthHelper
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.interfaces.OnLanguageListener
import com.privilix.privilix.interfaces.OnRequestOpenListener
import com.privilix.privilix.interfaces.OnSocketConnectListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.socket.SocketEventListener
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.ui.fragments.chat.ChatMainFragment
import com.privilix.privilix.ui.fragments.chat.ChatSearchObservable
import com.privilix.privilix.ui.fragments.task.CardsFragment
import com.privilix.privilix.ui.fragments.task.CardsViewModel
import com.privilix.privilix.ui.fragments.news.NewsFragment
import com.privilix.privilix.ui.fragments.task.TasksFragment
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.DocPreview
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.SendMessagesUtils
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.database.DataBaseHelper
import com.privilix.privilix.utils.openFragment
import com.privilix.privilix.utils.showActionAlert
import com.privilix.privilix.utils.showInfoAlert
import dagger.hilt.android.AndroidEntryPoint
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Hilt generates Hilt_MainActivity on top of BaseActivity, so storage, setContent and the API
 * service getters used below come through that superclass. The listed interfaces let this one
 * object receive socket events, keyboard changes, data-manager and discussion results, and
 * install-state updates.
 */
@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity(), SocketEventListener, IContract.ITabs, IContract.IRequest, OnKeyboardListener,
    OnDataManagerListener, OnRequestOpenListener, InstallStateUpdatedListener, OnLanguageListener, OnDataManagerDiscussionListener {

    /**
     * Launcher shortcut page, read from storage.shortcutNumber in initViews; fillViewPager acts
     * only on 1 and 3.
     */
    private var currentItem: Int = 0
    /**
     * Set in onCreate, and set again from getOrCreateInstance with the new access token after each
     * successful token refresh.
     */
    lateinit var socketClient: SocketClient
    /**
     * Key in fragments of the tab now shown. onSaveInstanceState saves it and addFragments reads
     * it back, so the same tab is shown after recreation.
     */
    private lateinit var currentFragmentId: String
    /**
     * Both tab keys are localized menu titles, because the navigation listener looks fragments up
     * by item.toString(), which gives the item's title. The same strings serve as fragment-manager
     * tags.
     */
    private lateinit var CARDS_KEY: String
    private lateinit var CHAT_KEY: String
    /**
     * Set by initActionBar and hidden at once; nothing in this class shows it again.
     */
    private var abActionBar: ActionBar? = null
    private val mainVM: MainVM by viewModels()
    private var spinnerDialog: LoadingDialog? = null
    /**
     * A new receiver is built and registered on every onResume, and unregistered in onPause.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * True until the first onResume has run updateApp. onActivityResult sets it back to true, so
     * the next onResume both reruns updateApp and skips the lock screen.
     */
    private var firstLaunch = true
    /**
     * Each listener field is a single slot: its setter replaces any earlier listener, and its
     * remove method sets it to null.
     */
    private var onChatFragmentListener: OnChatFragmentListener? = null
    private var onSettingsFragmentListener: OnSettingsFragmentListener? = null
    private var onMarketplaceSettingsListenerChat: OnMarketplaceSettingsListener? = null
    /**
     * Both socket slots get connect and disconnect notices, but only this one also gets typing and
     * keyboard events.
     */
    private var onSocketConnectListener: OnSocketConnectListener? = null
    private var onSocketConnectListenerMain: OnSocketConnectListener? = null
    /**
     * Local time in ms at which onConfigured asked for server time; it is passed along with the
     * reply to saveServerTimeInDB.
     */
    private var dateBeforeRequest: Long = 0
    private var keyboardWatcher: KeyboardWatcher? = null
    private var dataManager: DataManager? = null
    private var dataManagerDiscussions: DataManagerDiscussions? = null
    /**
     * Told through setTabCount(true) each time the unread counts are recomputed.
     */
    private val viewModel: ChatSearchObservable by viewModels()

    /**
     * Checked with isInitialized before use in the network callbacks.
     */
    private lateinit var cardsFragment: CardsFragment

    private lateinit var chatFragment: ChatMainFragment

    /**
     * Maps each tab key to its fragment. On a fresh start this is a mutableMapOf, which keeps
     * insertion order, so keys.elementAt in changeFragment lines up with values.indexOf.
     */
    private lateinit var fragments: MutableMap<String, Fragment>

    private val viewModelCards: CardsViewModel by viewModels()

    private val appBarConfig: AppBarConfiguration by lazy {
        AppBarConfiguration(
            topLevelDestinations
        )
    }

    /**
     * Declared after appBarConfig, which still works because the lazy block reads this set only on
     * first access, after construction.
     */
    private val topLevelDestinations: Set<Int> = setOf(
        R.id.cardsFragment,
        R.id.newsFragment,
        R.id.chatMainFragment,
        R.id.benefitsFragment,
        R.id.profileFragment
    )

    var tabLayoutVisible = 0
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(R.layout.activity_main)
        // A discussionTypeId extra picks which chat tab to open. For example, 3 gives
        // "accounting", while 0, a missing value or anything above 7 gives "all". The choice is
        // kept through setChatActiveTab.
        var order: String
        if (intent?.extras != null && intent?.extras?.containsKey("discussionTypeId") == true) {
            val discussionId = intent?.extras?.getInt("discussionTypeId") ?: 0
            order = when (discussionId) {
                1 -> "legal"
                2 -> "medicine"
                3 -> "accounting"
                4 -> "psychology"
                5 -> "stylist"
                6 -> "fitness"
                7 -> "children"
                else -> "all"
            }
            StorageRepositoryImpl(this@MainActivity).setChatActiveTab(order)

            // The extra is removed after 2 seconds rather than at once, so the onResume that
            // follows this onCreate still sees it and selects the tab; later resumes then no
            // longer switch tabs.
            Handler(Looper.getMainLooper()).postDelayed({
                intent.removeExtra("discussionTypeId")
            }, 2000)
        }
        // The keys must be set before addFragments, which uses them as tags and map keys.
        CARDS_KEY = getString(R.string.menu_tasks)
        CHAT_KEY = getString(R.string.menu_chat)
        addFragments(savedInstanceState)
        setUpNavigation()
        storage.saveLastTime(System.currentTimeMillis())
        // The access token is null when no credentials are stored; in that case onResume starts a
        // token refresh.
        socketClient = SocketClient.getOrCreateInstance(this, storage?.credentials?.accessToken)

        val uri = intent?.data
        if (uri != null) {
            val scheme: String? = uri.scheme
            // links with the app scheme are recognised but not acted on here
            if (scheme == "privilix") {
            }
        }

        // The helpers are created before the first onResume, which calls into dataManager and
        // dataManagerDiscussions.
        spinnerDialog = LoadingDialog(this)
        dataManager = DataManager(this, this)
        dataManagerDiscussions = DataManagerDiscussions(this, this)
        // The first connect's socket_configured can come before onResume adds this listener.
        SocketClient.addCallback(this)
        initViews()
        // The update listener is registered here once and unregistered in onDestroy or after the
        // restart action.
        checkAppForUpdate()
        isShowTabLayout(true)
        if (keyboardWatcher != null) {
            keyboardWatcher!!.subscribe()
        } else {
            keyboardWatcher = KeyboardWatcher(this, this)
        }
    }

    /**
     * Wraps the base context in the stored language before anything is inflated, so resources such
     * as the menu titles used as tab keys come out in that language.
     */
    override fun attachBaseContext(base: Context) {
        val lang = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(lang))
    }

    /**
     * Replacing the activity's intent lets the onResume that follows read a new discussionTypeId
     * and switch the chat tab.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Added again on each resume because onStop removes it.
        SocketClient.addCallback(this)
        // Pairs with mainActivityPaused in onStop.
        PrivilixApplication.mainActivityResumed()
        var order: String
        // Same id-to-tag mapping as in onCreate. Here the value selects the matching tab in the
        // chat fragment's TabLayout, whose tabs carry these strings as tags.
        if (intent?.extras != null && intent?.extras?.containsKey("discussionTypeId") == true) {
            val discussionId = intent?.extras?.getInt("discussionTypeId") ?: 0
            order = when (discussionId) {
                1 -> "legal"
                2 -> "medicine"
                3 -> "accounting"
                4 -> "psychology"
                5 -> "stylist"
                6 -> "fitness"
                7 -> "children"
                else -> "all"
            }

            // The extra is cleared, 1.5 seconds later, only when the chat fragment exists and its
            // view holds tabChats; otherwise it stays and the next resume tries again.
            val findChatFragment = supportFragmentManager.findFragmentByTag(CHAT_KEY)
            if (findChatFragment != null) {
                openChat(true)
                val tabs = findChatFragment.view?.findViewById<TabLayout>(com.privilix.privilix.R.id.tabChats)
                if (tabs != null) {
                    // getTabIndex returns -1 when no tab carries the tag, and then no tab is
                    // selected.
                    val index = getTabIndex(order, tabs)
                    if (index != -1) {
                        if (tabs.getTabAt(index)?.isSelected != true) {
                            tabs.getTabAt(index)?.select()
                        }
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        intent.removeExtra("discussionTypeId")
                    }, 1500)
                }
            }
        }
        // Opens LockActivity with type 4 when a passcode is set and the application allows the
        // lock dialog. This never happens on the first resume or right after an activity result,
        // because firstLaunch is true then.
        if (!firstLaunch && PrivilixApplication.mayShowLockDialog() && LockManager.getInstance() != null && LockManager.getInstance().appLock != null) {
            if (LockManager.getInstance().appLock.isPasscodeSet) {
                val intent = Intent(this, LockActivity::class.java)
                intent.putExtra("type", 4)
                startActivity(intent)
            }
        }
        if (firstLaunch) {
            updateApp()
            firstLaunch = false
        }
        // Missing or non-validated credentials start a refresh; refreshAccessToken itself does
        // nothing without a stored refresh token.
        if (storage != null) {
            val credentials = storage.credentials
            if (credentials == null || !credentials.isValidate) refreshAccessToken()
        }
        // Gives both listeners the current socket state, so their indicators are correct after the
        // screen returns.
        if (onSocketConnectListenerMain != null) onSocketConnectListenerMain!!.onSocketConnect(socketClient.isConnected())
        if (onSocketConnectListener != null) onSocketConnectListener!!.onSocketConnect(socketClient.isConnected())
        // Sent on every resume; the reply is ignored.
        sendDeviceInfo()
        registerConnectedReceiver()
        // Pairs with the unsubscribe in onPause, as the receiver does.
        keyboardWatcher?.subscribe()
        updateNotification()
        KeyboardHelper.hideKeyboard(currentFocus, this)
        // A flexible update that finished downloading while the screen was away can only be
        // installed from the snackbar, so its state is checked again on each resume.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                notifyUser()
            }
        }
        updateNewMessageCount()

        // Reloads the profile, cards and discussion types. The discussion-type reply leads on to
        // loadChats through onDiscussionsSuccess.
        downloadProfileAndTariff()
        loadRequestsEvents()
        dataManagerDiscussions?.getDiscussionsActiveType()
        mainVM.checkAchievements()
    }

    /**
     * Registers this activity for install-state updates before asking for update info, so
     * onStateUpdate sees the download finish. A flexible update is requested only when one is
     * available and that type is allowed.
     */
    private fun checkAppForUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager?.registerListener(this)
        val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
        appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                requestUpdate(appUpdateInfo)
            }
        }
    }

    /**
     * Starts the Play flexible update flow with REQUEST_FOR_UPDATE. A SendIntentException is
     * printed and the update is not started.
     */
    private fun requestUpdate(appUpdateInfo: AppUpdateInfo) {
        try {
            appUpdateManager?.startUpdateFlowForResult(
                appUpdateInfo,
                AppUpdateType.FLEXIBLE,
                this,
                REQUEST_FOR_UPDATE
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs only from the first onResume. When Play reports a developer-triggered update already in
     * progress, the immediate update flow is started again so it can continue.
     */
    private fun updateApp() {
        val appUpdateInfo = appUpdateManager?.appUpdateInfo
        appUpdateInfo?.addOnSuccessListener { appUpdate ->
            if (appUpdate.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdate,
                        AppUpdateType.IMMEDIATE,
                        this,
                        REQUEST_FOR_FLEXIBLE_UPDATE
                    )
                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shows an indefinite snackbar on the bottom bar. Its restart action calls completeUpdate,
     * which installs the downloaded update and restarts the app, and then stops listening for
     * install states.
     */
    private fun notifyUser() {
        Snackbar.make(findViewById(R.id.bottomNavView), R.string.restart_to_update, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.action_restart) {
                appUpdateManager?.completeUpdate()
                appUpdateManager?.unregisterListener(this)
            }.show()
    }

    /**
     * Undoes the receiver and keyboard subscription made in onResume. The socket callback stays
     * until onStop, so events still arrive while the activity is paused but visible.
     */
    override fun onPause() {
        super.onPause()
        if (currentFocus != null) KeyboardHelper.hideKeyboard(currentFocus, this)
        if (broadcastReceiver != null) unregisterReceiver(broadcastReceiver)
        keyboardWatcher?.unsubscribe()
    }

    /**
     * Removing the callback here means a stopped screen gets no socket events until onResume adds
     * it back.
     */
    override fun onStop() {
        super.onStop()
        SocketClient.removeCallback(this)
        PrivilixApplication.mainActivityPaused()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // addFragments reads this back when the activity is recreated.
        outState.putString(FRAGMENT_ID_KEY, currentFragmentId)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the stored news position to -1, as fillViewPager does on start.
        AppStorage.saveNewsPosition(this@MainActivity, "", -1)
        appUpdateManager?.unregisterListener(this)
        keyboardWatcher?.unsubscribe()
    }

    private fun addFragments(savedInstanceState: Bundle?) {
        // On a fresh start every fragment is added hidden in one transaction, and then chat is
        // shown, so chat is always the opening tab.
        if (savedInstanceState == null) {
            createFragments()
            currentFragmentId = CHAT_KEY
            val transaction = supportFragmentManager.beginTransaction()
            for (key in fragments.keys) {
                transaction.add(R.id.fragment_container_view, fragments[key]!!, key)
                    .hide(fragments[key]!!)
            }
            transaction.show(fragments[currentFragmentId]!!)
            transaction.commit()
        } else {
            // After recreation the fragment manager has already restored the fragments. Those
            // tagged with a tab key are reused, and any other restored fragment is removed.
            val keys = listOf(CHAT_KEY, CARDS_KEY)
            fragments = linkedMapOf()
            for (fragment in supportFragmentManager.fragments) {
                if (fragment?.tag != null && keys.contains(fragment.tag)) {
                    fragments[fragment.tag!!] = fragment
                } else {
                    supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                }
                // Restored fragments are cast back, so the typed fields point at the instances the
                // manager holds rather than at new ones.
                if (fragment.tag == CARDS_KEY) {
                    cardsFragment = fragment as CardsFragment
                } else if(fragment.tag == CHAT_KEY) {
                    chatFragment = fragment as ChatMainFragment
                }
            }
            val transaction = supportFragmentManager.beginTransaction()
            // A tab fragment missing from the restored set is created and added hidden, so both
            // keys are in the map before a tab is shown.
            if (!fragments.containsKey(CHAT_KEY)) {
                chatFragment = ChatMainFragment()
                fragments[CHAT_KEY] = chatFragment
                transaction.add(R.id.fragment_container_view, fragments[CHAT_KEY]!!, CHAT_KEY)
                    .hide(fragments[CHAT_KEY]!!)
            }
            if (!fragments.containsKey(CARDS_KEY)) {
                cardsFragment = CardsFragment()
                fragments[CARDS_KEY] = cardsFragment
                transaction.add(R.id.fragment_container_view, fragments[CARDS_KEY]!!, CARDS_KEY)
                    .hide(fragments[CARDS_KEY]!!)
            }
            // Falls back to chat when no tab id was saved.
            currentFragmentId = savedInstanceState.getString(FRAGMENT_ID_KEY, CHAT_KEY) ?: CHAT_KEY
            // commitAllowingStateLoss lets this run even if the state has already been saved, at
            // the cost of losing the transaction if the state is restored later.
            transaction.show(fragments[currentFragmentId]!!).commitAllowingStateLoss()
        }
        // This runs before setUpNavigation adds the listener, so it only marks the chat item as
        // selected and switches no fragment.
        findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId =
            R.id.chatMainFragment
    }

    /**
     * Chat is inserted first, then cards; changeFragment's lookup by position depends on this
     * insertion order.
     */
    private fun createFragments() {
        cardsFragment = CardsFragment()
        chatFragment = ChatMainFragment()
        fragments = mutableMapOf(
            CHAT_KEY to chatFragment,
            CARDS_KEY to cardsFragment
        )
    }

    /**
     * Hides the visible fragment, shows the given one, then finds its key by position. In the
     * chat-then-cards map, values.indexOf(cardsFragment) is 1, and keys.elementAt(1) is the cards
     * key. Nothing happens when no fragment is visible or the target is already the visible one.
     */
    private fun changeFragment(fragment: Fragment) {
        val currentFragment = supportFragmentManager.fragments.firstOrNull { it.isVisible }
        if (currentFragment != null && fragment != currentFragment) {
            supportFragmentManager.beginTransaction()
                .hide(currentFragment)
                .show(fragment)
                .commit()
            val fragmentIndex = fragments.values.indexOf(fragment)
            currentFragmentId = fragments.keys.elementAt(fragmentIndex)
        }
    }

    /**
     * Sends the push token again on every socket connect, so the server has it for each new
     * connection.
     */
    override fun onConnect() {
        sendPushToken()
    }

    override fun initActionBar(actionBar: ActionBar) {
        abActionBar = actionBar
        abActionBar?.hideActionBar()
    }

    /**
     * Any result, including those of the update flows, sets firstLaunch. The next onResume then
     * reruns updateApp and skips the lock screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        firstLaunch = true
    }

    /**
     * Listens for CONNECTIVITY_ACTION broadcasts. When a broadcast's extras hold networkInfo and
     * the network is available, it reloads stickers and marketplace settings and refreshes
     * credentials that are present but not valid.
     */
    private fun registerConnectedReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.extras != null) {
                    if (intent.extras!!["networkInfo"] != null) {
                        if (Utils.isNetworkAvailable(this@MainActivity)) {
                            downloadStickers()
                            downloadMarketplaceSettings()
                            if (storage != null) {
                                if (storage.credentials != null && storage.credentials.isNotValidate) refreshAccessToken()
                            }
                        }
                    }
                }
            }
        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    /**
     * A null icon tint list keeps the icons' own colours instead of the bar's tint. Each selection
     * maps the item's title to a tab fragment and shows it; returning true lets the bar highlight
     * the item.
     */
    private fun setUpNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavView).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bottomNavView)
            .setOnNavigationItemSelectedListener { item ->
                val fragment = fragments[item.toString()]!!
                changeFragment(fragment)
                true
            }
    }

    /**
     * The push token is fetched asynchronously and registered on the socket once it arrives.
     */
    private fun sendPushToken() {
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            socketClient.registrationDevice(token)
        }
    }

    /**
     * Reads the shortcut page before fillViewPager uses it, then sets the cards badge from stored
     * requests.
     */
    private fun initViews() {
        currentItem = storage.shortcutNumber
        fillViewPager()
        updateRequestCount()
    }

    @SuppressLint("RtlHardcoded")
    fun setVisibilityAudio(state: Boolean) {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        if (state) {
            params.bottomMargin = ConverterHelper.getPxFromDp(this, 30)
        } else {
            params.bottomMargin = ConverterHelper.getPxFromDp(this, -10)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun fillViewPager() {
        AppStorage.saveNewsPosition(this@MainActivity, "", -1)
        // The launcher shortcut's page. Posted, so it comes after onResume has opened the chat
        // for the discussionTypeId that the splash screen always hands on.
        when (currentItem) {
            1 -> findViewById<BottomNavigationView>(R.id.bottomNavView).post { openNews() }
            // 2, benefits, has no screen: the main screen stays as it opens
            3 -> findViewById<BottomNavigationView>(R.id.bottomNavView).post { openCards() }
        }
    }

    /**
     * The send is fire-and-forget: both callbacks are empty, so a failed send is neither retried
     * nor reported.
     */
    private fun sendDeviceInfo() {
        val infoDevice = SendMessagesUtils.createDeviceInfo(this@MainActivity)
        getPrivilixApiService().sendDeviceInfo(infoDevice).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            }
        })
    }

    /**
     * Clears local data first, then starts the login screen with CLEAR_TASK and finishes this
     * activity with a fade.
     */
    fun logout() {
        DatabaseUtils.logoutAndClearDB(this@MainActivity)
        val intent = Intent(this, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Posted to the UI thread so worker threads can call it. The isShowing check prevents a second
     * show, and a finishing activity never shows the dialog.
     */
    fun showSpinner() {
        runOnUiThread {
            if (spinnerDialog != null) {
                if (!spinnerDialog!!.isShowing && !isFinishing) spinnerDialog!!.show()
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing, on the UI thread, and never while the activity is
     * finishing.
     */
    fun hideSpinner() {
        runOnUiThread {
            if (spinnerDialog != null) {
                if (spinnerDialog!!.isShowing && !isFinishing) spinnerDialog!!.dismiss()
            }
        }
    }

    /**
     * Tells both socket listeners on the UI thread, because socket events may arrive on another
     * thread.
     */
    private fun showDisconnectSocket() {
        runOnUiThread {
            onSocketConnectListenerMain?.onSocketConnect(false)
            onSocketConnectListener?.onSocketConnect(false)
        }
    }

    private fun showConnectSocket() {
        runOnUiThread {
            onSocketConnectListenerMain?.onSocketConnect(true)
            onSocketConnectListener?.onSocketConnect(true)
        }
    }

    /**
     * Counts stored requests with no complete_date. For example, 3 open requests set the cards
     * badge to 3, and 0 clears the number and hides the badge. The sort does not change the count,
     * and the Realm instance is closed before returning.
     */
    fun updateRequestCount() {
        val realm = Realm.getDefaultInstance()
        val setR: RealmResults<Request?> = realm.where(Request::class.java)
            .isNull("complete_date")
            .sort("created_at", Sort.DESCENDING).findAll()
        val badgeDrawable =
            findViewById<BottomNavigationView>(R.id.bottomNavView).getOrCreateBadge(R.id.cardsFragment)
        badgeDrawable.verticalOffset = 4
        if (setR.size > 0) {
            badgeDrawable.number = setR.size
        } else {
            badgeDrawable.clearNumber()
        }
        badgeDrawable.isVisible = setR.size > 0
        realm.close()
    }

    /**
     * Hops to the UI thread before touching the badges.
     */
    override fun updateChatCountCallback() {
        runOnUiThread { updateNewMessageCount() }
    }

    /**
     * Recomputes the chat badge and then tells the chat search model to refresh its tab counts.
     */
    fun updateNewMessageCount() {
        updateChatCount()
        viewModel.setTabCount(true)
    }

    /**
     * Adds the general chat count and seven per-topic counts; for example, 2 general plus 3 legal
     * gives 5, shown on the chat badge and the launcher icon. At zero it hides and removes the
     * badge, clears the launcher count and cancels all of this app's notifications. Any exception
     * is swallowed, so a failure leaves the previous badges in place.
     */
    private fun updateChatCount() {
        try {
            val unreadCount = StorageRepositoryImpl(this).getChatCount() +
                    StorageRepositoryImpl(this).getChatLegalCount() +
                    StorageRepositoryImpl(this).getChatMedicineCount() +
                    StorageRepositoryImpl(this).getChatAccountingCount() +
                    StorageRepositoryImpl(this).getChatPsychCount() +
                    StorageRepositoryImpl(this).getChatStylistCount() +
                    StorageRepositoryImpl(this).getChatFitnessCount() +
                    StorageRepositoryImpl(this).getChatChildrenCount()

            val badgeDrawable =
                findViewById<BottomNavigationView>(R.id.bottomNavView).getOrCreateBadge(
                    R.id.chatMainFragment
                )
            badgeDrawable.verticalOffset = 4
            if (unreadCount > 0) {
                badgeDrawable.number = unreadCount
            } else {
                badgeDrawable.clearNumber()
            }
            badgeDrawable.isVisible = unreadCount > 0
            if (unreadCount > 0) {
                ShortcutBadger.applyCount(this, unreadCount)
            } else {
                val notificationManager =
                    this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancelAll()
                findViewById<BottomNavigationView>(R.id.bottomNavView).removeBadge(R.id.chatMainFragment)
                ShortcutBadger.removeCount(this)
            }
        } catch (e: Exception){

        }
    }

    fun addWebView(messageId: String, messageContent: String) {
        DocPreview(messageId, messageContent).execute()
    }

    /**
     * Cancels only the notification with id 1; other notifications stay.
     */
    private fun updateNotification() {
        val nMgr = NotificationManagerCompat.from(this)
        nMgr.cancel(1)
    }

    /**
     * To show, the bar is made visible and, while it is under 55 pixels tall, animated from 0 to
     * 55 dp. To hide, it is animated from 55 dp to 0 and set GONE only when the animation ends, so
     * it collapses before it disappears.
     */
    fun isShowTabLayout(needShow: Boolean) {
        if (needShow) {
            findViewById<BottomNavigationView>(R.id.bottomNavView).visibility = BottomNavigationView.VISIBLE
            if (findViewById<BottomNavigationView>(R.id.bottomNavView).height < 55) {
                AnimationHelper.getAnimatorSetForPager(
                    findViewById<BottomNavigationView>(R.id.bottomNavView),
                    0,
                    ConverterHelper.getPxFromDp(
                        findViewById<BottomNavigationView>(R.id.bottomNavView).context,
                        55
                    )
                ).start()
            }
        } else {
            val animatorSet: AnimatorSet = AnimationHelper.getAnimatorSetForPager(
                findViewById<BottomNavigationView>(R.id.bottomNavView),
                ConverterHelper.getPxFromDp(
                    findViewById<BottomNavigationView>(R.id.bottomNavView).context,
                    55
                ), 0
            )
            animatorSet.start()
            // Adding the listener after start() still works, because the animation runs over later
            // frames and calls onAnimationEnd at its end.
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<BottomNavigationView>(R.id.bottomNavView).visibility = BottomNavigationView.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * With a stored first name, the message is the name, a comma and the call_success text.
     * Without one, the call_success text is returned with its first letter upper-cased in the
     * default locale.
     */
    private val callSuccessMessage: String
        @SuppressLint("DefaultLocale")
        get() {
            var name = ""
            if (storage != null && storage.profile != null && storage.profile.firstName != null) {
                name = storage.profile.firstName
            }
            var message: String = if ("" != name) {
                name + ", " + getString(R.string.call_success)
            } else {
                getString(R.string.call_success).substring(0, 1)
                    .uppercase(Locale.getDefault()) + getString(
                    R.string.call_success
                ).substring(1)
            }
            return message
        }

    private fun downloadStickers() {
        // Runs only when dataManager was created in onCreate.
        if (dataManager != null) dataManager!!.getStickers()
    }

    fun downloadStickersById(oldVersion: String?) {
        // Passes the caller's old version, which may be null, straight to the data manager.
        dataManager?.getStickersByID(oldVersion)
    }

    fun loadRequestsEvents() {
        dataManager?.getRequestsEvents()
    }

    /**
     * Loads and stores the profile; a blocked profile gets an alert whose OK button logs out. A
     * tariff or service object in the same reply is stored too, and registered listeners get the
     * profile and tariff. The cards fragment is told on any successful reply, even one with an
     * empty body. A 401 logs out at once, and network failures are ignored.
     */
    fun downloadProfileAndTariff() {
        getPrivilixApiService().getProfile().enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        val jsonObject = response.body()!!
                        val profile = Gson().fromJson(jsonObject, Profile::class.java)
                        storage.saveProfile(profile)
                        if (!isFinishing && profile.isBlocked) {
                            runOnUiThread {
                                showInfoAlert(
                                    null,
                                    getString(R.string.dialog_error_profile),
                                    getString(R.string.dialog_ok)
                                ) {
                                    logout()
                                }
                            }
                        }
                        if (onSettingsFragmentListener != null) onSettingsFragmentListener!!.onProfileLoaded(
                            profile
                        )
                        if (jsonObject["tariff"] != null) {
                            val tariff = Tariff(jsonObject["tariff"].asJsonObject)
                            storage.saveTariff(tariff)
                            if (onChatFragmentListener != null) onChatFragmentListener!!.onTariffLoaded(
                                tariff
                            )
                            if (onSettingsFragmentListener != null) onSettingsFragmentListener!!.onTariffLoaded(
                                tariff
                            )
                        }
                        if (jsonObject["service"] != null) {
                            val service = Service(jsonObject["service"].asJsonObject)
                            storage.saveNewService(service)
                        }
                    }
                    if (::cardsFragment.isInitialized) {
                        cardsFragment.onProfileUpdated()
                    }
                } else if (response.code() == 401) {
                    logout()
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
            }
        })
    }

    fun downloadMarketplaceSettings() {
        if (dataManager != null) {
            dataManager!!.getNewMarketplaceSettings()
        }
    }

    /**
     * Posts the stored phone number as src to the ring service and shows a success or error
     * dialog. The country and language values are fixed strings, and lang is set on ApiRingClient
     * itself, not on this instance.
     */
    private fun postRing() {
        val fm: MutableMap<String, String> = HashMap()
        fm["src"] = storage.profile.phoneUser
        fm["country"] = "uk"
        val api = ApiRingClient()
        ApiRingClient.lang = "uk"
        api.service.postRing(fm).enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (response.isSuccessful) showRingDialog(callSuccessMessage)
                else showRingDialog(getString(R.string.call_error))
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                showRingDialog(getString(R.string.call_error))
            }
        })
    }

    /**
     * Uses the stored refresh token with the OAuth2 refresh_token grant. On success it stores the
     * new credentials and any service, then asks SocketClient for an instance with the new token.
     * A 401 whose error field contains invalid_grant means the refresh token was rejected, and
     * unauthorized() wipes local data; other failures are only printed.
     */
    private fun refreshAccessToken() {
        if (storage != null && storage.credentials != null && storage.credentials.refreshToken != null) {
            getBaseAuthApiService()
                .refreshAccessToken(
                    BaseAuthHelper.getBaseHeaderForAuth(),
                    "refresh_token",
                    storage.credentials.refreshToken
                ).enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                        if (response.isSuccessful) {
                            val jsonObject = response.body()
                            if (jsonObject != null) {
                                val credentials = Gson().fromJson(jsonObject, Credentials::class.java)
                                storage.saveCredentials(credentials)
                                if (jsonObject["service"] != null) {
                                    val service = Service(jsonObject["service"].asJsonObject)
                                    storage.saveService(service)
                                }
                                socketClient = SocketClient.getOrCreateInstance(
                                    this@MainActivity,
                                    storage?.credentials?.accessToken
                                )
                            }
                        } else if (response.code() == 401) {
                                try {
                                    val jsonObject = JSONObject(getError(response))
                                    if (jsonObject.opt("error") != null) {
                                        val message = jsonObject.optString("error")
                                        if (message.contains("invalid_grant")) unauthorized()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        t.printStackTrace()
                    }
                })
        }
    }

    /**
     * Reads the error body line by line and joins the lines without separators. With no body it
     * returns an empty string, and an IOException part-way returns what was read so far.
     */
    private fun getError(response: Response<JsonObject?>): String {
        val stringBuilder = StringBuilder()
        val responseBody = response.errorBody()
        if (responseBody != null) {
            val inputStream = responseBody.byteStream()
            val bufferedReader = BufferedReader(InputStreamReader(inputStream))
            try {
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    stringBuilder.append(line)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return stringBuilder.toString()
    }

    /**
     * With isOpenFirstTab, chat is shown at once: the stored fragment if it is set, otherwise one
     * found by tag or a newly added one, and any exception is ignored. The final selection of the
     * chat item runs the navigation listener in every case.
     */
    fun openChat(isOpenFirstTab: Boolean = false) {
        if(isOpenFirstTab) {
            if (::chatFragment.isInitialized) {
                changeFragment(chatFragment)
            } else {
                val fragment = supportFragmentManager.findFragmentByTag(CHAT_KEY)
                try {
                    if (!::fragments.isInitialized) {
                        fragments = linkedMapOf()
                    }
                    if (fragment != null) {
                        chatFragment = fragment as ChatMainFragment
                        fragments[CHAT_KEY] = fragment
                        supportFragmentManager.beginTransaction()
                            .hide(fragments[currentFragmentId]!!)
                            .show(fragments[CHAT_KEY]!!).commitAllowingStateLoss()
                    } else {
                        chatFragment = ChatMainFragment()
                        fragments[CHAT_KEY] = chatFragment
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container_view, fragments[CHAT_KEY]!!, CHAT_KEY)
                            .commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                }
            }
        }
        findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.chatMainFragment
    }

    /**
     * Switches to the cards tab. A non-empty link goes to the cards view model's searchUrl through
     * postValue, which delivers it later on the main thread.
     */
    fun openCards(link: String? = null) {
        findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId =
            R.id.cardsFragment
        if(!link.isNullOrEmpty()) {
            viewModelCards.searchUrl.postValue(link)
        }
    }

    /**
     * Switches to cards. For a real id, meaning anything but the -1 default, it opens a
     * TasksFragment with that request_id in the cards container and posts the id to the view
     * model.
     */
    fun openRequests(requestId: Long = -1L) {
        findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId =
            R.id.cardsFragment
        if(requestId != -1L) {
            val fragment = TasksFragment()
            val bundle = Bundle()
            bundle.putLong("request_id", requestId)
            fragment.arguments = bundle
            openFragment(R.id.cards_fragment_container_view, fragment, "task_fragment", true)
            viewModelCards.requestId.postValue(requestId)
        }
    }

    /** The news list, stacked in the Tasks tab as its other screens are. */
    fun openNews() {
        findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.cardsFragment
        openFragment(R.id.cards_fragment_container_view, NewsFragment(), "news_fragment", true)
    }

    /**
     * Asks before calling. The confirm action checks the network first and shows the error dialog
     * instead of posting when the device is offline.
     */
    fun showCallDialog() {
        val yes = getString(R.string.call_question)
        val help = getString(R.string.dialog_yes)
        val no = getString(R.string.dialog_no)
        showActionAlert(yes, null, help, {
            if (Utils.isNetworkAvailable(this@MainActivity)) {
                postRing()
            } else {
                showRingDialog(getString(R.string.call_error))
            }
        }, no)
    }


    fun showRingDialog(message: String?) {
        // Skipped while finishing, so an alert is not shown on an activity that is closing.
        if (!isFinishing) {
            val buttonText = getString(R.string.dialog_ok)
            showInfoAlert(null, message, buttonText, null)
        }
    }

    fun showCancelRequestSnackbar(msg: String) {
        // Anchoring to the bar keeps the snackbar above it instead of covering it.
        Snackbar.make(findViewById<BottomNavigationView>(R.id.bottomNavView), msg, Snackbar.LENGTH_LONG)
            .setAnchorView(com.privilix.privilix.R.id.bottomNavView)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * When the socket reports it is configured, listeners are told it is connected and server time
     * is requested. The send time is kept for the reply, and that reply in turn starts the
     * currency request in onDataManagerSuccess.
     */
    override fun onConfigured() {
        showConnectSocket()
        dateBeforeRequest = Date().time
        dataManager?.getServerTime()
    }

    override fun onUnauthorized() {
        unauthorized()
    }

    /**
     * Deletes every Realm object in one transaction, opening one only if none is active, then
     * clears storage and the app lock. It logs the socket out, closes it and drops the shared
     * instance, and starts the authorization-error screen with CLEAR_TASK.
     */
    private fun unauthorized() {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        realm.deleteAll()
        realm.commitTransaction()
        realm.close()
        storage.clearStorage()
        LockManager.getInstance().disableAppLock()
        socketClient.logout()
        socketClient.closeSocket()
        SocketClient.deleteInstance()
        val intent = Intent(this, ErrorAuthorizationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDisconnect() {
        showDisconnectSocket()
    }

    /**
     * Shows the error_connected_from_another_device alert on the UI thread, unless the activity is
     * finishing; OK logs out.
     */
    override fun onDisconnectReason() {
        runOnUiThread {
            if (!isFinishing) {
                showInfoAlert(
                    null,
                    getString(R.string.error_connected_from_another_device),
                    getString(R.string.dialog_ok)
                ) {
                    logout()
                }
            }
        }
    }


    override fun onReconnect() {

    }

    /**
     * A null message is dropped. Otherwise any typing indicator is cleared, because a message has
     * arrived, and the unread badges are recomputed.
     */
    override fun onMessage(message: Message?) {
        if (message == null) return
        runOnUiThread {
            if (onSocketConnectListener != null) {
                onSocketConnectListener!!.onActionBarTyping(false)
            }
            updateNewMessageCount()
        }
    }

    /**
     * Turns the typing indicator on only for the listener in the onSocketConnectListener slot.
     */
    override fun onTyping() {
        runOnUiThread {
            if (onSocketConnectListener != null) {
                onSocketConnectListener!!.onActionBarTyping(true)
            }
        }
    }

    /**
     * The server reports a client change, so the profile and tariff are loaded again.
     */
    override fun onClientUpdated() {
        downloadProfileAndTariff()
    }

    /**
     * New cards on the socket reload the request events, whose result refreshes the cards
     * fragment.
     */
    override fun onNewCards() {
        loadRequestsEvents()
    }

    /**
     * The listener is told first; the bar is hidden 100 ms after the keyboard opens and shown
     * again 100 ms after it closes.
     */
    override fun onKeyboardShow() {
        if (findViewById<BottomNavigationView>(R.id.bottomNavView) != null) {
            onSocketConnectListener?.onKeyboardShow(true)
            findViewById<BottomNavigationView>(R.id.bottomNavView).postDelayed({
                findViewById<BottomNavigationView>(R.id.bottomNavView).visibility = View.GONE
            }, 100)
        }
    }

    override fun onKeyboardHide() {
        if (findViewById<BottomNavigationView>(R.id.bottomNavView) != null) {
            onSocketConnectListener?.onKeyboardShow(false)
            findViewById<BottomNavigationView>(R.id.bottomNavView).postDelayed({
                findViewById<BottomNavigationView>(R.id.bottomNavView).visibility = View.VISIBLE
            }, 100)
        }
    }

    override fun onLanguageClick(language: String?) {
    }

    override fun onMessageBotStatus(status: String) {

    }

    override fun onRequestOpen(requestId: Long) {
    }

    // request codes reported by DataManager
    override fun onDataManagerSuccess(requestCode: Int, `object`: Bundle?) {
        // Results are chained by request code. Server time is saved and then AWAD currencies are
        // requested, whose reply is saved in turn. Marketplace settings go to the database and
        // then to the chat listener, and request events refresh the cards fragment. A null bundle
        // is ignored.
        if (`object` != null) {
            if (requestCode == DataManager.ENDPOINT_MARKETPLACE_SETTINGS) {
                DatabaseUtils.saveMarketplaceSettingsInDB(`object`.getSerializable("marketplace_settings") as ArrayList<MarketplaceSettings>?)
                onMarketplaceSettingsListenerChat?.onMarketplaceLoaded()
            } else if (requestCode == DataManager.ENDPOINT_SERVER_TIME) {
                DatabaseUtils.saveServerTimeInDB(
                    `object`.getSerializable("server_time") as Date?,
                    dateBeforeRequest,
                    findViewById<BottomNavigationView>(R.id.bottomNavView).context
                )
                dataManager?.getAWADCurrency()
            } else if (requestCode == DataManager.ENDPOINT_AWAD_CURRENCIES) {
                saveAWADCurrencyInDB(
                    `object`.getSerializable("awad_currencies") as ArrayList<CurrencyAWAD>?,
                    findViewById<BottomNavigationView>(R.id.bottomNavView).context
                )
            } else if (requestCode == DataManager.ENDPOINT_REQUESTS_EVENTS) {
                if (::cardsFragment.isInitialized) {
                    cardsFragment.onCardsUpdated()
                }
            }
        }
    }

    /**
     * Upserts each currency by primary key in one transaction. Any non-null list, even an empty
     * one, sets the saved currency to UAH when none is saved yet. A null list writes nothing, but
     * the transaction is still committed and the instance closed.
     */
    private fun saveAWADCurrencyInDB(currency: ArrayList<CurrencyAWAD>?, context: Context) {
        val realm = Realm.getDefaultInstance()
        if (!realm.isInTransaction) {
            realm.beginTransaction()
        }
        if (currency != null && currency.size > 0) {
            for (item in currency) {
                realm.copyToRealmOrUpdate(item)
            }
        }
        if (currency != null) {
            val oldCurrency = AppStorage.getAWADCurrency(context)
            if (oldCurrency.isNullOrEmpty()) {
                AppStorage.saveAWADCurrency(context, "UAH")
            }
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Returns the index of the first tab whose tag equals order, or -1 if there is none. For
     * example, tags all, legal, medicine with order "legal" give 1.
     */
    private fun getTabIndex(order: String, tabLayout: TabLayout): Int {
        var index = -1
        for (i in 0 until tabLayout.tabCount) {
            if (tabLayout.getTabAt(i)?.tag == order) {
                index = i
                break
            }
        }
        return index
    }

    override fun onDataManagerError(requestCode: Int, `object`: Bundle?) {
        // When loading marketplace settings fails, the copies already in Realm are passed to
        // setupMpUrls instead, highest sortWeight first.
        if (requestCode == DataManager.ENDPOINT_MARKETPLACE_SETTINGS) {
            val realm = Realm.getDefaultInstance()
            val marketplaceSettings = realm.where(MarketplaceSettings::class.java)
                .sort("sortWeight", Sort.DESCENDING).findAll()
            if (marketplaceSettings != null) {
                for (item in marketplaceSettings) {
                    OwnUtils.setupMpUrls(item)
                }
            }
            realm.close()
        }
    }

    /**
     * Fragments register here for profile and tariff results. The remove methods clear the slot
     * whoever set it, so a fragment should remove only its own registration.
     */
    fun setOnChatFragmentListener(onChatFragmentListener: OnChatFragmentListener?) {
        this.onChatFragmentListener = onChatFragmentListener
    }

    fun removeOnChatFragmentListener() {
        onChatFragmentListener = null
    }

    fun setOnSettingsFragmentListener(onSettingsFragmentListener: OnSettingsFragmentListener?) {
        this.onSettingsFragmentListener = onSettingsFragmentListener
    }

    fun removeOnSettingsFragmentListener() {
        onSettingsFragmentListener = null
    }

    fun removeOnMarketplaceSettingsListenerChat() {
        onMarketplaceSettingsListenerChat = null
    }

    fun setOnMarketplaceSettingsListenerChat(onMarketplaceSettingsListenerChat: OnMarketplaceSettingsListener?) {
        this.onMarketplaceSettingsListenerChat = onMarketplaceSettingsListenerChat
    }

    fun removeOnSocketConnectListener() {
        onSocketConnectListener = null
    }

    fun setOnSocketConnectListener(onSocketConnectListener: OnSocketConnectListener?) {
        this.onSocketConnectListener = onSocketConnectListener
    }

    fun removeOnSocketConnectListenerMain() {
        onSocketConnectListenerMain = null
    }

    fun setOnSocketConnectListenerMain(onSocketConnectListenerMain: OnSocketConnectListener?) {
        this.onSocketConnectListenerMain = onSocketConnectListenerMain
    }

    /**
     * Requests page 1 of discussions for each stored discussion type, using the profile token or
     * an empty string. The last flag is true only for the final type; with 3 types, only index 2
     * passes true.
     */
    private fun loadChats() {
        val discussionTypes = DataBaseHelper().getDiscussionTypeFromDB()
        val profile = AppStorage(this).profile

        discussionTypes.forEachIndexed { index, discussionType ->
            dataManagerDiscussions?.getDiscussions(
                profile?.token.orEmpty(),
                discussionType.id,
                1,
                index == discussionTypes.size - 1
            )
        }
    }

    override fun onStateUpdate(state: InstallState) {
        // Only a finished download is acted on, by offering the restart snackbar.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            notifyUser()
        }
    }

    override fun onDiscussionsSuccess(requestCode: Int, `object`: Bundle?) {
        // Only the discussion-type reply is handled; it starts the per-type discussion loads.
        when (requestCode) {
            DataManagerDiscussions.ENDPOINT_DISCUSSIONS_TYPE -> {
                loadChats()
            }
        }
    }

    override fun onDiscussionsError(requestCode: Int, `object`: Bundle?) {
    }

    override fun onHistoryLoaded(itemSize: Int, itemsLoaded: Int) {
    }

    interface OnFragmentListener {
        fun onProfileLoaded(profile: Profile)
        fun onFragmentFocus()
        fun onTariffLoaded(tariff: Tariff)
    }

    /**
     * Receives the tariff from downloadProfileAndTariff while registered through
     * setOnChatFragmentListener.
     */
    interface OnChatFragmentListener {
        fun onTariffLoaded(tariff: Tariff)
    }

    /**
     * Receives the profile and tariff from downloadProfileAndTariff while registered through
     * setOnSettingsFragmentListener.
     */
    interface OnSettingsFragmentListener {
        fun onProfileLoaded(profile: Profile)
        fun onFragmentFocus()
        fun onTariffLoaded(tariff: Tariff)
    }

    /**
     * Of these methods, this class calls only onMarketplaceLoaded, after the settings are saved.
     */
    interface OnMarketplaceSettingsListener {
        fun onProfileLoaded(profile: Profile)
        fun onFragmentFocus()
        fun onLegalMessagesCountLoaded(legalCount: Int)
        fun onMedicineMessagesCountLoaded(medicineCount: Int)
        fun onAccountingMessagesCountLoaded(accountingCount: Int)
        fun onAtmButtonsLoaded()
        fun onMarketplaceLoaded()
    }

    /**
     * The request codes go to startUpdateFlowForResult. Their results come back through
     * onActivityResult, which does not check the code. FRAGMENT_ID_KEY is the bundle key for the
     * shown tab.
     */
    companion object {
        private const val REQUEST_FOR_UPDATE = 292
        private const val REQUEST_FOR_FLEXIBLE_UPDATE = 293

        private const val FRAGMENT_ID_KEY = "fragment_name"
    }
}
