/*
 * Base activity that applies the stored language and inflates a data-binding layout as its
 * content. attachBaseContext wraps the context with the saved locale before onCreate runs.
 * onCreate then sets the locale, binds layoutRes, runs the subclass hook, and sets the lifecycle
 * owner.
 */
package com.privilix.privilix.ui.base

import android.content.Context
import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import com.privilix.privilix.helpers.AppStorage
import com.privilix.privilix.helpers.LanguageHelper
import com.privilix.privilix.utils.changeLocale

/*
* Base DataBinding Activity Model
*/
abstract class DataBindingActivity<VDB : ViewDataBinding> : AppCompatActivity() {

    @get:LayoutRes
    protected abstract val layoutRes: Int

    lateinit var viewBinding: VDB
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LanguageHelper.setLocale(this)
        // Binding has to happen before afterCreateActivity, because viewBinding is lateinit and
        // reading it earlier throws.
        performBinding(savedInstanceState)
        afterCreateActivity()
        viewBinding.lifecycleOwner = this
    }

    /**
     * This runs before onCreate, so resources use the stored language from the start.
     */
    override fun attachBaseContext(base: Context) {
        val newLocale = AppStorage.getLanguage(base)
        super.attachBaseContext(base.changeLocale(newLocale))
    }

    protected open fun performBinding(savedInstanceState: Bundle?) {
        viewBinding = DataBindingUtil.setContentView(this, layoutRes)
    }

    protected abstract fun afterCreateActivity()
}
