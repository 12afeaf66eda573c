/*
 * Shows one achievement in a bottom sheet that the user can neither drag nor dismiss, and lets
 * them claim one of its rewards. onViewCreated fills in the name, description and icon, then adds
 * one radio button per reward through addRewardRadioButton, which keeps selectedReward pointing at
 * the chosen reward's key. Tapping the claim button hides it, shows the progress bar and passes
 * the achievement id and that key to the RewardSelectListener. The host then calls showSuccess or
 * showError, and each of them swaps the achievement details for the result text with a scale
 * animation.
 */
package com.privilix.privilix.ui.widgets

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.privilix.privilix.R
import com.privilix.privilix.domain.model.Achievement
import com.privilix.privilix.helpers.Utils
import com.privilix.privilix.utils.RewardSelectListener
import com.privilix.privilix.utils.hideWithAnimationScale
import com.privilix.privilix.utils.showWithAnimationScale
import kotlinx.android.synthetic.main.bottom_sheet_achievement.view.*

class BottomSheetAchievementFragment(
    private val achievement: Achievement,
    private val rewardSelectListener: RewardSelectListener
) : BottomSheetDialogFragment() {

    private lateinit var dialog: BottomSheetDialog

    // Assigned in the show listener, and only if the sheet view is found there.
    private lateinit var behavior: BottomSheetBehavior<View>
    private var typefaceDinPro: Typeface?=null
    // Key of the reward a claim will send; it is set only when a radio button is added first or
    // tapped.
    private lateinit var selectedReward:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2)
        // Loaded once here and shared by every reward radio button created later.
        typefaceDinPro = Utils.getTypeface(requireContext(),"dinpromedium.otf")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs once the dialog is shown and the sheet view exists, and locks the sheet fully
        // expanded so it cannot be swiped down or hidden.
        dialog.setOnShowListener {
            val d: BottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isHideable = false
                behavior.isDraggable = false
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

        }
        // Back press and outside touch do not close the sheet, so it stays open until the host
        // closes it.
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_achievement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is loaded when the icon or its url is null, and the placeholder is shown while
        // Glide fetches the url.
        achievement.icon?.url?.let{
            Glide.with(requireView().image_iv.context)
                .load(it)
                .apply( RequestOptions()
                    .placeholder(R.drawable.ic_no_achievements))
                .into(requireView().image_iv)
        }
        requireView().name_tv.let {
            it.text ="Достижение "+achievement.name
            it.setTypeface(Utils.getTypeface(requireContext(), "proximanovaregular.ttf"), Typeface.BOLD)
        }
        requireView().description_tv.text = achievement.description
        requireView().result_tv.setTypeface(Utils.getTypeface(requireContext(), "proximanovaregular.ttf"), Typeface.BOLD)
        // A null rewards list adds no buttons, the same as an empty one.
        achievement.rewards?.forEach {reward->
            addRewardRadioButton(reward.name,reward.rewardKey)
        }

        requireView().get_reward_btn.also {
            // Hidden when there is nothing to pick, so the click handler never reads
            // selectedReward before a radio button has set it.
            it.visibility = if (achievement.rewards.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.setOnClickListener {
                // The button stays hidden after the click, so a second tap cannot send the claim
                // again.
                it.visibility = View.GONE
                requireView().progressbar.setVisibility(View.VISIBLE)
                rewardSelectListener.onSelectReward(achievement.id, selectedReward)
            }
        }

   }
    // Called by the host after a successful claim; it hides the details container and scales in
    // the result text with the duration argument 300, the same as showError.
    fun showSuccess(){
        val c = requireView().about_achievement_container
        c.hideWithAnimationScale()
        val t = requireView().result_tv
        t.text = "Спасибо, вернемся с деталями \uD83E\uDD84"
        t.showWithAnimationScale(300)

    }

    // Uses the same transition as showSuccess, but the result text is the caller's message.
    fun showError(text:String){
        val c = requireView().about_achievement_container
        c.hideWithAnimationScale()
        val t = requireView().result_tv
        t.text = text
        t.showWithAnimationScale(300)
    }
    private fun addRewardRadioButton(name:String, key:String ){
        val radioButton = RadioButton(requireContext())
        // RadioGroup.check below selects by id, so each button needs its own.
        radioButton.id = View.generateViewId() //generate a new id for the radio button
        radioButton.gravity = Gravity.CENTER_VERTICAL
        radioButton.layoutDirection = View.LAYOUT_DIRECTION_RTL
        radioButton.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        radioButton.text = name
        radioButton.textSize = 16f
        radioButton.setTextColor(ContextCompat.getColor(radioButton.context,R.color.colorBlack))
        radioButton.typeface = typefaceDinPro
        radioButton.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The RadioGroup keeps the checked state; this listener only records which key a claim
        // will send.
        radioButton.setOnClickListener {
            selectedReward = key
        }
        requireView().rewards_radiogroup.addView(radioButton)
        //Select first reward automatically
        if(requireView().rewards_radiogroup.childCount == 1) {
            requireView().rewards_radiogroup.check(radioButton.id)
            selectedReward = key
        }


    }

    override fun onDestroyView() {

        super.onDestroyView()

    }

}
