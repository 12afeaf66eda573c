package com.privilix.privilix.ui.base

import android.os.Bundle

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/*
* Base ViewModel Activity Model
*/
abstract class ViewModelActivity<out VM : ViewModel, VDB : ViewDataBinding> : DataBindingActivity<VDB>() {

    // Data binding variable id the view model is bound to
    protected open fun getViewModelId(): Int = 39

    protected abstract val viewModel: VM

    /**
     * The view model is set after super has created viewBinding. setVariable returns false, and
     * binds nothing, if the layout declares no variable with this id.
     */
    override fun performBinding(savedInstanceState: Bundle?) {
        super.performBinding(savedInstanceState)
        viewBinding.setVariable(getViewModelId(), viewModel)
    }
}
