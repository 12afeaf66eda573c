/*
 * Declares the binding for layout fragment_aviasales_depart_from. It holds the layout's eight
 * views as final public fields and keeps two bindable variables, a view model and a click handler,
 * in protected fields that the subclass setters fill. The static inflate overloads inflate that
 * layout through inflateInternal, and bind wraps a view that is already inflated. Overloads
 * without a component argument use DataBindingUtil's default component.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

public abstract class FragmentAviasalesDepartFromBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout actionbarContainer;
    @NonNull
    public final AppCompatEditText etSearch;
    @NonNull
    public final ImageView ivExit;
    @NonNull
    public final ImageView ivSearchClear;
    @NonNull
    public final LinearLayout llHome;
    @NonNull
    public final RecyclerView rvDeparts;
    @NonNull
    public final RecyclerView rvLastDeparts;
    @NonNull
    public final TextView tvTitle;
    /**
     * Getters return whatever the last setter stored, or null before any setter has run.
     */
    @Bindable
    protected AviasalesViewModel mViewModel;
    @Bindable
    protected AviasalesClickHandler mHandler;

    /**
     * The views are assigned exactly as passed; the subclass supplies them from its bindings
     * array, and _localFieldCount goes straight to ViewDataBinding.
     */
    protected FragmentAviasalesDepartFromBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout actionbarContainer, AppCompatEditText etSearch, ImageView ivExit,
        ImageView ivSearchClear, LinearLayout llHome, RecyclerView rvDeparts,
        RecyclerView rvLastDeparts, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionbarContainer = actionbarContainer;
        this.etSearch = etSearch;
        this.ivExit = ivExit;
        this.ivSearchClear = ivSearchClear;
        this.llHome = llHome;
        this.rvDeparts = rvDeparts;
        this.rvLastDeparts = rvLastDeparts;
        this.tvTitle = tvTitle;
    }

    /**
     * The subclass decides whether storing the model affects any view.
     */
    public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

    @Nullable
    public AviasalesViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setHandler(@Nullable AviasalesClickHandler handler);

    @Nullable
    public AviasalesClickHandler getHandler() {
        return mHandler;
    }

    @NonNull
    public static FragmentAviasalesDepartFromBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default component; when attachToRoot is
        // true, the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAviasalesDepartFromBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAviasalesDepartFromBinding>inflateInternal(inflater, R.layout.fragment_aviasales_depart_from, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentAviasalesDepartFromBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentAviasalesDepartFromBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent and attachToRoot false, the inflated view is returned without being
        // attached anywhere.
        return ViewDataBinding.<FragmentAviasalesDepartFromBinding>inflateInternal(inflater, R.layout.fragment_aviasales_depart_from, null, false, component);
    }
    public static FragmentAviasalesDepartFromBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentAviasalesDepartFromBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view using this layout id and casts the result to this type.
        return (FragmentAviasalesDepartFromBinding)bind(component, view, R.layout.fragment_aviasales_depart_from);
    }
}
