/*
 * Shows a paged list of events, or of places, for one compilation and lets the user narrow it with
 * filters. onCreate reads the extras and asks DataManagerAfisha for the filter options. Unless a
 * genre is preselected, it also asks for page 1. Every answer comes back through
 * onDataManagerSuccess or onDataManagerError under one of the companion's request codes. Filter
 * taps only edit the selected lists and tag texts, and nothing is fetched until Apply calls
 * loadPage(1). loadPage, the scroll listener and both callbacks share pageID, mayLoad,
 * pendingPages and staleResponses, which decide when the next page may be requested and which
 * answers are dropped.
 */
package com.privilix.privilix.ui.activities.kassa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.customView.appViews.FiltersViews
import com.privilix.privilix.dataManager.DataManagerAfisha
import com.privilix.privilix.entities.kassa.KassaEventsV3
import com.privilix.privilix.entities.kassa.KassaGenre
import com.privilix.privilix.entities.kassa.KassaPlaceCategory
import com.privilix.privilix.entities.kassa.KassaPlaceV3
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.kassa.KassaFilterAgeListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaFilterGenreListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaFilterPlaceListAdapter
import com.privilix.privilix.ui.adapters.kassa.KassaListAdapter
import com.privilix.privilix.utils.changeLocale

/**
 * Events (or, with from_places, places) of one compilation ("tag_name") in a city and period, page
 * by page, with filters: genres, one age and the sort order for events, categories for places. A
 * "genre" extra preselects the genre of that id, as the event screen's genre list hands it on. A
 * ticket chosen further on (result 1) is passed up; back returns the city and period under the
 * keys they came with.
 */
class KassaListActivity : AppCompatActivity(), OnDataManagerListener, KassaListAdapter.OnKassaItemListener,
    KassaFilterGenreListAdapter.OnKassaFilterListener, KassaFilterAgeListAdapter.OnKassaFilterListener,
    KassaFilterPlaceListAdapter.OnKassaFilterListener {

    /**
     * Created in onCreate before any request is made; every later use asserts it with !!.
     */
    private var dataManager: DataManagerAfisha? = null
    private var tagName = ""
    /**
     * Kept as the string from the extras and handed on unchanged; requests get the numeric form
     * from cityId().
     */
    private var cityID: String? = null
    private var cityName: String? = null
    private var dateFrom: String? = null
    private var dateTo: String? = null
    private var timeName: String? = null
    private var timeNameDate: String? = null
    private var fromPlaces = false
    /**
     * Id of a genre to preselect. It is set to null once the genre filters have arrived, so a
     * later filter answer does not select it again.
     */
    private var genreName: String? = null

    /**
     * Rows of the list adapter: the entries of every loaded page in order, events or places as
     * fromPlaces gives.
     */
    private val items = ArrayList<Any>()
    private val genres = ArrayList<KassaGenre>()
    private val ages = ArrayList<String>()
    private val categories = ArrayList<KassaPlaceCategory>()
    /**
     * selectedGenres and selectedAges can be replaced by new list objects (onDataManagerSuccess,
     * onFilterAgeClick). After that, the filter adapter built with the old object is passed the
     * new one through setKassaSelected.
     */
    private var selectedGenres = ArrayList<KassaGenre>()
    private var selectedAges = ArrayList<String>()
    private var selectedCategories = ArrayList<String>()
    /**
     * Sort order sent with event requests; the radio group changes it, and it takes effect at the
     * next Apply.
     */
    private var order = ORDER_RATING

    /**
     * 1-based; mayLoad is false while a page is on its way or after the last one.
     */
    private var pageID = 1
    private var mayLoad = false
    /**
     * pendingPages counts list requests not yet answered. staleResponses counts how many of the
     * next answers belong to requests that a newer loadPage superseded, and so are to be dropped.
     */
    private var pendingPages = 0
    private var staleResponses = 0

    private lateinit var rvList: RecyclerView
    private lateinit var svFilters: ScrollView
    private lateinit var tvFilter: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kassa_list)
        intent?.let {
            tagName = it.getStringExtra("tag_name") ?: ""
            cityID = it.getStringExtra("city_id")
            cityName = it.getStringExtra("city_name")
            dateFrom = it.getStringExtra("date_from")
            dateTo = it.getStringExtra("date_to")
            timeName = it.getStringExtra("period")
            timeNameDate = it.getStringExtra("period_date")
            fromPlaces = it.getBooleanExtra("from_places", false)
            genreName = it.getStringExtra("genre")
        }
        // The activity is both context and listener, so every answer arrives in the callbacks
        // below.
        dataManager = DataManagerAfisha(this, this)
        initViews()
        if (fromPlaces) {
            dataManager!!.getKassaFiltersForPlaces(tagName, cityId())
        } else {
            dataManager!!.getKassaFiltersForEvents(tagName, cityId(), dateFrom, dateTo)
        }
        // A preselected genre waits for the filters, which start the first page then.
        if (genreName.isNullOrEmpty()) loadPage(1)
    }

    /**
     * The stored language is applied to the base context, so this screen's resources and strings
     * resolve in it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.changeLocale(AppStorage.getLanguage(base)))
    }

    /**
     * A null or non-numeric city id becomes 0: "12" gives 12, "12a" gives 0.
     */
    private fun cityId() = cityID?.toIntOrNull() ?: 0

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle).text = tagName
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener { setBackAction() }
        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        rvList = findViewById(R.id.rvList)
        svFilters = findViewById(R.id.svFilters)
        tvFilter = findViewById(R.id.tvFilter)
        rvList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvList.adapter = KassaListAdapter(items, this, this)
        // Asks for the next page when scrolling down reaches the last row. For example, with 20
        // items and last visible index 19 (>= 19), loadPage(pageID + 1) runs. mayLoad blocks a
        // second request while one is out, and any request after an empty page.
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as LinearLayoutManager
                if (dy > 0 && mayLoad && manager.findLastVisibleItemPosition() >= items.size - 1) {
                    loadPage(pageID + 1)
                }
            }
        })
        // Toggles the panel; showFilters also sets the button text, so it names what the next tap
        // does.
        tvFilter.setOnClickListener { showFilters(svFilters.visibility != View.VISIBLE) }
        // Apply is the only place where filter and order changes reach a request, and it always
        // restarts at page 1.
        findViewById<TextView>(R.id.tvApply).setOnClickListener {
            showFilters(false)
            loadPage(1)
        }
        setFilters()
    }

    private fun setFilters() {
        val llFilters = findViewById<LinearLayout>(R.id.llFilters)
        if (fromPlaces) {
            val filters = FiltersViews.getKassaPlaceFilterItem(this)
            filters.visibility = View.VISIBLE
            llFilters.addView(filters)
            setFilterList(R.id.rv_filters_place, KassaFilterPlaceListAdapter(categories, selectedCategories, this))
        } else {
            llFilters.addView(FiltersViews.getKassaEventFilterItem(this))
            setFilterList(R.id.rv_filters_events_genres, KassaFilterGenreListAdapter(genres, selectedGenres, this))
            setFilterList(R.id.rv_filters_events_age, KassaFilterAgeListAdapter(ages, selectedAges, this))
            toggleOnClick(R.id.ll_filters_genre, R.id.ll_filters_genre_list)
            toggleOnClick(R.id.ll_filters_age, R.id.ll_filters_age_list)
            // Rating is checked before the listener is attached, which matches order's initial
            // ORDER_RATING. Any id other than views or date maps to rating.
            findViewById<RadioGroup>(R.id.radioGroup).apply {
                check(R.id.rb_rating)
                setOnCheckedChangeListener { _, checkedId ->
                    order = when (checkedId) {
                        R.id.rb_viewcount -> ORDER_VIEWS
                        R.id.rb_date -> ORDER_DATE
                        else -> ORDER_RATING
                    }
                }
            }
        }
    }

    private fun setFilterList(id: Int, filterAdapter: RecyclerView.Adapter<*>) {
        findViewById<RecyclerView>(id).apply {
            layoutManager = LinearLayoutManager(this@KassaListActivity, RecyclerView.VERTICAL, false)
            adapter = filterAdapter
        }
    }

    /**
     * Expands or collapses a filter section's list each time its title is tapped.
     */
    private fun toggleOnClick(titleId: Int, listId: Int) {
        findViewById<View>(titleId).setOnClickListener {
            val list = findViewById<View>(listId)
            list.visibility = if (list.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    private fun showFilters(show: Boolean) {
        svFilters.visibility = if (show) View.VISIBLE else View.GONE
        tvFilter.text = getString(if (show) R.string.cancel else R.string.hotel_filter_title)
    }

    /**
     * Every request still unanswered becomes stale, because staleResponses takes pendingPages
     * before it grows. For example, page 1 is out (pending 1) and the user applies filters:
     * staleResponses is 1 and pending 2, so the first answer is dropped and the second shown.
     * pageID is set now, because the success and error callbacks read it to tell a first page from
     * a later one.
     */
    private fun loadPage(page: Int) {
        pageID = page
        mayLoad = false
        staleResponses = pendingPages
        pendingPages++
        if (fromPlaces) {
            dataManager!!.getKassaFilteredPlaces(tagName, cityId(), selectedCategories, page)
        } else {
            // Only the first selected age is sent, or an empty string when none is selected;
            // genres without an id are left out.
            dataManager!!.getKassaFilteredEvents(tagName, cityId(), order, selectedAges.firstOrNull() ?: "",
                selectedGenres.mapNotNull { it.id }, dateFrom, dateTo, page)
        }
    }

    /**
     * Answers that arrive while finishing, or without a bundle, are ignored.
     */
    override fun onDataManagerSuccess(requestCode: Int, data: Bundle?) {
        if (isFinishing || data == null) return
        when (requestCode) {
            CODE_FILTERS_EVENTS -> {
                genres.clear()
                // A missing key yields an empty list, so the old options are not kept.
                genres.addAll(data.getSerializable("kassa_filter_genres") as ArrayList<KassaGenre>? ?: arrayListOf())
                ages.clear()
                ages.addAll(data.getSerializable("kassa_filter_ages") as ArrayList<String>? ?: arrayListOf())
                if (!genreName.isNullOrEmpty()) {
                    // The genre extra is matched against genre ids. If none matches, nothing is
                    // selected and page 1 loads unfiltered.
                    selectedGenres = ArrayList(genres.filter { it.id == genreName })
                    genreName = null
                    filterAdapter<KassaFilterGenreListAdapter>(R.id.rv_filters_events_genres).setKassaSelected(selectedGenres)
                    setTags(R.id.tv_filters_genre_tags, selectedGenres.map { it.name })
                    // This is the first page load when a genre was preselected, since onCreate
                    // skipped it.
                    loadPage(1)
                }
                findViewById<RecyclerView>(R.id.rv_filters_events_genres).adapter?.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rv_filters_events_age).adapter?.notifyDataSetChanged()
            }
            CODE_FILTERS_PLACES -> {
                categories.clear()
                categories.addAll(data.getSerializable("kassa_filter_categories") as ArrayList<KassaPlaceCategory>? ?: arrayListOf())
                findViewById<RecyclerView>(R.id.rv_filters_place).adapter?.notifyDataSetChanged()
            }
            CODE_FILTERED_EVENTS, CODE_FILTERED_PLACES -> {
                // isStalePage also lowers pendingPages, so it has to run once for each list answer
                // before anything else reads it.
                if (isStalePage()) return
                val key = if (requestCode == CODE_FILTERED_EVENTS) "kassa_filtered_events" else "kassa_filtered_places"
                val page = data.getSerializable(key) as ArrayList<*>? ?: arrayListOf<Any>()
                // Page 1 replaces the list and later pages append; which page this is comes from
                // pageID as loadPage set it.
                if (pageID == 1) items.clear()
                items.addAll(page.filterNotNull())
                // An empty page ends the paging.
                mayLoad = page.isNotEmpty()
                rvList.adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDataManagerError(requestCode: Int, data: Bundle?) {
        if (requestCode == CODE_FILTERED_EVENTS || requestCode == CODE_FILTERED_PLACES) {
            if (isStalePage()) return
            // A failed first page empties the list. A failed later page steps pageID back and
            // reopens paging, so the next scroll to the bottom retries it. For example, if page 3
            // fails, pageID becomes 2 and the next scroll asks for 3 again.
            if (pageID == 1) {
                items.clear()
                rvList.adapter?.notifyDataSetChanged()
            } else {
                pageID--
                mayLoad = true
            }
        }
    }

    /**
     * Lowers pendingPages, then returns true for as many answers as staleResponses held when the
     * latest loadPage ran. Answers are counted in arrival order, not matched to their request.
     */
    private fun isStalePage(): Boolean {
        if (pendingPages > 0) pendingPages--
        if (staleResponses == 0) return false
        staleResponses--
        return true
    }

    /**
     * The cast is unchecked and T is erased, so a wrong type named by the caller only fails with
     * ClassCastException where the result is used.
     */
    private fun <T> filterAdapter(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return findViewById<RecyclerView>(id).adapter as T
    }

    /**
     * Null names are dropped and the rest joined with commas; an empty list clears the text.
     */
    private fun setTags(id: Int, names: List<String?>) {
        findViewById<TextView>(id).text = names.filterNotNull().joinToString(", ")
    }

    override fun onFilterGenreClick(kassaGenre: KassaGenre, isChecked: Boolean) {
        // Removing by name first keeps at most one entry per genre name, whether the box was
        // checked or unchecked.
        selectedGenres.removeAll { it.name == kassaGenre.name }
        if (isChecked) selectedGenres.add(kassaGenre)
        setTags(R.id.tv_filters_genre_tags, selectedGenres.map { it.name })
    }

    /**
     * One age at a time: checking one replaces the previous.
     */
    override fun onFilterAgeClick(id: String, isChecked: Boolean) {
        // A new list object replaces the old one each time, which is why the age adapter is passed
        // it below.
        selectedAges = if (isChecked) arrayListOf(id) else arrayListOf()
        filterAdapter<KassaFilterAgeListAdapter>(R.id.rv_filters_events_age).setKassaSelected(selectedAges)
        setTags(R.id.tv_filters_age_tags, selectedAges)
    }

    override fun onFilterPlaceClick(id: String, name: String, isChecked: Boolean) {
        // Remove-then-add keeps each category id at most once.
        selectedCategories.remove(id)
        if (isChecked) selectedCategories.add(id)
        // Tags follow the order of categories, not the order of taps.
        setTags(R.id.tv_filters_places_tags, categories.filter { selectedCategories.contains(it.id) }.map { it.name })
    }

    override fun onItemEventClick(id: String, name: String) {
        openInfo(KassaEventInfoActivity::class.java, id, name, OPEN_EVENT_INFO)
    }

    override fun onItemPlaceClick(id: String, name: String) {
        openInfo(KassaPlaceInfoActivity::class.java, id, name, OPEN_PLACE_INFO)
    }

    private fun openInfo(activity: Class<*>, id: String, name: String, requestCode: Int) {
        val intent = Intent(this, activity)
        intent.putExtra("event_name", name)
        // The id must be numeric; otherwise toInt throws NumberFormatException.
        intent.putExtra("event_id", id.toInt())
        intent.putExtra("city_id", cityID)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        intent.putExtra("city_name", cityName)
        // Both info screens answer in onActivityResult, which treats their two request codes
        // alike.
        startActivityForResult(intent, requestCode)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The info screens may change the city and period; they are adopted and the list reloaded. A
     * cancel closes this screen too, and a chosen ticket (result 1) goes up to the caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Each extra missing from the result keeps the current value.
            cityID = data.getStringExtra("city_id") ?: cityID
            cityName = data.getStringExtra("city_name") ?: cityName
            timeName = data.getStringExtra("period") ?: timeName
            timeNameDate = data.getStringExtra("period_date") ?: timeNameDate
            dateFrom = data.getStringExtra("date_from") ?: dateFrom
            dateTo = data.getStringExtra("date_to") ?: dateTo
            // The list restarts at page 1 with the adopted city and dates, under the filters
            // already selected.
            loadPage(1)
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
        // Result 1 passes all extras of the answer up unchanged.
        if (resultCode == 1 && data != null) {
            setResult(1, Intent().putExtras(data))
            finishActivityWithAnimation()
        }
    }

    override fun onBackPressed() {
        // Back closes an open filter panel first; only the next back leaves the screen.
        if (svFilters.visibility == View.VISIBLE) showFilters(false) else setBackAction()
    }

    private fun setBackAction() {
        val intent = Intent()
        intent.putExtra("city_id", cityID)
        intent.putExtra("city_name", cityName)
        intent.putExtra("period", timeName)
        intent.putExtra("period_date", timeNameDate)
        intent.putExtra("date_from", dateFrom)
        intent.putExtra("date_to", dateTo)
        setResult(Activity.RESULT_OK, intent)
        finishActivityWithAnimation()
    }

    private fun finishActivityWithAnimation() {
        // The fade override comes right after finish, so it applies to this closing transition.
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        private const val OPEN_EVENT_INFO = 301
        private const val OPEN_PLACE_INFO = 302
        // DataManagerAfisha request codes of the compilation filters and lists
        private const val CODE_FILTERS_EVENTS = 155
        private const val CODE_FILTERS_PLACES = 156
        private const val CODE_FILTERED_EVENTS = 157
        private const val CODE_FILTERED_PLACES = 158
        /**
         * Order values as they are sent in event requests.
         */
        private const val ORDER_RATING = "rating"
        private const val ORDER_VIEWS = "views"
        private const val ORDER_DATE = "date"
    }
}
