/*
 * Runs the hotel section: it titles the screen from stored marketplace settings, passes the launch
 * intent's extras to the hotel navigation graph as start arguments, and switches between the
 * search and orders destinations with two tabs. Tab selection drives navigation, and back on the
 * orders tab returns to search instead of closing. afterCreateActivity sets up the action bar and
 * tabs before asking the view model for currencies.
 */
package com.privilix.privilix.ui.activities.hotels

import android.os.Bundle
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.google.android.material.tabs.TabLayout
import com.privilix.privilix.R
import com.privilix.privilix.databinding.ActivityHotelsMainBinding
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.interfaces.OnDataManagerHotelListener
import com.privilix.privilix.ui.base.ViewModelActivity
import io.realm.Realm

class HotelsMainActivity : ViewModelActivity<HotelViewModel, ActivityHotelsMainBinding>(),
    OnDataManagerHotelListener {

    override val viewModel: HotelViewModel by viewModels()
    /**
     * Assigned in setupTabs, so onBackPressed and the tab listener depend on afterCreateActivity
     * having run first.
     */
    private lateinit var navController: NavController

    override val layoutRes: Int
        get() = R.layout.activity_hotels_main

    override fun afterCreateActivity() {
        setupActionBar()
        setupTabs()
        viewModel.getCurrencies(this)
    }


    override fun onBackPressed() {
        // Position 1 is the orders tab, the second one added in setupTabs.
        if (viewBinding.tabLayout.selectedTabPosition == 1) {
            val tab = viewBinding.tabLayout.getTabAt(0)
            tab?.select()
            navController.navigate(R.id.hotelMainFragment)
        } else {
            finishActivityWithAnimation()
        }

    }

    private fun setupActionBar() {
        // The title is copied into a local before realm.close(), because a managed Realm object
        // can't be read after its instance is closed.
        val realm = Realm.getDefaultInstance()
        val query = realm.where(MarketplaceSettings::class.java)
        val data = query.equalTo("key", getString(R.string.marketplace_hotel)).findFirst()
        // Falls back to the default hotels title when no settings row matches the hotel key.
        val name = data?.name ?: getString(R.string.title_hotels)
        realm.close()
        viewBinding.tvTitle.text = name

        viewBinding.llHome.setOnClickListener {
            finishActivityWithAnimation()
        }
        viewBinding.ivExit.setOnClickListener {
            finishActivityWithAnimation()
        }
    }

    private fun setupTabs() {
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_hotels)
        val bundle = Bundle()

        val intent = intent
        if (intent != null) {
            val placeFromName = intent.getStringExtra("depart_from_name") ?: ""
            val placeFromHotelName = intent.getStringExtra("depart_from_hotel_name") ?: ""

            val placeFromId = intent.getStringExtra("depart_from") ?: ""

            val searchUrl = intent.getStringExtra("search_url") ?: ""

            // With hotel name "A" and place name "B" this gives "A, B". An empty place name yields
            // an empty string.
            val fromAverage = if (placeFromName.isNotEmpty()) {
                "$placeFromHotelName, $placeFromName"
            } else placeFromName

            bundle.putString("placeFrom", fromAverage)
            bundle.putString("placeHotelFrom", placeFromHotelName)
            bundle.putString("placeFromId", placeFromId)
            bundle.putString("searchUrl", searchUrl)
        }

        // Supplies the bundle as arguments to the graph's start destination.
        navController.setGraph(navController.graph, bundle)
        val tabLayout = viewBinding.tabLayout
        // Tags rather than texts identify the tabs, and the listener below compares against the
        // tag.
        tabLayout.removeAllTabs()

        tabLayout.addTab(tabLayout.newTab().setText("Поиск").setTag("search"))
        tabLayout.addTab(tabLayout.newTab().setText("Мои заказы").setTag("order"))

        // The first tab was auto-selected when added, before this listener existed, so it fires
        // only for later selections.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.tag == "order") {
                    navController.navigate(R.id.hotelOrdersFragment)
                } else {
                    navController.navigate(R.id.hotelMainFragment)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val intentData = intent
        if (intentData != null) {
            // A true "orders" extra selects tab 1 and the listener navigates to orders. Position 0
            // is already selected, so selecting it counts as a reselect and the start destination
            // stays.
            val openOrder = intentData.getBooleanExtra("orders", false)

            val position = if (openOrder) 1 else 0

            val tab = tabLayout.getTabAt(position)
            tab?.select()
        }
    }


    override fun onHotelSuccess(receiverCode: Int, resultData: Bundle?) {
    }

    override fun onHotelError(receiverCode: Int, resultData: Bundle?) {

    }


    /**
     * Calling overridePendingTransition right after finish applies the fade to this closing
     * transition.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


}
