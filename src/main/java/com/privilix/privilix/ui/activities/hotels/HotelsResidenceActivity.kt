/*
 * Lets the user pick a hotel residence from a searchable list and returns its code and name to the
 * caller as the activity result. Every edit of the search field goes through onDepartChange to the
 * view model, whose callback hands the list to setupList. setupList then shows the results or the
 * empty-state view. The list first loads with an empty query. Back and home report RESULT_OK
 * without residence extras, exit reports RESULT_CANCELED, and a selection reports RESULT_OK
 * carrying CODE_RESIDENCE and NAME_RESIDENCE.
 */
package com.privilix.privilix.ui.activities.hotels

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.customView.ActionBar
import com.privilix.privilix.databinding.ActivityHotelsResidenceBinding
import com.privilix.privilix.entities.hotels.HotelResidence
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.ui.adapters.hotels.HotelResidenceAdapter
import com.privilix.privilix.ui.base.ViewModelActivity
import com.privilix.privilix.utils.changeLocale
import com.privilix.privilix.utils.listener.ResidenceClickHandler

class HotelsResidenceActivity : ViewModelActivity<HotelViewModel, ActivityHotelsResidenceBinding>(),
    ActionBar.OnSearchDepartChange, ResidenceClickHandler {

    override val viewModel: HotelViewModel by viewModels()

    override val layoutRes: Int
        get() = R.layout.activity_hotels_residence

    /**
     * initViews runs first, but only setDepartsList creates the adapter; until then the adapter's
     * safe calls in clearList and setupList do nothing.
     */
    override fun afterCreateActivity() {
        initViews()
        setDepartsList()
    }


    override fun attachBaseContext(base: Context) {
        // The stored language is applied to the base context before it is attached, so this
        // activity's resources resolve in that locale.
        val localeToSwitchTo = AppStorage.getLanguage(base!!)
        val localeUpdatedContext = changeLocale(base, localeToSwitchTo)
        super.attachBaseContext(localeUpdatedContext)
    }

    override fun onBackPressed() {
        // Back gives the same result as the home button: RESULT_OK with no residence extras.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun initViews() {
        with(viewBinding) {
            llNoSearch.visibility = View.GONE

            llHome.setOnClickListener {
                setResult(Activity.RESULT_OK, Intent())
                finishActivityWithAnimation()
            }
            ivExit.setOnClickListener {
                setResult(Activity.RESULT_CANCELED, Intent())
                finishActivityWithAnimation()
            }
            ivSearchClear.setOnClickListener {
                // setText also fires the text watcher, so an empty-query request is sent as well
                // as the immediate clearList; whatever that request returns later goes through
                // setupList.
                etSearch.setTextColor(ContextCompat.getColor(this@HotelsResidenceActivity, R.color.color_main_black_030303))
                etSearch.setText("")
                clearList()
            }
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Each change, down to a single keystroke, starts a new residence query.
                    onDepartChange(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int,
                                               count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int,
                                           before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Stays null until setDepartsList runs.
     */
    private var residenceAdapter: HotelResidenceAdapter? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun setDepartsList() {
        residenceAdapter = HotelResidenceAdapter(this)


        viewBinding.run {
            with(rvLastDeparts) {
                itemAnimator = DefaultItemAnimator()
                adapter = residenceAdapter

                isVerticalScrollBarEnabled = true

                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(rv: RecyclerView, dX: Int, dY: Int) {
                        super.onScrolled(rv, dX, dY)
                        // Any non-zero vertical scroll hides the keyboard. Purely horizontal
                        // scrolls are ignored.
                        if (dY < 0 || dY > 0) {
                            KeyboardHelper.hideKeyboard(currentFocus, this@HotelsResidenceActivity)
                        }
                    }
                })
            }
        }

        // The empty query loads the initial list before the user types anything.
        viewModel.getResidences("", this) { residences ->
            setupList(residences)
        }
    }

    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }


    private fun clearList() {
        residenceAdapter?.clearItems()
    }

    /**
     * A null list and an empty list are handled the same way: they show llNoSearch and clear the
     * adapter. A non-empty list hides llNoSearch and replaces the adapter's data.
     */
    private fun setupList(residences: List<HotelResidence>?) {
        residences?.let {
            if (it.isNotEmpty()) {
                viewBinding.llNoSearch.visibility = View.GONE
                residenceAdapter?.setData(it)
            } else {
                viewBinding.llNoSearch.visibility = View.VISIBLE
                residenceAdapter?.clearItems()
            }
        } ?: run {
            viewBinding.llNoSearch.visibility = View.VISIBLE
            residenceAdapter?.clearItems()
        }
    }

    override fun onDepartChange(departName: String) {
        viewModel.getResidences(departName, this) { residences ->
            setupList(residences)
        }
    }

    override fun onResidenceSelect(residence: HotelResidence) {
        val data = Intent()
        // The caller reads these extras with the same companion constants.
        data.putExtra(CODE_RESIDENCE, residence.code)
        data.putExtra(NAME_RESIDENCE, residence.name)
        setResult(Activity.RESULT_OK, data)
        finishActivityWithAnimation()
    }

    companion object {
        const val CODE_RESIDENCE = "code_residence"
        const val NAME_RESIDENCE = "name_residence"
    }
}
