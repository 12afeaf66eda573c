/*
 * Collects extension functions used across the UI: alert dialogs built with
 * MaterialAlertDialogBuilder, view visibility and margin changes, scale animations, soft keyboard
 * control, date string conversion, clickable link spans, and gray colouring of the text after its
 * last comma. The functions stand alone, with a few links. The animations call show and gone, and
 * showKeyboardDelayed ends in showKeyboard. The subColorText binding adapters set the text first,
 * and subColor then reads it back to span it. Two Message checks decide whether a message has any
 * part fields set and whether it can be replied to.
 */
package com.privilix.privilix.utils

import android.app.Activity
import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privilix.privilix.R
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete
import com.privilix.privilix.entities.message.Message
import com.privilix.privilix.utils.database.RealmLiveData
import io.realm.RealmModel
import io.realm.RealmResults
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * How long to wait after the first draw before asking for the keyboard, in milliseconds.
 */
private const val SHOW_KEYBOARD_DELAY = 100L

fun Context.showInfoAlert(
    message: String? = null,
    title: String? = null,
    button: String = "ХОРОШО",
    function: (() -> Unit)? = null
) {
    MaterialAlertDialogBuilder(this, R.style.AlertNeutralDialogTheme).apply {
        title?.let { setTitle(title) }
        message?.let { setMessage(message) }
        // After running the callback, if there is one, the button closes the dialog with cancel.
        // With no callback the button only closes it.
        setPositiveButton(button) { dialog, _ ->
            function?.let {
                function()
                dialog.cancel()
            } ?: dialog.cancel()
        }
    }.show()
}

/**
 * The default button labels are read from the receiver's resources at call time, and theme lets
 * callers swap the dialog style. Both buttons work the same way: run the optional action, then
 * cancel the dialog.
 */
fun Context.showActionAlert(title: String? = null,
                            message: String? = null,
                            positiveButtonText: String = resources.getString(R.string.dialog_yes),
                            positiveAction: (() -> Unit)? = null,
                            negativeButtonText: String = resources.getString(R.string.dialog_no),
                            negativeAction: (() -> Unit)? = null,
                            theme: Int = R.style.AlertDialogTheme
) {
    MaterialAlertDialogBuilder(this, theme).apply {
        title?.let { setTitle(title) }
        message?.let { setMessage(message) }
        setPositiveButton(positiveButtonText) { dialog, _ ->
            positiveAction?.let {
                positiveAction()
                dialog.cancel()
            } ?: dialog.cancel()
        }
        setNegativeButton(negativeButtonText) { dialog, _ ->
            negativeAction?.let {
                negativeAction()
                dialog.cancel()
            } ?: dialog.cancel()
        }
    }.show()
}
/**
 * Lists the items as radio choices with the first one checked. selectedPosition keeps the last
 * tap, so pressing OK without tapping reports 0. The neutral button closes the dialog without
 * calling onPositive.
 */
fun Context.showChooseItemAlert(
    title: Int = R.string.languages_titles,
    onPositive: (position: Int) -> (Unit),
    items: Array<String>,
) {
    var selectedPosition = 0
    MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme).apply {
        setTitle(title)
        setSingleChoiceItems(items, 0) { _, which ->
            selectedPosition = which
        }
        setPositiveButton(resources.getString(R.string.dialog_ok)) { dialog, _ ->
            onPositive(selectedPosition)
            dialog.cancel()
        }
        setNeutralButton(resources.getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
    }.show()
}


/**
 * Works like the other overload but starts with element checked and reports it if the user
 * confirms without tapping. For example, element 2 on a three-item list returns 2. In the platform
 * dialog API, -1 checks nothing, and OK would then report -1.
 */
fun Context.showChooseItemAlert(
    title: Int = R.string.delivery_time_title,
    onPositive: (position: Int) -> (Unit),
    items: Array<String>,
    element: Int
) {
    var selectedPosition = element
    MaterialAlertDialogBuilder(this, R.style.AlertChooseDialogTheme).apply {
        setTitle(title)
        setSingleChoiceItems(items, element) { _, which ->
            selectedPosition = which
        }
        setPositiveButton(resources.getString(R.string.dialog_ok)) { dialog, _ ->
            onPositive(selectedPosition)
            dialog.cancel()
        }
        setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
    }.show()
}


/**
 * The default arguments read the current margins, so only the sides passed change:
 * updateMargin(top = 16) keeps left, right and bottom. The layoutParams must be MarginLayoutParams
 * or the cast throws. Reassigning them makes the view lay out again.
 */
fun View.updateMargin(left: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0,
                      top: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0,
                      right: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0,
                      bottom: Int = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(left, top, right, bottom)
    }
}

/**
 * Show the view (make it visible) with animation. By default, it takes 150 milliseconds to finish.
 *
 * @param duration The duration in milliseconds
 */
fun View.showWithAnimation(duration: Long = 150L) {
    // Setting alpha and scale to zero before the view becomes visible keeps it from flashing at
    // full size for one frame. It then grows from its pivot, which is the centre by default.
    alpha = 0.0f
    scaleX = 0f
    scaleY = 0f
    this.show()
    this.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration)
}

/**
 * Show the view growing from nothing to full size, like showWithAnimation but with the given
 * duration in milliseconds.
 */
fun View.showWithAnimationScale(duration: Long) {
    // Same reset-then-grow steps as showWithAnimation, but duration has no default here.
    alpha = 0.0f
    scaleX = 0f
    scaleY = 0f
    this.show()
    this.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration)
}

/**
 * Shrink and fade the view out, then make it gone. By default, it takes 150 milliseconds.
 */
fun View.hideWithAnimationScale(duration: Long = 150L) {
    // Gone is set only at the end, so the view keeps its space while it shrinks. Afterwards the
    // view stays at zero scale and alpha, so bring it back with showWithAnimation or
    // showWithAnimationScale, which reset those values, rather than plain show.
    this.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(duration).withEndAction { this.gone() }
}

/**
 * Show the keyboard attached to an [EditText] at a specific duration delay defined
 * by [SHOW_KEYBOARD_DELAY].
 */
fun View.showKeyboardDelayed() {
    val view = this
    viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
        // onDraw runs on every frame until the listener is removed, so this flag ensures only one
        // delayed call is posted.
        private var scheduled = false

        override fun onDraw() {
            if (scheduled) return
            scheduled = true
            // The listener can't be removed while the draw pass is running, so both steps are posted.
            view.postDelayed({
                view.viewTreeObserver.removeOnDrawListener(this)
                view.showKeyboard()
            }, SHOW_KEYBOARD_DELAY)
        }
    })
}

/**
 * Show keyboard.
 */
fun View.showKeyboard() {
    // Making the view focusable in touch mode lets requestFocus succeed on touch screens. The
    // input manager shows the keyboard only for the focused view.
    isFocusableInTouchMode = true
    requestFocus()
    (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Hide keyboard.
 */
fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
}



fun showInfoDialog(message: String, activity: Activity){
    // Builds the app's info dialog with a single OK button that only cancels it. The activity
    // supplies both the context and the label string.
    val mDialog = com.privilix.privilix.ui.dialogs.InfoMainDialog(activity)
    mDialog.setMessage(message)
    mDialog.setPositiveButton(
        activity.getString(R.string.dialog_ok),
        object : com.privilix.privilix.ui.dialogs.InfoMainDialog.OnActionsClickListener {
            override fun onActionClick(dialog: com.privilix.privilix.ui.dialogs.InfoMainDialog) {
                dialog.cancel()
            }
        })
    mDialog.show()
}

/**
 * True when at least one of the listed part fields is non-null.
 */
fun Message.hasParts(): Boolean{
    return messagePartsBank != null ||
            messagePartsRequest != null ||
            messagePartsSticker != null ||
            messagePartsAviaTicket != null ||
            messagePartsAviaTicketNew != null ||
            messagePartsHotel != null || messagePartsRestaurant != null ||
            messagePartsAtm != null || messageBotWeather != null ||
            messageBotWeatherDetail != null ||
            messagePartsTransfer != null || messagePartsPlaneryMeeting != null || messagePartsLocation != null ||
            messagePartsMeetingRoom != null || messagePartsDeliveryBag != null || messagePartsTransport != null ||
            messagePartsAfisha != null || messagePartsLegal != null || messagePartsDelivery != null
}

/**
 * Same checks as hasParts minus the bank, request and sticker parts. So a message whose only part
 * is a sticker has parts but cannot be replied to.
 */
fun Message.canReply(): Boolean{
    return messagePartsAviaTicket != null || messagePartsAviaTicketNew != null || messagePartsHotel != null || messagePartsRestaurant != null ||
            messagePartsAtm != null || messageBotWeather != null ||
            messageBotWeatherDetail != null ||
            messagePartsTransfer != null || messagePartsPlaneryMeeting != null || messagePartsLocation != null ||
            messagePartsMeetingRoom != null || messagePartsDeliveryBag != null || messagePartsTransport != null ||
            messagePartsAfisha != null || messagePartsLegal != null || messagePartsDelivery != null
}

fun <T : RealmModel> RealmResults<T>.asLiveData() = RealmLiveData(this)

/**
 * Parses the receiver with the pattern from and formats the result with the pattern to, both in
 * the default locale, so month and day names follow the device language. A ParseException is
 * printed and, like a null parse result, gives an empty string, so callers get "" rather than an
 * exception on bad input.
 */
fun String.convertDate(from: String, to: String): String{
    val date = SimpleDateFormat(from, Locale.getDefault())
    try { date.parse(this)?.let {
        val sdf = SimpleDateFormat(to, Locale.getDefault())
        return sdf.format(it)
    } } catch (e: ParseException) { e.printStackTrace() }
    return ""
}

/**
 * Parses with the given pattern and returns null on a ParseException instead of throwing.
 */
fun String.convertDate( from: String): Date? {
    val date = SimpleDateFormat(from, Locale.getDefault())
    try { return date.parse(this) } catch (e: ParseException) { e.printStackTrace() }
    return null
}

/**
 * On Enter key-down, moves focus from this field to editText and consumes the event. Every other
 * key, and the Enter key-up, returns false, so normal handling continues.
 */
fun EditText.setKeyListener(editText: EditText){
    this.setOnKeyListener { _, keyCode, event ->
        if(event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_ENTER) {
            clearFocus()
            editText.requestFocus()
            return@setOnKeyListener true
        }
        false
    }
}

/**
 * Spans are set on a copy of the current text and applied at the end as a spannable buffer, so the
 * text must already contain each link string. Each link marks only the first occurrence of its
 * string. LinkMovementMethod is what passes taps on to the ClickableSpan.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>, isUnderline: Boolean = true) {
    val spannableString = SpannableString(this.text)
    for (link in links) {
        val clickableSpan = object : ClickableSpan() {
            override fun updateDrawState(textPaint: TextPaint) {
                // Uses the TextView's link colour and the isUnderline flag instead of the default
                // span styling.
                textPaint.color = textPaint.linkColor
                textPaint.isUnderlineText = isUnderline
            }
            override fun onClick(view: View) {
                // Moving the selection to 0 clears the highlight the movement method leaves over
                // the tapped span. The cast holds because the text was set with
                // BufferType.SPANNABLE.
                Selection.setSelection((view as TextView).text as Spannable, 0)
                view.invalidate()
                link.second.onClick(view)
            }
        }
        // indexOf searches the plain string, so link text is matched case-sensitively.
        val startIndexOfLink = this.text.toString().indexOf(link.first)

        spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + link.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    this.movementMethod = LinkMovementMethod.getInstance()
    this.setText(spannableString, TextView.BufferType.SPANNABLE)
}

/**
 * Hide the view (make it gone) without a delay.
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Show the view (make it visible).
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Hide the view (make it invisible) without a delay.
 */
fun View.hide() {
    visibility = View.INVISIBLE
}

/**
 * The three subColorText adapters share one attribute and differ by receiver and value type. A
 * null value becomes an empty string before colouring.
 */
@BindingAdapter("subColorText")
fun EditText.setSubColorText(text: String?){
    this.setText(text?: "")
    subColor()
}

@BindingAdapter("subColorText")
fun TextView.setSubColorText(text: String?){
    this.setText(text?: "")
    subColor()
}

@BindingAdapter("subColorText")
fun TextView.setSubColorText(airport: AviasalesAutocomplete){
    // Joining with a comma makes subColor turn the country part gray. For example, "Paris, France"
    // colours " France".
    this.setText(airport.name + ", "+ airport.countryName)
    subColor()
}

/**
 * Colours the text gray from just after the last comma to the end, or all of it when there is no
 * comma. For "Paris, France" the comma is at index 5, so indices 6 to 12, " France", turn gray.
 * The inclusive flags extend the colour to text typed at either edge of the span.
 */
fun EditText.subColor(){
    val span = SpannableStringBuilder(this.text)
    span.setSpan(
        ForegroundColorSpan(
            ContextCompat.getColor(
                this.context,
                R.color.color_gray_979797
            )
        ), if(this.text.contains(",")) this.text.lastIndexOf(",") + 1 else 0, this.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    this.setText(span)
}

/**
 * Applies the same span rule as the EditText version to the TextView's text.
 */
fun TextView.subColor(){
    val span = SpannableStringBuilder(this.text)
    span.setSpan(
        ForegroundColorSpan(
            ContextCompat.getColor(
                this.context,
                R.color.color_gray_979797
            )
        ), if(this.text.contains(",")) this.text.lastIndexOf(",") + 1 else 0, this.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    this.setText(span)
}
