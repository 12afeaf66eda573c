package com.privilix.privilix.ui.base

import android.os.Bundle
import android.view.LayoutInflater

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel

/*
* Base ViewModel Fragment Model
*/
abstract class ViewModelFragment<out VM : ViewModel, VDB : ViewDataBinding> : DataBindingFragment<VDB>() {

    // Data binding variable id the view model is bound to
    protected open fun getViewModelId(): Int = 39

    protected abstract val viewModel: VM

    /**
     * This runs inside onCreateView, after the binding exists and before afterCreateView, so the
     * view model is bound there.
     */
    override fun performBinding(inflater: LayoutInflater, savedInstanceState: Bundle?) {
        super.performBinding(inflater, savedInstanceState)
        viewBinding.setVariable(getViewModelId(), viewModel)
    }
}
