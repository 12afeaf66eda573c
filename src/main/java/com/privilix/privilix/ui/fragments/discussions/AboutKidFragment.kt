/*
 * Shows a form for creating, editing or removing one kid record and sends the outcome to the
 * previous screen through the fragment result key "updatedKid". A "kid" argument puts the screen
 * in edit mode: the form is filled from it, and the remove button and the update call become
 * available. Without that argument, saving creates a new record. Every field change rechecks
 * setCreateButtonEnabled against the stored kid, and each server call's subscription is kept in
 * disposables until the view is destroyed. A KeyboardWatcher, active only between onResume and
 * onPause, hides the activity's tab layout while the keyboard is open.
 */
package com.privilix.privilix.ui.fragments.discussions

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult

import com.privilix.privilix.R
import com.privilix.privilix.dataManager.DataManagerDiscussions
import com.privilix.privilix.entities.discussions.Kid
import com.privilix.privilix.interfaces.OnDataManagerDiscussionListener
import com.privilix.privilix.interfaces.OnKeyboardListener
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.ui.dialogs.LoadingDialog
import com.privilix.privilix.utils.KeyboardWatcher
import com.privilix.privilix.utils.formatDateToRussianFormat
import com.privilix.privilix.utils.showInfoDialog
import com.privilix.privilix.utils.showKeyboard

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer

import java.net.UnknownHostException
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_about_kid.*

class AboutKidFragment : Fragment(), OnDataManagerDiscussionListener, OnKeyboardListener {


    // Casts the host on first use, so this fragment must be hosted by MainActivity; that
    // activity's tab layout and back navigation are driven from here.
    private val mainActivity: MainActivity by lazy { activity as MainActivity }

    // Holds the kid being edited, or null when a new one is created. setCreateButtonEnabled
    // compares the form against it. A successful update replaces it with the saved values, so the
    // save button turns off until the next change.
    var kid: Kid? = null

    // Created in onViewCreated, so showSpinner and hideSpinner must not run before the view
    // exists.
    private lateinit var spinnerDialog: LoadingDialog

    // Created in onCreate with this fragment as its listener, so it is set before the click
    // handlers below assert it non-null with !!.
    var dataManagerDiscussions: DataManagerDiscussions? = null

    // Built on the first onResume and reused on every later one.
    private var keyboardWatcher: KeyboardWatcher? = null

    // Collects the subscription of every server call so onDestroyView can drop them together.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A missing bundle or key leaves kid null, which means creation mode. Any exception
            // while reading is caught and also leaves kid null.
            if (arguments != null && requireArguments().containsKey("kid")) {
                kid = requireArguments().getSerializable("kid") as Kid
            }
        } catch (e: Exception) {
        }

        dataManagerDiscussions = DataManagerDiscussions(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_about_kid, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupActionBarDiscussions()

        spinnerDialog = LoadingDialog(requireContext())


        // Fills the form from the same argument. initViews also makes the remove button visible.
        if (arguments != null && requireArguments().containsKey("kid")) {
            val kid = requireArguments().getSerializable("kid") as Kid
            initViews(kid)
        }

        // The text watchers are attached only after initViews fills the fields, so this call is
        // what evaluates the prefilled form.
        save_btn.isEnabled = setCreateButtonEnabled()


        // Each edit recomputes whether saving is allowed.
        name_et.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                save_btn.isEnabled = setCreateButtonEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        birth_date_et.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                save_btn.isEnabled = setCreateButtonEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Clicking the birth date field opens a date picker that starts at today.
        birth_date_et.setOnClickListener {

            val calendar: Calendar = Calendar.getInstance()
            calendar.time = Date(System.currentTimeMillis())

            // The callback pads day and month to two digits and adds one to the zero-based month:
            // day 5, month index 2 and year Y give "05.03.Y".
            val datePicker = DatePickerDialog(
                requireContext(), R.style.DialogTheme,
                { view, year, monthOfYear, dayOfMonth ->
                    val dayOfMonthString =
                        if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth.toString()
                    val monthOfYearString =
                        if (monthOfYear + 1 < 10) "0${monthOfYear + 1}" else (monthOfYear + 1).toString()
                    birth_date_et.setText("$dayOfMonthString.$monthOfYearString.$year")
                },

                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )

            // Dates later than the current moment cannot be picked.
            datePicker.datePicker.maxDate = System.currentTimeMillis()
            datePicker.show()

        }

        diseases_et.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                save_btn.isEnabled = setCreateButtonEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Changing the gender can also make the form differ from the stored kid.
        sex_rg.setOnCheckedChangeListener { _, _ ->
            save_btn.isEnabled = setCreateButtonEnabled()
        }

        // Tapping the input layout focuses the diseases field and opens the keyboard.
        diseases_til.setOnClickListener {
            diseases_et.requestFocus()
            showKeyboard(diseases_et)
        }

        remove_kid_ibtn.setOnClickListener {

            // Removal asks for confirmation first, and only the positive button calls the server.
            val dialog = InfoMainDialog(mainActivity)
            dialog.setMessage(getString(R.string.dialog_remove_kid))
            dialog.setPositiveButton(
                mainActivity.getString(R.string.dialog_yes),
                object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(actionDialog: InfoMainDialog) {

                        showSpinner()

                        // The field kid, not the argument, supplies the id. When it is null no
                        // call is made and the generic error dialog appears.
                        if (kid != null) {
                            disposables.add(dataManagerDiscussions?.removeKid(kid!!.id)!!
                                .subscribe(Consumer {
                                    hideSpinner()

                                    // Tells the "updatedKid" listener which id was removed, using
                                    // the keys "removed" and "id" instead of "kid".
                                    setFragmentResult(
                                        "updatedKid",
                                        bundleOf("removed" to true, "id" to kid!!.id)
                                    )

                                    com.privilix.privilix.helpers.KeyboardHelper.hideKeyboard(
                                        about_kid_main_container,
                                        context
                                    )
                                    mainActivity.isShowTabLayout(true)

                                    // Back navigation is tried first. If it throws, closeFragment
                                    // removes this fragment directly.
                                    try {
                                        mainActivity.onBackPressed()
                                    } catch (e: Exception) {
                                        closeFragment()
                                    }


                                }, Consumer { error ->
                                    hideSpinner()

                                    // UnknownHostException shows the no-connection message, and
                                    // any other error shows the dialog_error_auth text.
                                    val errorMessage = getString(
                                        if (error is UnknownHostException) {
                                            R.string.dialog_no_connection
                                        } else {
                                            R.string.dialog_error_auth
                                        }
                                    )

                                    showInfoDialog(
                                        errorMessage,
                                        requireActivity()
                                    )
                                }))
                        } else {
                            hideSpinner()
                            showInfoDialog(
                                getString(R.string.dialog_error_auth),
                                requireActivity()
                            )
                        }
                    }
                }
            )
            dialog.setNegativeButton(mainActivity.getString(R.string.dialog_no),
                object : InfoMainDialog.OnActionsClickListener {
                    override fun onActionClick(dialog: InfoMainDialog) {
                        dialog.cancel()
                    }
                })

            dialog.show()
        }

        save_btn.setOnClickListener {

            showSpinner()

            // Every state other than male_btn being checked, including nothing checked, is sent as
            // "female".
            val gender =
                if (sex_rg.checkedRadioButtonId == R.id.male_btn) "male"
                else "female"

            // With a "kid" argument, the record with that argument's id is updated. Otherwise a
            // new record is created.
            if (arguments != null && requireArguments().containsKey("kid")) {
                disposables.add(dataManagerDiscussions?.updateKid(
                    (requireArguments().getSerializable("kid") as Kid).id,
                    gender,
                    name_et.text.toString(),
                    birth_date_et.text.toString(),
                    diseases_et.text.toString()
                )!!
                    .subscribe(Consumer { response ->
                        hideSpinner()
                        val result = response.result

                        // The stored kid becomes the server's version, so the form now equals it
                        // and save turns off. A null result sets kid to null, and the form is then
                        // judged as a new entry.
                        kid = result?.transform()

                        save_btn.isEnabled = setCreateButtonEnabled()

                        // After an update the screen stays open, and the result is only published.
                        setFragmentResult(
                            "updatedKid",
                            bundleOf("kid" to result?.transform())
                        )

                    }, Consumer { error ->
                        hideSpinner()

                        val errorMessage = getString(
                            if (error is UnknownHostException) {
                                R.string.dialog_no_connection
                            } else {
                                R.string.dialog_error_auth
                            }
                        )

                        showInfoDialog(
                            errorMessage,
                            requireActivity()
                        )
                    }))
            } else {
                disposables.add(dataManagerDiscussions?.createKid(
                    gender,
                    name_et.text.toString(),
                    birth_date_et.text.toString(),
                    diseases_et.text.toString()
                )!!
                    .subscribe(Consumer { response ->
                        hideSpinner()
                        val result = response.result

                        // After creation the result is published and the screen closes, unlike
                        // after an update.
                        setFragmentResult(
                            "updatedKid",
                            bundleOf("kid" to result?.transform())
                        )

                        com.privilix.privilix.helpers.KeyboardHelper.hideKeyboard(
                            about_kid_main_container,
                            context
                        )
                        mainActivity.isShowTabLayout(true)

                        try {
                            mainActivity.onBackPressed()
                        } catch (e: Exception) {
                            closeFragment()
                        }

                    }, Consumer { error ->
                        hideSpinner()

                        val errorMessage = getString(
                            if (error is UnknownHostException) {
                                R.string.dialog_no_connection
                            } else {
                                R.string.dialog_error_auth
                            }
                        )

                        showInfoDialog(
                            errorMessage,
                            requireActivity()
                        )
                    }))
            }


        }

    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so keyboard events arrive only while the fragment is resumed.
        if (keyboardWatcher != null) keyboardWatcher!!.subscribe()
        else {
            keyboardWatcher = KeyboardWatcher(mainActivity, this)
            keyboardWatcher!!.subscribe()
        }
    }

    override fun onPause() {
        super.onPause()
        if (keyboardWatcher != null) keyboardWatcher!!.unsubscribe()
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the composite usable if the view is created again, and it
        // stops callbacks that would touch views that no longer exist.
        disposables.clear()
        hideSpinner()
        super.onDestroyView()
    }

    // The tab layout is hidden while the keyboard is shown and restored when it hides.
    override fun onKeyboardShow() {
        mainActivity.isShowTabLayout(false)
    }

    override fun onKeyboardHide() {
        mainActivity.isShowTabLayout(true)
    }

    private fun initViews(kid: Kid) {

        // Any gender other than "male" checks the female button.
        sex_rg.check(if (kid.gender == "male") R.id.male_btn else R.id.female_btn)

        name_et.setText(kid.name)

        // A null or empty birthday leaves the date field untouched.
        if (!kid.birthday.isNullOrEmpty())
            birth_date_et.setText(formatDateToRussianFormat(kid.birthday))

        diseases_et.setText(kid.diseases)

        remove_kid_ibtn.visibility = View.VISIBLE
    }

    fun closeFragment() {
        // Runs only when onBackPressed throws, and removes this fragment in a plain transaction.
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
    }


    private fun setupActionBarDiscussions() {

        // Both buttons hide the keyboard and restore the tab layout before leaving; back_iv
        // performs back navigation once.
        back_iv.setOnClickListener {
            com.privilix.privilix.helpers.KeyboardHelper.hideKeyboard(
                about_kid_main_container,
                context
            )
            mainActivity.isShowTabLayout(true)
            mainActivity.onBackPressed()
        }

        close_iv.setOnClickListener {
            com.privilix.privilix.helpers.KeyboardHelper.hideKeyboard(
                about_kid_main_container,
                context
            )
            mainActivity.isShowTabLayout(true)
            // close_iv performs back navigation twice, where back_iv does it once.
            mainActivity.onBackPressed()
            mainActivity.onBackPressed()
        }
    }

    // Results of this screen's calls arrive through the subscriptions above, so these callbacks
    // are empty.
    override fun onDiscussionsSuccess(code: Int, bundle: Bundle?) {}
    override fun onDiscussionsError(code: Int, bundle: Bundle?) {}

    fun showSpinner() {
        // The call is skipped when the dialog is already in the wanted state or the activity is
        // finishing.
        if (!spinnerDialog.isShowing && !requireActivity().isFinishing) {
            spinnerDialog.show()
        }
    }

    fun hideSpinner() {
        if (spinnerDialog.isShowing && !requireActivity().isFinishing) {
            spinnerDialog.dismiss()
        }
    }

    // Save is allowed when a name is entered and, for an existing kid, some field differs from it
    private fun setCreateButtonEnabled(): Boolean {
        // Example: stored name "Ann" with the same diseases and gender, a null birthday and an
        // empty date field gives notEqualValues false, so save is disabled. Picking a date makes
        // it true. For a new kid only a non-empty name matters.
        val oldKid = kid

        val name = name_et.text.toString()
        val birthDate = birth_date_et.text.toString()
        val diseases = diseases_et.text.toString()

        var notEqualValues = true

        if (oldKid != null) {
            val gender =
                if (sex_rg.checkedRadioButtonId == R.id.male_btn) "male"
                else "female"

            // The birthday check is the right side of ||. A stored birthday is formatted and
            // compared with the field text; without one, any text in the field counts as a change.
            notEqualValues =
                !(oldKid.name == name && oldKid.diseases == diseases && oldKid.gender == gender) ||
                        if (oldKid.birthday != null) formatDateToRussianFormat(oldKid.birthday!!) != birthDate
                        else !birth_date_et.text.isNullOrEmpty()
        }

        return !name_et.text.isNullOrEmpty() && notEqualValues
    }

    companion object {
        /**
         * Lazily returns one fragment object from Holder, and every read gives that same instance.
         */
        val instance: AboutKidFragment by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = AboutKidFragment()
    }
}
