/*
 * Shows the user's profile and the app settings, filling the fields from the profile and tariff
 * MainActivity already holds and again whenever MainActivity reports them loaded through
 * OnSettingsFragmentListener, which is registered only while the view exists. Achievements come
 * from SettingsViewModel's achievementsState; a row with rewards opens
 * BottomSheetAchievementFragment, whose choice returns through onSelectReward to
 * viewModel.getReward, and getRewardState's outcome is shown on that sheet before it is dismissed.
 * Language and events period open their own screens in the cards container, the period screen
 * sending its new value back as the changedTime result. Passcode actions go to LockActivity, and
 * onResume rereads the lock state on return.
 */
package com.privilix.privilix.ui.fragments.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.bumptech.glide.Glide
import com.privilix.privilix.R
import com.privilix.privilix.customView.lollipin.managers.AppLock
import com.privilix.privilix.customView.lollipin.managers.LockManager
import com.privilix.privilix.domain.model.hasRewards
import com.privilix.privilix.domain.model.title
import com.privilix.privilix.entities.Profile
import com.privilix.privilix.entities.Tariff
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.states.ScreenState
import com.privilix.privilix.ui.activities.LockActivity
import com.privilix.privilix.ui.activities.MainActivity
import com.privilix.privilix.ui.activities.PrivacyActivity
import com.privilix.privilix.ui.widgets.BottomSheetAchievementFragment
import com.privilix.privilix.utils.RewardSelectListener
import com.privilix.privilix.utils.openFragment
import com.privilix.privilix.utils.showActionAlert

import dagger.hilt.android.AndroidEntryPoint

/**
 * The profile screen, stacked in the Tasks tab: profile, membership and manager, achievements and
 * their rewards, language, events period, passcode, privacy policy, about the build and logout.
 */
@AndroidEntryPoint(androidx.fragment.app.Fragment::class)
class SettingsFragment : Hilt_SettingsFragment(), MainActivity.OnSettingsFragmentListener, RewardSelectListener {

    /**
     * Scoped to this fragment, so achievements and reward state go with it.
     */
    private val viewModel: SettingsViewModel by viewModels()
    private val mainActivity by lazy { activity as MainActivity }
    // The open reward sheet, told the outcome of its claim.
    private var achievementFragment: BottomSheetAchievementFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sent by CardsFragment right after it adds this screen from the achievement banner.
        setFragmentResultListener("showAchievements") { _, _ -> showAchievements() }
        // Registered in onCreate, before any view exists; if the view is gone when the result
        // arrives, the update is skipped.
        setFragmentResultListener("changedTime") { _, bundle ->
            view?.findViewById<TextView>(R.id.tvTime)?.text = bundle.getString("time")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removed in onDestroyView, so MainActivity reports profile and tariff only while this
        // view exists.
        mainActivity.setOnSettingsFragmentListener(this)
        // Fills the fields at once from what MainActivity already holds; later loads arrive
        // through the listener.
        onFragmentFocus()
        view.findViewById<LinearLayout>(R.id.llHome).setOnClickListener { mainActivity.onBackPressed() }
        view.findViewById<TextView>(R.id.tvManagerPhone).setOnClickListener {
            val phone = mainActivity.storage.profile?.managerPhone
            // With no manager phone nothing opens.
            if (!phone.isNullOrEmpty()) Utils.showPhoneDialog(requireContext(), phone)
        }
        view.findViewById<TextView>(R.id.tvAchievements).setOnClickListener {
            val llAchievements = requireView().findViewById<LinearLayout>(R.id.llAchievements)
            // Toggles the list; showAchievements only ever opens it.
            llAchievements.visibility = if (llAchievements.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        view.findViewById<TextView>(R.id.tvLanguage).setOnClickListener {
            openFragment(R.id.cards_fragment_container_view, SettingsLanguageFragment())
        }
        view.findViewById<LinearLayout>(R.id.llTime).setOnClickListener {
            openFragment(R.id.cards_fragment_container_view, SettingsTimeFragment())
        }
        // The time screen shows a missing value as the week.
        view.findViewById<TextView>(R.id.tvTime).text = AppStorage.getEventsTime(requireContext()) ?: "неделя"
        view.findViewById<TextView>(R.id.tvPasscode).setOnClickListener {
            // The same row enables or disables depending on the current state; onResume relabels
            // it to match after LockActivity returns.
            openLock(if (isPasscodeSet()) AppLock.DISABLE_PINLOCK else AppLock.ENABLE_PINLOCK)
        }
        view.findViewById<TextView>(R.id.tvChangePasscode).setOnClickListener { openLock(AppLock.CHANGE_PIN) }
        view.findViewById<TextView>(R.id.tvPrivacy).setOnClickListener {
            startActivity(Intent(requireContext(), PrivacyActivity::class.java))
        }
        view.findViewById<TextView>(R.id.tvAbout).setOnClickListener { Utils.showAboutBuildDialog(activity) }
        view.findViewById<TextView>(R.id.tvLogout).setOnClickListener {
            // Logout runs only after the user confirms the alert.
            requireContext().showActionAlert(
                message = getString(R.string.action_exit) + "?",
                positiveAction = { mainActivity.logout() }
            )
        }
        // Each new state rebuilds the rows from scratch.
        viewModel.achievementsState.observe(viewLifecycleOwner) { setAchievements(it) }
        viewModel.getRewardState.observe(viewLifecycleOwner) { state ->
            val sheet = achievementFragment ?: return@observe
            // An outcome with no sheet open returns above and is ignored; otherwise the sheet
            // shows success or an error, the network text only for ERROR_NO_INTERNET.
            when (state) {
                ScreenState.SUCCESS -> sheet.showSuccess()
                ScreenState.ERROR_NO_INTERNET -> sheet.showError("Упс… Что-то пошло не так.\nПроверьте интернет-соединение.")
                else -> sheet.showError("Упс… Что-то пошло не так.")
            }
            // The sheet can't be closed by the user; it goes once the outcome has been read.
            achievementFragment = null
            // The field was cleared first, so another row can open a new sheet during the 3000 ms
            // wait; isAdded skips a sheet already removed, and the state-loss variant lets the
            // dismissal run after state is saved.
            Handler(Looper.getMainLooper()).postDelayed({ if (sheet.isAdded) sheet.dismissAllowingStateLoss() }, 3000)
        }
    }

    override fun onResume() {
        super.onResume()
        // The passcode may have changed on the lock screen.
        val passcodeSet = isPasscodeSet()
        requireView().findViewById<TextView>(R.id.tvPasscode).text =
            if (passcodeSet) "Выключить код-пароль" else "Включить код-пароль"
        requireView().findViewById<TextView>(R.id.tvChangePasscode).visibility =
            if (passcodeSet) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // Unregistered before the view goes, so MainActivity stops calling into this fragment once
        // it has no view.
        mainActivity.removeOnSettingsFragmentListener()
        super.onDestroyView()
    }

    override fun onProfileLoaded(profile: Profile) {
        val view = view ?: return
        // listOfNotNull drops a missing part, so a first name alone shows without a trailing
        // space.
        view.findViewById<TextView>(R.id.tvName).text = listOfNotNull(profile.firstName, profile.lastName).joinToString(" ")
        view.findViewById<TextView>(R.id.tvPhone).text = profile.phoneUser
        view.findViewById<TextView>(R.id.tvEmail).text = profile.email
        view.findViewById<TextView>(R.id.tvMembership).text =
            listOfNotNull(profile.membershipPlanName ?: profile.membership, profile.membershipPrice).joinToString(", ")
        view.findViewById<TextView>(R.id.tvMembershipDates).text =
            if (profile.startDate != null && profile.endDate != null) "${profile.startDate} – ${profile.endDate}" else null
        view.findViewById<TextView>(R.id.tvLimits).text =
            "Трансферы: ${profile.availableTransfer} из ${profile.commonTransfer}\n" +
                    "Юридические консультации: ${profile.availableLegalDiscussions} из ${profile.commonLegalDiscussions}\n" +
                    "Доставки: ${profile.availableDelivery} из ${profile.commonDelivery}"
        view.findViewById<TextView>(R.id.tvManagerName).text = profile.managerName
        view.findViewById<TextView>(R.id.tvManagerPhone).text = profile.managerPhone
        // A null or empty URL leaves whatever image the view already has.
        profile.avatar?.url?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(this).load(it).circleCrop().into(view.findViewById<ImageView>(R.id.ivAvatar))
        }
    }

    override fun onFragmentFocus() {
        // Values MainActivity doesn't hold yet are skipped, leaving the fields as they are.
        mainActivity.storage.profile?.let { onProfileLoaded(it) }
        mainActivity.storage.tariff?.let { onTariffLoaded(it) }
    }

    // The tariff's image is its manager's photo.
    override fun onTariffLoaded(tariff: Tariff) {
        val view = view ?: return
        tariff.image?.takeIf { it.isNotEmpty() }?.let {
            Glide.with(this).load(it).circleCrop().into(view.findViewById<ImageView>(R.id.ivManager))
        }
    }

    override fun onSelectReward(achievementId: Int, rewardKey: String) {
        // The outcome comes back through getRewardState to the open sheet.
        viewModel.getReward(achievementId, rewardKey)
    }

    /**
     * One row per achievement with its progress; one whose progress reached the threshold opens
     * the reward sheet.
     */
    private fun setAchievements(state: AchievementsState) {
        val llAchievements = requireView().findViewById<LinearLayout>(R.id.llAchievements)
        // Old rows are removed so each state replaces the list instead of adding to it.
        llAchievements.removeAllViews()
        // A hint becomes a single row with no achievement, so it never gets a click handler.
        val rows = when (state) {
            is AchievementsState.Hint -> listOf(state.hint to null)
            is AchievementsState.Achievements -> state.achievements.map {
                "${it.title}: ${it.progress} из ${it.threshold}" to it
            }
        }
        for ((text, achievement) in rows) {
            // Inflated against the list for its layout params but attached by addView below.
            val row = layoutInflater.inflate(android.R.layout.simple_list_item_1, llAchievements, false) as TextView
            row.text = text
            // The sheet can only be left by claiming one of the rewards.
            if (achievement != null && achievement.hasRewards && !achievement.rewards.isNullOrEmpty()) {
                row.setTextColor(requireContext().getColor(R.color.colorRed))
                // The null check stops a second sheet opening while one is shown; the field is
                // cleared when the reward outcome arrives.
                row.setOnClickListener {
                    if (achievementFragment == null) {
                        achievementFragment = BottomSheetAchievementFragment(achievement, this)
                        achievementFragment!!.show(childFragmentManager, "achievement")
                    }
                }
            }
            llAchievements.addView(row)
        }
    }

    private fun showAchievements() {
        requireView().findViewById<LinearLayout>(R.id.llAchievements).visibility = View.VISIBLE
        val tvAchievements = requireView().findViewById<TextView>(R.id.tvAchievements)
        // Posted so the scroll runs after the list shown above is laid out and tvAchievements.top
        // reflects it; view?. skips the scroll if the view is gone by then.
        requireView().findViewById<ScrollView>(R.id.svSettings).post {
            view?.findViewById<ScrollView>(R.id.svSettings)?.smoothScrollTo(0, tvAchievements.top)
        }
    }

    /**
     * With no AppLock the passcode counts as not set.
     */
    private fun isPasscodeSet() = LockManager.getInstance().appLock?.isPasscodeSet == true

    private fun openLock(type: Int) {
        // The type extra tells LockActivity which AppLock action to run.
        startActivity(Intent(requireContext(), LockActivity::class.java).putExtra("type", type))
    }
}
