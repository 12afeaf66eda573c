/*
 * Shows news rubrics as tabs and the chosen rubric's articles, fetched page by page from the news
 * service into the Realm database and displayed from there. loadRubrics fills the tabs; selecting
 * a tab sets rubricId, rebinds the Realm observation in showNews and requests page 1, and reaching
 * the list's bottom requests the next page. Network pages are only written to the database, and
 * the RealmLiveData observer copies them into the adapter's list, so rubricId, page, lastPage and
 * loading are the shared state. A clicked article opens NewsAboutActivity for a result, which
 * either sets a marketplace value on the activity-scoped ChatSearchObservable or sends a chat
 * message and opens the chat.
 */
package com.privilix.privilix.ui.fragments.news

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privilix.privilix.R
import com.privilix.privilix.api.NewsClient
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.entities.news.ActionNewsMeta
import com.privilix.privilix.entities.news.NewsRubricV2
import com.privilix.privilix.entities.news.NewsV2
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.interfaces.OnArticleListener
import com.privilix.privilix.socket.SocketClient
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.NewsAboutActivity
import com.privilix.privilix.ui.adapters.ArticleNewsListAdapter
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.ui.fragments.chat.ChatSearchObservable
import com.privilix.privilix.utils.OwnUtils
import com.privilix.privilix.utils.SendMessagesUtils
import com.privilix.privilix.utils.database.DataBaseHelper
import com.privilix.privilix.utils.database.RealmLiveData
import io.realm.Realm
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

/**
 * The news list of the "action.news" shortcut, in the Tasks tab: the rubrics as tabs and the chosen
 * rubric's news a page at a time. An article opens NewsAboutActivity, whose action comes back here:
 * a marketplace place goes to the Tasks tab through ChatSearchObservable, a message to the chat.
 */
class NewsFragment : BaseFragment(), OnArticleListener {

    /**
     * The host must be MainActivity: the first use casts and throws otherwise.
     */
    private val mainActivity by lazy { activity as MainActivity }
    private val chatSearchObservable: ChatSearchObservable by activityViewModels()
    /**
     * One Realm instance opened with the fragment and closed in onDestroy; both the live query in
     * showNews and the message write in sendToChat use it.
     */
    private val realm: Realm = Realm.getDefaultInstance()
    /**
     * The adapter's backing list, replaced wholesale by the Realm observer rather than appended to
     * page by page.
     */
    private val articles = ArrayList<NewsV2>()
    private lateinit var adapter: ArticleNewsListAdapter
    private var rubricId: String? = null
    private var news: RealmLiveData<NewsV2>? = null
    /**
     * Last page stored for the current rubric; a tab change leaves it as it was until that
     * rubric's page 1 comes back.
     */
    private var page = 1
    /**
     * Set when a page comes back empty; it stops next-page requests until another tab is selected.
     */
    private var lastPage = false
    /**
     * Allows one request at a time across all rubrics; a request made while it is set is dropped,
     * not queued.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.llHome).setOnClickListener { mainActivity.onBackPressed() }
        adapter = ArticleNewsListAdapter(articles, this, requireContext())
        val rvNews = view.findViewById<RecyclerView>(R.id.rvNews)
        rvNews.layoutManager = LinearLayoutManager(requireContext())
        rvNews.adapter = adapter
        rvNews.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event while the list sits at its bottom, so repeated calls
                // rely on the loading and lastPage checks in loadNews.
                if (!recyclerView.canScrollVertically(1)) loadNews(page + 1)
            }
        })
        view.findViewById<TabLayout>(R.id.tlRubrics).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // TabLayout selects the first tab added to it by itself, so this also runs for the
                // first rubric added in loadRubrics; the tag is the rubric id set there.
                rubricId = tab.tag as String?
                lastPage = false
                // showNews runs before the request so the list switches at once to what is already
                // saved for this rubric.
                showNews()
                loadNews(1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        loadRubrics()
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    /** New news are counted from the start of the events period chosen in the settings. */
    private fun loadRubrics() {
        // A null or unrecognised stored value falls through to the 7-day case.
        val days = when (AppStorage.getEventsTime(requireContext())) {
            "все" -> null
            "месяц" -> 30
            else -> 7
        }
        // The Long literal keeps the product in Long: 30 days is 2,592,000,000 ms, above Int's
        // maximum; 7 days gives now minus 604,800,000 ms, and the all-time case sends the epoch.
        val from = Date(if (days == null) 0 else System.currentTimeMillis() - days * 86_400_000L)
        lifecycleScope.launch {
            try {
                val response = NewsClient.getNewsAuthService()
                    .getRubrics(null, OwnUtils.getTariffID(requireContext()), DateHelper.convertDateToServerFormat(from))
                // A missing body or result leaves the tabs empty and nothing saved; exceptions are
                // only printed.
                val rubrics = response.body()?.result ?: return@launch
                DataBaseHelper().saveNewsV2RubricInDB(Gson().toJsonTree(rubrics).asJsonArray)
                val tabs = requireView().findViewById<TabLayout>(R.id.tlRubrics)
                // The heaviest sortWeight comes first, so it becomes the auto-selected first tab.
                for (rubric in rubrics.sortedByDescending(NewsRubricV2::sortWeight)) {
                    tabs.addTab(tabs.newTab().setText(rubric.name).setTag(rubric.id))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun loadNews(nextPage: Int) {
        val rubric = rubricId ?: return
        // Page 1 always passes the lastPage check, so a newly chosen rubric starts even after the
        // previous one ran out; only the loading flag can block it.
        if (loading || (nextPage > 1 && lastPage)) return
        loading = true
        lifecycleScope.launch {
            try {
                val response = NewsClient.getNewsAuthService()
                    .getNews(null, rubric, OwnUtils.getTariffID(requireContext()), nextPage)
                val items = response.body()?.result
                // A page that returns after the tab changed is discarded, so it can't move page or
                // lastPage for the new rubric.
                if (items != null && rubric == rubricId) {
                    page = nextPage
                    lastPage = items.isEmpty()
                    // Saving is what updates the screen: the observer bound in showNews sees the
                    // new rows.
                    DataBaseHelper().saveNewsV2InDB(Gson().toJsonTree(items).asJsonArray, rubric)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Cleared on success and failure alike, before the retry below, so that call isn't
            // blocked by the flag. Example: page 3 of rubric A is loading when B is chosen; B's
            // loadNews(1) is dropped, A's page is discarded, then B's page 1 is fetched here.
            loading = false
            // The rubric changed while this page loaded, so the new rubric's first page was skipped
            if (rubric != rubricId) loadNews(1)
        }
    }

    /** The chosen rubric's saved news, newest first, kept up to date as pages are saved. */
    private fun showNews() {
        // Dropping the old observer keeps the previous rubric's updates from refilling the list.
        news?.removeObservers(viewLifecycleOwner)
        // Without a rubric the method returns here, leaving news on the old query with no
        // observer.
        news = DataBaseHelper().findNewsByRubric(realm, rubricId ?: return).also {
            it.observe(viewLifecycleOwner) { saved ->
                articles.clear()
                articles.addAll(saved)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onItemClick(id: String, position: Int) {
        // The tapped position is saved in AppStorage under the article id before the article
        // opens.
        AppStorage.saveNewsPosition(requireContext(), id, position)
        startActivityForResult(Intent(requireContext(), NewsAboutActivity::class.java).putExtra(NewsAboutActivity.NEWS_ID, id), REQUEST_NEWS)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Anything other than an OK result for REQUEST_NEWS carrying data is ignored.
        if (requestCode != REQUEST_NEWS || resultCode != Activity.RESULT_OK || data == null) return
        // The extras are renamed to snake_case JSON keys and then parsed by Gson into
        // ActionNewsMeta, instead of being set on it field by field.
        val meta = JsonObject().apply {
            addProperty("id", data.getStringExtra("id"))
            addProperty("name", data.getStringExtra("name"))
            addProperty("city", data.getStringExtra("city"))
            addProperty("country", data.getStringExtra("country"))
            // city_id is added only when the extra exists, so a missing city id stays absent
            // rather than becoming the default 0.
            if (data.hasExtra("cityId")) addProperty("city_id", data.getIntExtra("cityId", 0))
            addProperty("date_from", data.getStringExtra("dateFrom"))
            addProperty("date_to", data.getStringExtra("dateTo"))
        }
        // The three marketplace keys set a value on the activity-scoped ChatSearchObservable; any
        // other key, or none, needs a message extra and otherwise does nothing.
        when (data.getStringExtra("key")) {
            "hotels" -> chatSearchObservable.onMPHotel.value = Gson().fromJson(meta, ActionNewsMeta::class.java)
            "restaurants" -> chatSearchObservable.onMPRestaurant.value = Gson().fromJson(meta, ActionNewsMeta::class.java)
            "afisha" -> chatSearchObservable.onMPAfisha.value = Gson().fromJson(meta, ActionNewsMeta::class.java)
            else -> sendToChat(data.getStringExtra("message") ?: return, data.getStringExtra("intent"))
        }
    }

    /** The message goes out as the chat sends its own (to the bot when there is an intent); then the chat opens on "all". */
    private fun sendToChat(text: String, intent: String?) {
        val message = Message(IContract.IMessage.IType.TEXT, text, UUID.randomUUID().toString(), Date())
        // The stored id is set to the message's hash before the write.
        message.`realmSet$_id`(message.hash)
        // The message is written locally before any sending, so it is stored even when there is no
        // socket.
        realm.executeTransaction { realm.copyToRealmOrUpdate(message) }
        val socket = SocketClient.getInstance()
        when {
            // Without a socket the message goes to the offline store instead of being sent.
            socket == null -> SendMessagesUtils.saveMessageWithoutInternet(message, requireContext())
            intent != null -> socket.sendNewBotMessage(message, intent)
            else -> socket.sendMessage(message, -1, -1)
        }
        // The stored tab, the fragment result and openChat together make the chat appear on its
        // all tab.
        StorageRepositoryImpl(requireContext()).setChatActiveTab("all")
        setFragmentResult("changedDiscussionType", bundleOf("discussionType" to "all", "isCreated" to false))
        mainActivity.openChat()
    }

    companion object {
        private const val REQUEST_NEWS = 111
    }
}
