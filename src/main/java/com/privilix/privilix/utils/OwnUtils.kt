/*
 * Holds shared helpers for reading colors and screen size, adjusting dialogs, window flags and
 * drawable backgrounds, pointing the marketplace API clients at their base URLs, and showing a
 * simple info dialog. The helpers keep no state of their own. setupMpUrls is the only one that
 * changes shared state: it writes base URLs into the client objects, so it must run before those
 * clients make requests.
 */
package com.privilix.privilix.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.privilix.privilix.R
import com.privilix.privilix.api.AWADClient
import com.privilix.privilix.api.AccountingClient
import com.privilix.privilix.api.AfishaClient
import com.privilix.privilix.api.HotelsClient
import com.privilix.privilix.api.KassaClient
import com.privilix.privilix.api.KassaClientV2
import com.privilix.privilix.api.KassaClientV3
import com.privilix.privilix.api.LegalClient
import com.privilix.privilix.api.MedicineClient
import com.privilix.privilix.api.RestaurantsClient
import com.privilix.privilix.entities.Country
import com.privilix.privilix.entities.MarketplaceSettings
import com.privilix.privilix.helpers.AppStorage
import java.util.ArrayList
import java.util.Currency

object OwnUtils {


    fun getCountryName(country: Country): String {
        // The translated name wins only when it is non-null and non-empty. Otherwise the plain
        // name is returned.
        return if (country.translated_name != null && country.translated_name.isNotEmpty()) {
            country.translated_name!!
        } else {
            country.name
        }
    }

    /**
     * Parses each string of an array resource with Color.parseColor and keeps the array order;
     * "#FF0000" becomes 0xFFFF0000. A string that cannot be parsed throws
     * IllegalArgumentException.
     */
    fun getColors(context: Context, resId: Int): List<Int> {
        val colors = context.resources.getStringArray(resId)
        val result = ArrayList<Int>()

        for (color in colors) {
            result.add(Color.parseColor(color))
        }

        return result
    }

    @JvmStatic
    fun getHeight(activity: Activity): Int {
        // The size comes from the default display in pixels. getWidth reads the same Point, but
        // its x value.
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.y
    }

    @JvmStatic
    fun getWidth(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }

    @JvmStatic
    fun setPickerDialogInterface(datePickerDialog: AlertDialog) {
        // getButton returns null for a button the dialog does not have or has not created yet.
        // Only the neutral button is null-checked, so the dialog must already be shown and must
        // have both positive and negative buttons.
        val btnPositive = datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        val btnNegative = datePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        val btnNeutral = datePickerDialog.getButton(AlertDialog.BUTTON_NEUTRAL)

        btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        btnNeutral?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
    }

    @JvmStatic
    fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
        val win = activity.window
        val winParams = win.attributes
        // Example: with flags 0x5 and bits 0x4, switching on keeps 0x5 and switching off gives
        // 0x1. Assigning the attributes back is what applies the change to the window.
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    @JvmStatic
    fun getTariffID(context: Context): String {
        // Throws when the stored tariff has no id, so call this only after a tariff has been
        // saved.
        return AppStorage(context).tariff.id!!
    }

    /**
     * defaultColor is a color resource id, resolved through ContextCompat, and it is used only
     * when color is null or empty. A non-empty color is parsed as a color string. Drawables other
     * than the three handled types are left unchanged, and the drawable is changed in place.
     */
    @JvmStatic
    fun setBgColor(color: String?, background: Drawable, context: Context, defaultColor: Int) {
        if (color != null && color.isNotEmpty()) {
            if (background is ShapeDrawable) {
                background.paint.color = Color.parseColor(color)
            } else if (background is GradientDrawable) {
                background.setColor(Color.parseColor(color))
            } else if (background is ColorDrawable) {
                background.color = Color.parseColor(color)
            }
        } else {
            if (background is ShapeDrawable) {
                background.paint.color = ContextCompat.getColor(context, defaultColor)
            } else if (background is GradientDrawable) {
                background.setColor(ContextCompat.getColor(context, defaultColor))
            } else if (background is ColorDrawable) {
                background.color = ContextCompat.getColor(context, defaultColor)
            }
        }

    }


    @JvmStatic
    fun setupMpUrls(setting: MarketplaceSettings) {
        // Each settings key sets the base URL of its client, falling back to a fixed default when
        // url is null. The "afisha" key sets all three Kassa client versions to the same value.
        // Unknown keys are ignored.
        when (setting.key) {
            "accounting" -> {
                AccountingClient.baseUrl = setting.url ?: "https://accounting.marketplace.example"
            }
            "afisha" -> {
                KassaClient.baseUrl = setting.url ?: "https://afisha.marketplace.example"
                KassaClientV2.baseUrl = setting.url ?: "https://afisha.marketplace.example"
                KassaClientV3.baseUrl = setting.url ?: "https://afisha.marketplace.example"
            }
            "flight" -> {
                AWADClient.baseUrl = setting.url ?: "https://flight.marketplace.example"
            }
            "hotels" -> {
                HotelsClient.baseUrl = setting.url ?: "https://hotels.marketplace.example"
            }
            "law" -> {
                LegalClient.baseUrl = setting.url ?: "https://legal.marketplace.example"
            }
            "medicine" -> {
                MedicineClient.baseUrl = setting.url ?: "https://medicine.marketplace.example"
            }
            "afishaby" -> {
                AfishaClient.baseUrl = setting.url ?: ""
            }
            "restaurants" -> {
                RestaurantsClient.baseUrl = setting.url ?: "https://food.marketplace.example"
            }
        }
    }

    @JvmStatic
    fun getCurrency(currency: String): String {
        // getInstance throws IllegalArgumentException for a code that is not a known ISO 4217
        // currency. The symbol follows the default locale, so "USD" may come back as "$" or "US$".
        val svCurrency = Currency.getInstance(currency)
        return svCurrency.symbol
    }

    @JvmStatic
    fun showInfoAlert(
        context: Context,
        text: String? = null,
        title: String? = null,
        buttonName: String = "ХОРОШО",
        function: (() -> Unit)? = null
    ) {
        val builder =
            MaterialAlertDialogBuilder(context, R.style.AlertNeutralDialogTheme)
        // The title and message are added only when given, so a dialog with neither shows just the
        // button.
        if (title != null) builder.setTitle(title)
        if (text != null) builder.setMessage(text)
        // When a callback is given it runs first and the dialog is cancelled after it; without one
        // the button only cancels the dialog.
        builder.setPositiveButton(buttonName) { dialog, _ ->
            function?.let {
                it()
                dialog.cancel()
            } ?: kotlin.run {
                dialog.cancel()
            }
        }
        builder.show()
    }


}
