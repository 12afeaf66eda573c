package com.privilix.privilix

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.ui.activities.NewsAboutActivity
import com.privilix.privilix.ui.activities.SplashScreenActivity
import com.privilix.privilix.ui.activities.hotels.HotelsMainActivity
import com.privilix.privilix.ui.fragments.chat.ChatMainFragment
import com.privilix.privilix.ui.fragments.news.NewsFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The news shortcut: the rubrics and their news from the stand-in, an article, and where its action leads. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NewsTest {
    @After
    fun endProcess() = AppDriver.endProcess()

    /** Logs in as [phone], then starts the app again from the news shortcut; returns its news screen. */
    private fun openNewsFromShortcut(phone: String): Pair<FragmentActivity, NewsFragment> {
        LoginJobsTest.logIn(phone)
        val shortcut = Intent("action.news").setComponent(ComponentName("com.privilix.privilix", SplashScreenActivity::class.java.name))
        val main = AppDriver.launch(shortcut) as FragmentActivity
        val news = main.supportFragmentManager.findFragmentByTag("news_fragment") as NewsFragment
        return main to news
    }

    private fun titles(news: NewsFragment) = AppDriver.texts(news.requireView().findViewById<RecyclerView>(R.id.rvNews))

    /** Scrolls to the article titled [title], opens it and presses its action button; returns the article's screen. */
    private fun pressAction(main: Activity, news: NewsFragment, title: String): Activity {
        val list = news.requireView().findViewById<RecyclerView>(R.id.rvNews)
        list.scrollToPosition(0)
        AppDriver.settle(500)
        while (title !in AppDriver.texts(list)) {
            list.scrollBy(0, 300)
            AppDriver.settle(500)
        }
        CardsTest.items(list).first { title in AppDriver.texts(it) }.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(NewsAboutActivity::class.java.name, open.component!!.className)
        val article = AppDriver.start(open)
        assertEquals(title, article.findViewById<TextView>(R.id.ltvName).text.toString())
        article.findViewById<View>(R.id.btnWant).performClick()
        shadowOf(main).receiveResult(open, shadowOf(article).resultCode, shadowOf(article).resultIntent)
        AppDriver.settle()
        return article
    }

    @Test
    fun shortcutListsNewsAndArticleGoesToChat() {
        val (main, news) = openNewsFromShortcut("291900110")
        val tabs = news.requireView().findViewById<TabLayout>(R.id.tlRubrics)
        assertEquals(listOf("Все", "Путешествия", "Город"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(titles(news).toString(), "Выходные в Минске" in titles(news) && "Японская кухня в центре" in titles(news))

        // a rubric of its own, a page at a time: the list's sizes as it changes are the empty list's one row, the
        // first page, then the second, whether a layout drawn before the first page showed asked for the second or the scroll to the end did
        val list = news.requireView().findViewById<RecyclerView>(R.id.rvNews)
        val sizes = ArrayList<Int>()
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                sizes.add(list.adapter!!.itemCount)
            }
        })
        tabs.getTabAt(1)!!.select()
        AppDriver.settle()
        assertTrue("Японская кухня в центре" !in titles(news))
        list.scrollBy(0, 100_000)
        AppDriver.settle()
        assertEquals(listOf(1, 5, 6), sizes.distinct())

        pressAction(main, news, "Визы без очередей")
        assertTrue(main.supportFragmentManager.findFragmentByTag(main.getString(R.string.menu_chat)) is ChatMainFragment)
        assertTrue(main.supportFragmentManager.findFragmentByTag(main.getString(R.string.menu_chat))!!.isVisible)
        val sent = Realm.getDefaultInstance().where(Message::class.java).equalTo("content", "Хочу визу Визы без очередей").findAll()
        assertEquals(1, sent.size)
        assertNotEquals(sent[0].hash, sent[0].id)
    }

    /** A marketplace action opens that marketplace from the Tasks tab; a link action opens the browser. */
    @Test
    fun articleActionsOpenMarketplaceOrLink() {
        val (main, news) = openNewsFromShortcut("291900111")
        pressAction(main, news, "Выходные в Минске")
        val hotels = shadowOf(main).nextStartedActivity
        assertEquals(HotelsMainActivity::class.java.name, hotels.component!!.className)
        assertEquals("1001", hotels.getStringExtra("depart_from"))
        assertEquals("Минск", hotels.getStringExtra("depart_from_name"))

        // a rubric picked while another one's page still loads gets its own news
        val tabs = news.requireView().findViewById<TabLayout>(R.id.tlRubrics)
        tabs.getTabAt(2)!!.select()
        tabs.getTabAt(1)!!.select()
        AppDriver.settle()
        assertTrue(titles(news).toString(), "Выходные в Минске" in titles(news))
        val article = pressAction(main, news, "Правила провоза багажа")
        val browser = shadowOf(article).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("http://127.0.0.1/baggage", browser.dataString)
    }
}
