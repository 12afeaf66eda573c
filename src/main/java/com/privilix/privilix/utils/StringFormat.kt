/*
 * Formats prices and currency symbols and removes link underlines from text views. The three
 * currency lookups read the user's selected currency code from AppStorage and resolve it against
 * Realm tables, falling back to fixed values when no row matches. Each one opens the default Realm
 * and closes it inside use, so fields are read before the instance closes.
 */
package com.privilix.privilix.utils

import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.widget.TextView
import com.privilix.privilix.entities.CurrencyAWAD
import com.privilix.privilix.entities.CurrencyHotel
import com.privilix.privilix.helpers.AppStorage
import io.realm.Realm
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Currency
import java.util.Locale
import java.util.TreeMap

object StringFormat {

    @JvmStatic
    fun getCost(cost: Double): String {
        val decimalFormatSymbols = DecimalFormatSymbols(Locale.getDefault())
        decimalFormatSymbols.decimalSeparator = '.'
        decimalFormatSymbols.groupingSeparator = ' '
        // Always shows two decimals, a dot as the decimal separator and spaces between thousands;
        // 1234567.891 becomes "1 234 567.89".
        val decimalFormat = DecimalFormat("#,###,###,##0.00", decimalFormatSymbols)
        return decimalFormat.format(cost)
    }

    fun getStringPrice(priceS: String): String {
        var price: String = priceS
        // Cuts at the first dot, then at the first comma; "1299.50" becomes "1299" and "12,5.3"
        // becomes "12".
        if (price.contains("."))
            price = price.substring(0, price.indexOf("."))
        if (price.contains(","))
            price = price.substring(0, price.indexOf(","))
         return price
    }

     @JvmStatic
     fun getCurrencySymbol(currencyCode: String?): String {
        val currencyCodeLat = currencyCode
         var result = "\u20BD"
        try {
            // Maps each currency to a locale that uses it, ordered by currency code. For a shared
            // currency, the last available locale wins. Locales without a resolvable currency are
            // skipped through the inner catch.
            val localeMap: MutableMap<Currency, Locale> =
                TreeMap(Comparator { c1, c2 -> c1.currencyCode.compareTo(c2.currencyCode) })
            val locales = Locale.getAvailableLocales()
            for (locale in locales) {
                try {
                    localeMap[Currency.getInstance(locale)] = locale
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val currency = Currency.getInstance(currencyCodeLat)
            println(currencyCode + ":-" + currency.getSymbol(localeMap[currency]))
            if (currency.currencyCode == "USD") {
                // For USD, Latin letters and digits are stripped, so "US$" becomes "$".
                result = currency.getSymbol(localeMap[currency]).replace("[a-zA-Z0-9]".toRegex(), "")
            }else{
                result = currency.getSymbol(localeMap[currency])
            }
        }catch (ex:Exception){}
        return result
    }

    fun getStringHotelCurrency(context: Context?): String{
        val currencyS = Realm.getDefaultInstance().use { realm ->
            var currency:CurrencyHotel? = realm.where(CurrencyHotel::class.java).equalTo("code", AppStorage.getHotelCurrency(context)).findFirst()
            if (currency != null) currency.code else "RUB"
        }
        return currencyS
    }
    fun getStringHotelCurrencyName(context: Context?): String{
        return Realm.getDefaultInstance().use { realm ->
            var currency:CurrencyHotel? =  realm.where(CurrencyHotel::class.java).equalTo("code", AppStorage.getHotelCurrency(context)).findFirst()
            currency?.name ?: "Российский рубль"
        }
    }

    @JvmStatic
    fun getStringAWADCurrency(context: Context?): String {
        return Realm.getDefaultInstance().use { realm ->
            val currency: CurrencyAWAD? =
                realm.where(CurrencyAWAD::class.java)
                    .equalTo("code", AppStorage.getAWADCurrency(context)).findFirst()
            currency?.code ?: "RUB"
        }
    }


    fun stripUnderlines(textView: TextView) {
        val s = SpannableString(textView.text)
        // The text is copied into a SpannableString. Each URLSpan is swapped for one that keeps
        // its URL and range but draws no underline, and the copy is then written back to the view.
        val spans = s.getSpans(0, s.length, URLSpan::class.java)
        for (span in spans) {
            val start = s.getSpanStart(span)
            val end = s.getSpanEnd(span)
            s.removeSpan(span)
            s.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
        textView.text = s
    }

    private class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    fun getCountString(context: Context, i: Int, rest: Int): String {
        // rest is a plurals resource id. The count only selects the plural form; it is not
        // formatted into the string, so the number is added by the template.
        val quantityString = context.resources.getQuantityString(rest, i)
        return "Показать $i $quantityString"
    }
}
