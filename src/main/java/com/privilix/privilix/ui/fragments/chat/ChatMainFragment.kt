package com.privilix.privilix.ui.fragments.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.StorageRepositoryImpl
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.fragments.chat.mailing.ChatMailingFragment
import com.privilix.privilix.ui.fragments.discussions.DiscussionChatFragment
import com.privilix.privilix.utils.openFragment

import dagger.hilt.android.AndroidEntryPoint

/**
 * The Chat tab: tabChats holds "all" and one tab per discussion type in progress, each tagged with
 * its key (MainActivity selects tabs by tag). The selected tab is stored as the active chat tab
 * and its unread counter is cleared while the chat is shown.
 */
@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class ChatMainFragment : Hilt_ChatMainFragment() {

    private val viewModel: ChatMainVM by viewModels()
    private val chatSearchObservable by activityViewModels<ChatSearchObservable>()
    private val mainActivity by lazy { activity as MainActivity }
    private val storage by lazy { StorageRepositoryImpl(requireContext()) }
    private var tabs: List<ChatMainVM.ChatTab> = listOf()
    private var latestTabs: List<ChatMainVM.ChatTab> = listOf()
    private lateinit var pagerAdapter: ChatPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sender stores the active tab first; a tab that does not exist yet is selected when
        // its discussion arrives.
        setFragmentResultListener("changedDiscussionType") { _, bundle ->
            if (bundle.getBoolean("isCreated")) viewModel.onDiscussionCreated()
            selectTab(bundle.getString("discussionType") ?: storage.getChatActiveTab())
        }
        setFragmentResultListener("seenMailingMessages") { _, _ -> updateMailingNotice() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabChats = view.findViewById<TabLayout>(R.id.tabChats)
        val vpChats = view.findViewById<ViewPager2>(R.id.vpChats)
        pagerAdapter = ChatPagerAdapter(this)
        vpChats.adapter = pagerAdapter
        TabLayoutMediator(tabChats, vpChats) { tab, position ->
            tab.text = getTabTitle(tabs[position].key)
            tab.tag = tabs[position].key
        }.attach()
        tabChats.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val key = tab.tag as? String ?: return
                storage.setChatActiveTab(key)
                if (!isHidden) clearCount(key)
                // A closed discussion's tab kept while it was shown goes once another is chosen.
                if (tabs != latestTabs && latestTabs.any { it.key == key }) view?.post { if (view != null) setTabs(latestTabs) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        view.findViewById<ImageView>(R.id.ivMailing).setOnClickListener {
            openFragment(R.id.chat_fragment_container_view, ChatMailingFragment())
        }
        view.findViewById<ImageView>(R.id.ivCall).setOnClickListener { mainActivity.showCallDialog() }
        initSearch(view)
        viewModel.chatTabs.observe(viewLifecycleOwner) {
            latestTabs = it
            setTabs(it)
        }
        chatSearchObservable.tabCount.observe(viewLifecycleOwner) { updateBadges() }
        updateMailingNotice()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The tabs showing a discussion's history listen for this to clear their own counter.
        childFragmentManager.setFragmentResult("onHiddenChanged", bundleOf("isHidden" to hidden))
        if (!hidden && view != null) {
            selectTab(storage.getChatActiveTab())
            clearCount(storage.getChatActiveTab())
            updateBadges()
            updateMailingNotice()
        }
    }

    /**
     * The search in the chat shown: the typed text goes to it through chatSearchObservable, the
     * arrows move to the previous or next match, and closing the field ends the search.
     */
    private fun initSearch(view: View) {
        val llSearchChat = view.findViewById<View>(R.id.llSearchChat)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        view.findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            llSearchChat.visibility = View.VISIBLE
            KeyboardHelper.showKeyboard(etSearch, requireContext())
        }
        etSearch.doAfterTextChanged { chatSearchObservable.searchText.value = it.toString() }
        view.findViewById<ImageView>(R.id.ivSearchUp).setOnClickListener { chatSearchObservable.searchMove.value = false }
        view.findViewById<ImageView>(R.id.ivSearchDown).setOnClickListener { chatSearchObservable.searchMove.value = true }
        view.findViewById<ImageView>(R.id.ivSearchClose).setOnClickListener {
            etSearch.setText("")
            chatSearchObservable.searchText.value = null
            llSearchChat.visibility = View.GONE
            KeyboardHelper.hideKeyboard(etSearch, requireContext())
        }
        chatSearchObservable.searchCount.observe(viewLifecycleOwner) { count ->
            view.findViewById<TextView>(R.id.tvCountSearch).text = when {
                etSearch.text.isEmpty() -> ""
                count > 0 -> count.toString()
                else -> getString(R.string.action_bar_search_not_found)
            }
        }
    }

    private fun setTabs(newTabs: List<ChatMainVM.ChatTab>) {
        // Read before the tabs are rebuilt: rebuilding selects a tab and would overwrite it.
        val activeTab = storage.getChatActiveTab()
        // Opening a discussion with status 4 closes it, which drops it from the list; its tab
        // stays while it is the one shown.
        val shown = tabs.firstOrNull { it.key == activeTab && it.toClose }
        tabs = if (shown != null && !isHidden && newTabs.none { it.key == shown.key }) newTabs + shown else newTabs
        pagerAdapter.notifyDataSetChanged()
        selectTab(activeTab)
        updateBadges()
    }

    private fun selectTab(key: String) {
        storage.setChatActiveTab(key)
        val index = tabs.indexOfFirst { it.key == key }
        if (index != -1) view?.findViewById<ViewPager2>(R.id.vpChats)?.setCurrentItem(index, false)
    }

    private fun updateBadges() {
        val tabChats = view?.findViewById<TabLayout>(R.id.tabChats) ?: return
        for (i in 0 until tabChats.tabCount) {
            val tab = tabChats.getTabAt(i) ?: continue
            val count = getCount(tab.tag as? String ?: continue)
            if (count > 0) {
                tab.orCreateBadge.number = count
            } else {
                tab.removeBadge()
            }
        }
    }

    private fun updateMailingNotice() {
        view?.findViewById<View>(R.id.vMailingNotice)?.visibility =
            if (storage.isNotice()) View.VISIBLE else View.GONE
    }

    private fun getCount(key: String): Int = when (key) {
        "all" -> storage.getChatCount()
        "legal" -> storage.getChatLegalCount()
        "medicine" -> storage.getChatMedicineCount()
        "accounting" -> storage.getChatAccountingCount()
        "psychology" -> storage.getChatPsychCount()
        "stylist" -> storage.getChatStylistCount()
        "fitness" -> storage.getChatFitnessCount()
        "children" -> storage.getChatChildrenCount()
        else -> 0
    }

    private fun clearCount(key: String) {
        if (getCount(key) == 0) return
        when (key) {
            "all" -> storage.setChatCount(0)
            "legal" -> storage.setChatLegalCount(0)
            "medicine" -> storage.setChatMedicineCount(0)
            "accounting" -> storage.setChatAccountingCount(0)
            "psychology" -> storage.setChatPsychCount(0)
            "stylist" -> storage.setChatStylistCount(0)
            "fitness" -> storage.setChatFitnessCount(0)
            "children" -> storage.setChatChildrenCount(0)
        }
        updateBadges()
        mainActivity.updateNewMessageCount()
    }

    private fun getTabTitle(key: String): String = when (key) {
        "all" -> getString(R.string.menu_chat)
        "legal" -> "Юрист"
        "medicine" -> "Доктор"
        "accounting" -> "Бухгалтер"
        "psychology" -> "Психолог"
        "stylist" -> "Стилист"
        "fitness" -> "Фитнес"
        "children" -> "Дети"
        else -> key
    }

    /**
     * A tab in progress is a ChatFragment of its discussion ("all": -1); a discussion waiting to be
     * closed is shown by DiscussionChatFragment, which closes it.
     */
    private inner class ChatPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        override fun getItemCount() = tabs.size

        override fun getItemId(position: Int): Long = tabs[position].hashCode().toLong()

        override fun containsItem(itemId: Long) = tabs.any { it.hashCode().toLong() == itemId }

        override fun createFragment(position: Int): Fragment {
            val tab = tabs[position]
            if (!tab.toClose) return ChatFragment.newInstance(tab.key, tab.discussionTypeId, tab.discussionId)
            return DiscussionChatFragment().apply {
                arguments = bundleOf(
                    "discussionId" to tab.discussionId,
                    "discussionTypeId" to tab.discussionTypeId,
                    "discussionType" to tab.key,
                    "title" to tab.title,
                    "toClose" to true
                )
            }
        }
    }
}
