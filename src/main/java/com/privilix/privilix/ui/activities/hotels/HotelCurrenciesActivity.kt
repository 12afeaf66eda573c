/*
 * Lists the hotel currencies so the user can pick one, and highlights the code that is already
 * stored. setCurrenciesRV opens a Realm instance to look up the stored code, keeps it in a field,
 * and onDestroy closes it. Tapping a row calls back into onChangeCurrency, which saves the code
 * and returns it under the CURRENCY extra with RESULT_OK. The home row and back press return
 * RESULT_OK with no extra, and the exit icon returns RESULT_CANCELED. Every exit path closes with
 * a fade.
 */
package com.privilix.privilix.ui.activities.hotels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privilix.privilix.R
import com.privilix.privilix.entities.CurrencyHotel
import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.ui.adapters.hotels.HotelCurrenciesAdapter
import com.privilix.privilix.utils.DatabaseUtils
import com.privilix.privilix.utils.changeLocale
import io.realm.Realm

class HotelCurrenciesActivity :
    AppCompatActivity(),
    HotelCurrenciesAdapter.OnChangeCurrencyListener {

    companion object {
        const val SERVICE_KEY = "service_key"
        const val CURRENCY = "currency"
    }

    /**
     * This holds the Realm that setCurrenciesRV opens; the selectedCurrency object that query
     * returns belongs to this instance, so the instance stays open until onDestroy.
     */
    private var realm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageHelper.setLocale(this)
        setContentView(R.layout.activity_hotels_currency)
        initViews()
    }

    /**
     * Realm is closed and cleared before super so the instance is released exactly once when the
     * activity is torn down.
     */
    override fun onDestroy() {
        realm?.close()
        realm = null
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        val currentLanguage = AppStorage.getLanguage(newBase)
        super.attachBaseContext(newBase.changeLocale(currentLanguage))
    }

    private fun initViews() {
        setCurrenciesRV()
        findViewById<LinearLayout>(R.id.llHome).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finishActivityWithAnimation()
        }
        findViewById<ImageView>(R.id.ivExit).setOnClickListener {
            setResult(Activity.RESULT_CANCELED, Intent())
            finishActivityWithAnimation()
        }
    }

    private fun setCurrenciesRV() {
        // This is the currency code saved earlier; if no CurrencyHotel has that code, findFirst
        // yields null and the adapter receives no selection.
        val room_currencyName = AppStorage.getHotelCurrency(this)
        val selectedCurrency =
            Realm.getDefaultInstance().also { realm = it }.where(CurrencyHotel::class.java).equalTo("code", room_currencyName).findFirst()

        val currencyList = DatabaseUtils.getCurrencyHotelFromDB()
        val mLayoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mLayoutManager.isSmoothScrollbarEnabled = true

        val translatesAdapter = HotelCurrenciesAdapter(currencyList, this, selectedCurrency)
        findViewById<RecyclerView>(R.id.rvCurrencies).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rvCurrencies).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.rvCurrencies).adapter = translatesAdapter
        findViewById<RecyclerView>(R.id.rvCurrencies).isVerticalScrollBarEnabled = true
    }

    /**
     * Back behaves like the home row, returning RESULT_OK without a CURRENCY extra, so the caller
     * cannot tell it apart from a home tap.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK, Intent())
        finishActivityWithAnimation()
    }

    /**
     * The adapter invokes this when a row is chosen; the code is saved to storage and also put in
     * the result, so both hold the same value when the caller resumes.
     */
    override fun onChangeCurrency(currency: CurrencyHotel) {
        AppStorage.saveHotelCurrency(this, currency.code)
        val intent = Intent()
        intent.putExtra(CURRENCY, currency.code)
        setResult(Activity.RESULT_OK, intent)
        finishActivityWithAnimation()
    }

    /**
     * Calling finish then overridePendingTransition applies the fade in place of the default exit
     * animation.
     */
    private fun finishActivityWithAnimation() {
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
