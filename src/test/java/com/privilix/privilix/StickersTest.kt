package com.privilix.privilix

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.ConversationTest.Companion.logInMain
import com.privilix.privilix.ConversationTest.Companion.managerSays
import com.privilix.privilix.ConversationTest.Companion.shownChat
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.adapters.chatViewHolder.StickerInViewHolder
import com.privilix.privilix.ui.adapters.chatViewHolder.StickerOutViewHolder
import com.privilix.privilix.ui.fragments.chat.ChatFragment
import com.privilix.privilix.ui.widgets.BottomSheetStickersFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/** Stickers in the chat: the picker lists the stand-in's stickers, a picked one goes out, one named by a manager is fetched by key. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StickersTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** The network is reported, so the app loads the stickers; the picker is opened; returns its list. */
    private fun openPicker(chat: ChatFragment): RecyclerView {
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
        chat.requireActivity().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info))
        AppDriver.settle(2000)
        chat.requireView().findViewById<View>(R.id.ivSticker).performClick()
        AppDriver.settle(1000)
        val picker = chat.childFragmentManager.fragments.filterIsInstance<BottomSheetStickersFragment>().first()
        return picker.requireView().findViewById(R.id.rvStickers)
    }

    private fun holders(chat: ChatFragment): List<RecyclerView.ViewHolder> {
        val list = chat.requireView().findViewById<RecyclerView>(R.id.rvChat)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
    }

    @Test
    fun pickedStickerGoesOut() {
        var chat = shownChat(logInMain("291100110"))
        openPicker(chat)
        // the system rebuilds the open picker after a rotation; the chat tab makes its page anew
        chat = shownChat(AppDriver.recreate(chat.requireActivity()) as FragmentActivity)
        val stickers = openPicker(chat)
        assertEquals(3, stickers.adapter!!.itemCount)
        stickers.getChildAt(0).performClick()
        AppDriver.settle(2000)
        assertTrue(holders(chat).any { it is StickerOutViewHolder })
        val sent = Realm.getDefaultInstance().where(Message::class.java).equalTo("owner_type", "client").findAll()
            .first { it.messagePartsSticker != null }
        assertTrue(sent.messagePartsSticker.key in listOf("hello", "thanks", "ok"))
        assertNotEquals(sent.hash, sent.id)
    }

    /** A sticker only managers send isn't in the loaded list: the message naming it fetches it, and the picker still doesn't offer it. */
    @Test
    fun managerStickerIsFetchedByKey() {
        val phone = "291100111"
        val chat = shownChat(logInMain(phone))
        managerSays(phone, """{"content":"","parts":[{"type":"sticker","key":"welcome"}]}""")
        AppDriver.settle(3000)
        val row = holders(chat).first { it is StickerInViewHolder }
        assertEquals(View.VISIBLE, row.itemView.findViewById<View>(R.id.iv_content).visibility)
        assertEquals(3, openPicker(chat).adapter!!.itemCount)
    }
}
