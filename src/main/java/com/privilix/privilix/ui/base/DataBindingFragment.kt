/*
 * Base fragment that inflates a data-binding layout as its view and can add an options menu.
 * getMenuRes returns -1 when there is no menu. onCreate uses that value to opt into menu
 * callbacks, and onCreateOptionsMenu inflates a menu only when a real id is given. onCreateView
 * binds the layout, runs afterCreateView, and then attaches the binding to viewLifecycleOwner, so
 * bound observers follow the view's lifetime rather than the fragment's.
 */
package com.privilix.privilix.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

/*
* Base DataBinding Fragment Model
*/
abstract class DataBindingFragment<VDB : ViewDataBinding> : Fragment() {

    lateinit var viewBinding: VDB
        protected set

    @get:LayoutRes
    protected abstract val layoutRes: Int

    @MenuRes
    protected open fun getMenuRes(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(getMenuRes() != -1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        performBinding(inflater, savedInstanceState)
        afterCreateView()
        viewBinding.lifecycleOwner = viewLifecycleOwner
        return viewBinding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (getMenuRes() != -1) {
            inflater.inflate(getMenuRes(), menu)
        }
    }

    protected open fun performBinding(inflater: LayoutInflater, savedInstanceState: Bundle?) {
        // The layout is inflated without a parent and not attached; the fragment manager adds the
        // returned root to the container itself.
        viewBinding = DataBindingUtil.inflate(inflater, layoutRes, null, false)
    }

    protected abstract fun afterCreateView()
}
