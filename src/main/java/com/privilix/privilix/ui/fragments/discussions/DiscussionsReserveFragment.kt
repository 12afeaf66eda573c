/*
 * Lets the user book a slot for a discussion: it loads the schedule for the discussion id passed
 * in the arguments, shows the dates and the selected date's time slots, and collects name, phone
 * and subject before sending a reservation. DataManagerDiscussions does the network work and
 * reports back through onDiscussionsSuccess and onDiscussionsError, which are told apart by the
 * request type constant. The booking state lives in fields shared by the text watchers, the
 * adapter click callbacks and setButtonBooking. setButtonBooking recomputes the continue button
 * from that state after every change. A loading dialog covers the reservation request, and a
 * keyboard watcher hides the tab bar while the keyboard is open.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.medicine.DiscussionSchedule
import com.privilix.privilix.entities.medicine.MedicineSlot
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.DateHelper
import com.privilix.privilix.helpers.KeyboardHelper
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.adapters.discussions.ScheduleDateListAdapter
import com.privilix.privilix.ui.adapters.discussions.ScheduleTimeListAdapter
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.ui.fragments.BaseFragment
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.hideKeyboard
import com.privilix.privilix.utils.showInfoAlert
import com.privilix.privilix.utils.showKeyboardDelayed
import java.util.Date

/**
 * Acts as the listener for the data manager, both schedule adapters and the keyboard watcher, so
 * every callback lands on this instance.
 */
class DiscussionsReserveFragment : BaseFragment(),
                                   OnDataManagerDiscussionListener,
                                   ScheduleTimeListAdapter.OnMedicineScheduleTimeListener,
                                   ScheduleDateListAdapter.OnMedicineScheduleDateListener,
                                   OnKeyboardListener {
    /**
     * The fragment must be hosted by MainActivity, because the unchecked cast fails on first use
     * otherwise; it is needed for back navigation, focus and the tab layout.
     */
    private val mainActivity by lazy {
        activity as MainActivity
    }

    private var scheduleTimeListAdapter: ScheduleTimeListAdapter? = null
    private var scheduleDateListAdapter: ScheduleDateListAdapter? = null

    /**
     * Selected date; stays null until a schedule with at least one date arrives, which keeps the
     * continue button disabled.
     */
    private var currentDate: Date? = null
    /**
     * Start time of the chosen slot; it is reset to "" on every date change, so the user must pick
     * a slot again before booking.
     */
    private var currentTime: String? = ""
    private var userName = ""
    private var userPhone = ""
    private var userSubject = ""
    /**
     * Id of the chosen slot sent with the reservation; it stays 0 until a slot is clicked, or when
     * the slot has no id.
     */
    private var reservationID = 0

    private var spinnerDialog: LoadingDialog? = null
    /**
     * Timestamp taken when the spinner is shown, used by hideSpinner to compute the remaining
     * display time.
     */
    private var startLoading = 0L
    private var discussionID = -1
    private var discussionType = ""
    private var dataManager: DataManagerDiscussions? = null
    private var profile: Profile? = null
    /**
     * Created once and reused, so a recreated view subscribes the same watcher again.
     */
    private var keyboardWatcher: KeyboardWatcher? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussions_reserve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = this.arguments
        if (bundle != null) {
            // discussionID is the discussion type whose schedule is shown. Missing keys give 0
            // and "". Without arguments, discussionID stays -1 and the schedule is requested for
            // -1.
            val args = DiscussionsReserveFragmentArgs.fromBundle(bundle)
            discussionID = args.discussionId
            discussionType = args.discussionType
        }
        // The schedule request starts before the views are wired, so its result can only arrive
        // through onDiscussionsSuccess after initViews has run on the main thread.
        dataManager = DataManagerDiscussions(requireContext(), this)
        dataManager?.getSchedule(discussionID)
        spinnerDialog = LoadingDialog(requireContext())
        profile = AppStorage(requireContext()).profile
        initViews()
    }

    /**
     * Subscribes here and unsubscribes in onDestroyView, so the keyboard callbacks are active only
     * while the view exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (keyboardWatcher != null) {
            keyboardWatcher!!.subscribe()
        } else {
            keyboardWatcher = KeyboardWatcher(mainActivity, this)
            keyboardWatcher!!.subscribe()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (keyboardWatcher != null) keyboardWatcher?.unsubscribe()
    }

    /**
     * Picks the header title from discussionType: fixed titles for "legal" and "accounting", and
     * the medicine_talk string for any other value. Both the home area and the exit icon navigate
     * back.
     */
    private fun setupActionBar() {
        val title = when (discussionType) {
            "legal" -> "Разговор с юристом"
            "accounting" -> "Разговор с бухгалтером"
            else -> getString(R.string.medicine_talk)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = title

        requireView().findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            mainActivity.onBackPressed()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivExit).setOnClickListener {
            mainActivity.onBackPressed()
        }
    }

    private fun initViews() {
        setFunctional()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setFunctional() {
        setupActionBar()

        // Returning false lets the EditText handle the touch normally after focus is requested and
        // the keyboard is shown; the same pattern repeats for the phone and comment fields.
        requireView().findViewById<AppCompatEditText>(R.id.tietName).setOnTouchListener { _, _ ->
            requireView().findViewById<AppCompatEditText>(R.id.tietName).requestFocus()
            requireView().findViewById<AppCompatEditText>(R.id.tietName).showKeyboardDelayed()
            false
        }
        requireView().findViewById<AppCompatEditText>(R.id.tietName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                userName = s.toString()
                setButtonBooking()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.tietPhone).setOnTouchListener { _, _ ->
            requireView().findViewById<AppCompatEditText>(R.id.tietPhone).requestFocus()
            requireView().findViewById<AppCompatEditText>(R.id.tietPhone).showKeyboardDelayed()
            false
        }

        // Keeps only digits and dots for validation, so "+1 555-0100" becomes "15550100", and that
        // value is what Patterns.PHONE checks and what is sent.
        requireView().findViewById<AppCompatEditText>(R.id.tietPhone).addTextChangedListener(object : PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                userPhone = s.toString().replace("[^\\d.]".toRegex(), "")
                setButtonBooking()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        requireView().findViewById<AppCompatEditText>(R.id.tietComment).setOnTouchListener { _, _ ->
            requireView().findViewById<AppCompatEditText>(R.id.tietComment).requestFocus()
            requireView().findViewById<AppCompatEditText>(R.id.tietComment).showKeyboardDelayed()
            false
        }

        // The formatting watcher base only supplies the callbacks here; afterTextChanged is
        // overridden to store the raw subject without calling super.
        requireView().findViewById<AppCompatEditText>(R.id.tietComment).addTextChangedListener(object : PhoneNumberFormattingTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                userSubject = s.toString()
                setButtonBooking()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // The watchers are attached above before these setText calls, so prefilling from the
        // stored profile also fills userPhone and userName. The added "+" is removed again by the
        // phone regex.
        val profile = AppStorage(requireContext()).profile
        if (profile?.phoneUser != null) {
            requireView().findViewById<AppCompatEditText>(R.id.tietPhone).setText("+" + profile.phoneUser)
        }

        // A missing first or last name leaves an empty part that trim removes, so a profile with
        // only a last name gives just that name.
        val fullName = "${profile?.lastName ?: ""} ${profile?.firstName ?: ""}".trim()

        requireView().findViewById<AppCompatEditText>(R.id.tietName).setText(fullName)

        setButtonBooking()

        requireView().findViewById<TextView>(R.id.tvContinue).setOnClickListener(continueBookingClick)

        // Touching the scroll area hides the keyboard and clears focus; returning false keeps
        // scrolling working.
        requireView().findViewById<ScrollView>(R.id.scrollView).setOnTouchListener { _, _ ->
            view?.hideKeyboard()
            mainActivity.currentFocus?.clearFocus()
            false
        }
    }

    /**
     * The spinner is shown before the request and hidden only in the success or error callback.
     */
    private val continueBookingClick = View.OnClickListener {
        KeyboardHelper.hideKeyboard(mainActivity.currentFocus, requireContext())

        showSpinner()
        // Without a stored profile or token the reservation is still sent, with an empty token.
        if (profile != null && profile?.token != null) {
            dataManager?.createReserve(userPhone, profile!!.token!!, userName, userSubject, reservationID, discussionID)
        } else dataManager?.createReserve(userPhone, "", userName, userSubject, reservationID, discussionID)
    }

    /**
     * Enabled only when a date and a slot time are set, name, phone and subject are non-empty, and
     * the digit-only phone matches Patterns.PHONE; any one missing disables it.
     */
    private fun setButtonBooking() {
        requireView().findViewById<TextView>(R.id.tvContinue).isEnabled = currentDate != null && !currentTime.isNullOrEmpty() &&
                userName.isNotEmpty() && userPhone.isNotEmpty() && userSubject.isNotEmpty() && Patterns.PHONE.matcher(userPhone).matches()
    }

    //set recycler Time List
    private fun setTimeList(timeList: ArrayList<MedicineSlot>) {
        // A new layout manager and adapter are built on each call, replacing the previous time
        // list entirely.
        val scheduleLinearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        scheduleLinearLayoutManager.isSmoothScrollbarEnabled = true
        scheduleTimeListAdapter = ScheduleTimeListAdapter(timeList, this, discussionType)
        requireView().findViewById<RecyclerView>(R.id.rvTimes).layoutManager = scheduleLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvTimes).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvTimes).isVerticalScrollBarEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rvTimes).adapter = scheduleTimeListAdapter

        // An empty slot list swaps the list for the empty-time placeholder, and a non-empty one
        // swaps it back.
        if (timeList.isNullOrEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.rvTimes).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTimeEmpty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rvTimes).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llTimeEmpty).visibility = View.GONE
        }
    }

    //set recycler Date List
    private fun setDateList(dateList: ArrayList<DiscussionSchedule>) {
        val scheduleLinearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        scheduleLinearLayoutManager.isSmoothScrollbarEnabled = true
        // The first date is marked as selected from the start, matching the currentDate set in
        // onDiscussionsSuccess.
        scheduleDateListAdapter = ScheduleDateListAdapter(dateList, this, discussionType).apply {
            setPositionClicked(0)
        }
        requireView().findViewById<RecyclerView>(R.id.rvDates).layoutManager = scheduleLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rvDates).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.rvDates).isVerticalScrollBarEnabled = true
        requireView().findViewById<RecyclerView>(R.id.rvDates).adapter = scheduleDateListAdapter
    }

    /**
     * Clears both selections and the chosen time, so the following setButtonBooking disables the
     * button.
     */
    private fun clearTime() {
        requireView().findViewById<AppCompatEditText>(R.id.tietName).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietPhone).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietComment).clearFocus()
        currentTime = ""
        scheduleTimeListAdapter?.clearPositionClicked()
        scheduleDateListAdapter?.clearPositionClicked()
        setButtonBooking()
    }

    private fun showSpinner() {
        if (!isAdded) return
        val dialog = spinnerDialog
        // Shows only if not already showing, so a second call does not reset startLoading.
        if (dialog != null && !this.spinnerDialog!!.isShowing) {
            startLoading = System.currentTimeMillis()
            spinnerDialog?.show()
        }
    }

    // Keeps the loading dialog visible for at least 1.5 seconds
    private fun hideSpinner() {
        if (!isAdded) return
        val dialog = spinnerDialog
        if (dialog != null && this.spinnerDialog!!.isShowing) {
            // If the dialog has been visible for 400 ms, dismissal is posted 1100 ms later; after
            // 1500 ms or more it is dismissed at once.
            if (System.currentTimeMillis() - startLoading < 1500) {
                Handler().postDelayed({ spinnerDialog?.dismiss() }, 1500 - (System.currentTimeMillis() - startLoading))
            } else {
                spinnerDialog?.dismiss()
            }
        }
    }

    /**
     * Ignored once the fragment is detached, because requireView and resources would fail.
     */
    override fun onDiscussionsSuccess(typeRequest: Int, bundle: Bundle?) {
        if (!isAdded) {
            return
        }
        if (bundle != null) {
            // The continue button becomes visible only after a schedule response, even an empty
            // one.
            if (typeRequest == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_SCHEDULE) {
                requireView().findViewById<TextView>(R.id.tvContinue).visibility = View.VISIBLE

                val scheduleList = bundle.getSerializable("BUNDLE_ENDPOINT_DISCUSSIONS_SCHEDULE") as ArrayList<DiscussionSchedule>?
                if (scheduleList != null && scheduleList.size > 0) {
                    setDateList(scheduleList)
                    // The first date is preselected; a null date leaves currentDate null and the
                    // button disabled.
                    currentDate = scheduleList[0].date?.let { DateHelper.convertFlightDate(it) }
                    scheduleDateListAdapter?.setPositionClicked(0)
                    scheduleDateListAdapter?.notifyDataSetChanged()
                    // Shows the first date's slots, with null slots treated as an empty list,
                    // which then shows the empty-time placeholder.
                    setTimeList(ArrayList(scheduleList[0].slots ?: emptyList()))
                    requireView().findViewById<RecyclerView>(R.id.rvDates).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llDateEmpty).visibility = View.GONE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvTimes).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvDates).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llTimeEmpty).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llDateEmpty).visibility = View.VISIBLE
                }
                // Runs for both branches, so the button reflects the new date state.
                setButtonBooking()
            }

            // After a successful reservation an alert confirms the booking for the current type
            // and navigates back from its callback.
            if (typeRequest == DataManagerDiscussions.ENDPOINT_DISCUSSIONS_CREATE_RESERVE) {
                val title =
                    if (discussionType == "accounting") "Спасибо, ваш разговор с бухгалтером подтвержден\uD83E\uDDD1\uD83C\uDFFC\u200D\uD83C\uDF93\uFE0F" else if (discussionType == "legal") "Спасибо, ваш разговор с юристом подтвержден\uD83E\uDDD1\uD83C\uDFFC\u200D\u2696\uFE0F\uFE0F" else resources.getString(
                        R.string.medicine_talk_confirm
                    )
                requireContext().showInfoAlert(null, title) {
                    mainActivity.onBackPressed()
                }
            }
        }

        // Reached for every response while attached, including a null bundle, so the spinner never
        // stays up after a success callback.
        hideSpinner()
    }

    /**
     * Errors only close the spinner; no message is shown and the booking state is kept for a
     * retry.
     */
    override fun onDiscussionsError(typeRequest: Int, bundle: Bundle?) {
        if (!isAdded) {
            return
        }
        hideSpinner()
    }

    /**
     * Stores the slot picked in the time list; a null startsAt keeps the button disabled.
     */
    override fun onSlotClick(slot: MedicineSlot) {
        requireView().findViewById<AppCompatEditText>(R.id.tietName).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietPhone).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietComment).clearFocus()
        reservationID = slot.id ?: 0
        currentTime = slot.startsAt

        setButtonBooking()
    }

    /**
     * Replaces the time list with the clicked date's slots and clears the chosen time, so a slot
     * from another date cannot be booked under this date.
     */
    override fun onDateClick(date: Date, list: ArrayList<MedicineSlot>) {
        requireView().findViewById<AppCompatEditText>(R.id.tietName).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietPhone).clearFocus()
        requireView().findViewById<AppCompatEditText>(R.id.tietComment).clearFocus()
        setTimeList(list)
        currentDate = date
        currentTime = ""
        setButtonBooking()
    }

    /**
     * The tab layout is hidden while the keyboard is open and shown again when it closes.
     */
    override fun onKeyboardShow() {
        mainActivity.isShowTabLayout(false)
    }

    override fun onKeyboardHide() {
        mainActivity.isShowTabLayout(true)
    }
}
