/*
 * Defines the binding type for the fragment_aviasales_simple layout. It holds final references to
 * the views of one inflated copy of that layout, plus @Bindable variables whose setters are
 * abstract and whose getters read back the protected fields. The static inflate and bind factories
 * are the entry points. Those without a component argument pass
 * DataBindingUtil.getDefaultComponent() to their deprecated counterparts, which hand this layout's
 * id to ViewDataBinding. A subclass supplies the setters, so it decides whether setting a variable
 * refreshes any view. Each getter returns only what the last setter call stored.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.privilix.privilix.R;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

public abstract class FragmentAviasalesSimpleBinding extends ViewDataBinding {

    /**
     * Each view field is assigned once in the constructor from the matching argument, so these
     * references stay tied to the layout instance this binding was created over.
     */
    @NonNull
    public final LinearLayout actionbarContainer;

    @NonNull
    public final ImageView changeDirection;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final TextView codeFrom;

    @NonNull
    public final TextView codeTo;

    @NonNull
    public final FrameLayout flDateTo;

    @NonNull
    public final ImageView ivExit;

    @NonNull
    public final LinearLayout llHome;

    @NonNull
    public final TextView tabOrders;

    @NonNull
    public final TextView textView13;

    @NonNull
    public final FrameLayout ticketTypeContainer;

    @NonNull
    public final TextInputEditText tietCurrency;

    @NonNull
    public final TextInputEditText tietDateFrom;

    @NonNull
    public final TextInputEditText tietDateTo;

    @NonNull
    public final TextInputEditText tietFrom;

    @NonNull
    public final TextInputEditText tietPassengers;

    @NonNull
    public final TextInputEditText tietTo;

    @NonNull
    public final TextInputLayout tilCurrency;

    @NonNull
    public final TextInputLayout tilDateFrom;

    @NonNull
    public final TextInputLayout tilDateTo;

    @NonNull
    public final TextInputLayout tilFrom;

    @NonNull
    public final TextInputLayout tilPassengers;

    @NonNull
    public final TextInputLayout tilTo;

    @NonNull
    public final AppCompatTextView tvSearch;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View view;

    @NonNull
    public final View view11;

    @NonNull
    public final View view2;

    @NonNull
    public final View view3;

    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    @NonNull
    public final View view6;

    @NonNull
    public final View view7;

    @Bindable
    protected AviasalesViewModel mViewModel;

    @Bindable
    protected AviasalesClickHandler mHandler;

    @Bindable
    protected String mTitle;

    @Bindable
    protected String mPlaceFrom;

    @Bindable
    protected String mPlaceFromCode;

    @Bindable
    protected String mPlaceTo;

    @Bindable
    protected String mDateFrom;

    @Bindable
    protected String mDateTo;

    @Bindable
    protected String mPlaceToCode;

    @Bindable
    protected String mCurrency;

    @Bindable
    protected String mPassengers;

    /**
     * These two flags are boxed Boolean rather than boolean, so null (never set) is a third state
     * distinct from false, and any code that unboxes them must allow for it.
     */
    @Bindable
    protected Boolean mIsDateTo;

    @Bindable
    protected Boolean mIsDirect;

    /**
     * _localFieldCount goes straight to the ViewDataBinding constructor as the count of observed
     * fields; the view arguments that follow are in the same order as the fields they fill.
     */
    protected FragmentAviasalesSimpleBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout actionbarContainer, ImageView changeDirection, CheckBox checkBox, TextView codeFrom,
        TextView codeTo, FrameLayout flDateTo, ImageView ivExit, LinearLayout llHome, TextView tabOrders,
        TextView textView13, FrameLayout ticketTypeContainer, TextInputEditText tietCurrency,
        TextInputEditText tietDateFrom, TextInputEditText tietDateTo, TextInputEditText tietFrom,
        TextInputEditText tietPassengers, TextInputEditText tietTo, TextInputLayout tilCurrency,
        TextInputLayout tilDateFrom, TextInputLayout tilDateTo, TextInputLayout tilFrom,
        TextInputLayout tilPassengers, TextInputLayout tilTo, AppCompatTextView tvSearch, TextView tvTitle,
        View view, View view11, View view2, View view3, View view4, View view5, View view6, View view7) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionbarContainer = actionbarContainer;
        this.changeDirection = changeDirection;
        this.checkBox = checkBox;
        this.codeFrom = codeFrom;
        this.codeTo = codeTo;
        this.flDateTo = flDateTo;
        this.ivExit = ivExit;
        this.llHome = llHome;
        this.tabOrders = tabOrders;
        this.textView13 = textView13;
        this.ticketTypeContainer = ticketTypeContainer;
        this.tietCurrency = tietCurrency;
        this.tietDateFrom = tietDateFrom;
        this.tietDateTo = tietDateTo;
        this.tietFrom = tietFrom;
        this.tietPassengers = tietPassengers;
        this.tietTo = tietTo;
        this.tilCurrency = tilCurrency;
        this.tilDateFrom = tilDateFrom;
        this.tilDateTo = tilDateTo;
        this.tilFrom = tilFrom;
        this.tilPassengers = tilPassengers;
        this.tilTo = tilTo;
        this.tvSearch = tvSearch;
        this.tvTitle = tvTitle;
        this.view = view;
        this.view11 = view11;
        this.view2 = view2;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
    }

    /**
     * Abstract: the subclass decides whether storing the view model also marks the binding dirty
     * and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

    /**
     * Returns null until setViewModel has run, and afterwards whatever the last call passed,
     * including null.
     */
    @Nullable
    public AviasalesViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setHandler(@Nullable AviasalesClickHandler handler);

    @Nullable
    public AviasalesClickHandler getHandler() {
        return mHandler;
    }

    public abstract void setTitle(@Nullable String title);

    @Nullable
    public String getTitle() {
        return mTitle;
    }

    public abstract void setPlaceFrom(@Nullable String placeFrom);

    @Nullable
    public String getPlaceFrom() {
        return mPlaceFrom;
    }

    public abstract void setPlaceFromCode(@Nullable String placeFromCode);

    @Nullable
    public String getPlaceFromCode() {
        return mPlaceFromCode;
    }

    public abstract void setPlaceTo(@Nullable String placeTo);

    @Nullable
    public String getPlaceTo() {
        return mPlaceTo;
    }

    public abstract void setDateFrom(@Nullable String dateFrom);

    @Nullable
    public String getDateFrom() {
        return mDateFrom;
    }

    public abstract void setDateTo(@Nullable String dateTo);

    @Nullable
    public String getDateTo() {
        return mDateTo;
    }

    public abstract void setPlaceToCode(@Nullable String placeToCode);

    @Nullable
    public String getPlaceToCode() {
        return mPlaceToCode;
    }

    public abstract void setCurrency(@Nullable String currency);

    @Nullable
    public String getCurrency() {
        return mCurrency;
    }

    public abstract void setPassengers(@Nullable String passengers);

    @Nullable
    public String getPassengers() {
        return mPassengers;
    }

    public abstract void setIsDateTo(@Nullable Boolean isDateTo);

    /**
     * May return null as well as true or false; a caller that treats null as false has to do so
     * explicitly.
     */
    @Nullable
    public Boolean getIsDateTo() {
        return mIsDateTo;
    }

    public abstract void setIsDirect(@Nullable Boolean isDirect);

    @Nullable
    public Boolean getIsDirect() {
        return mIsDirect;
    }

    /**
     * Convenience form that supplies the default binding component, so the caller only chooses the
     * parent and whether to attach.
     */
    @NonNull
    public static FragmentAviasalesSimpleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates fragment_aviasales_simple through ViewDataBinding.inflateInternal. With
     * attachToRoot true, the inflated view is added to root; with it false, root only supplies
     * layout parameters, as with LayoutInflater.
     */
    @NonNull
    @Deprecated
    public static FragmentAviasalesSimpleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentAviasalesSimpleBinding>inflateInternal(inflater, R.layout.fragment_aviasales_simple, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container and is
     * not attached anywhere; the caller must add it.
     */
    @NonNull
    public static FragmentAviasalesSimpleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAviasalesSimpleBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Same layout id, with a null root and false for attachToRoot fixed here instead of being
        // chosen by the caller.
        return ViewDataBinding.<FragmentAviasalesSimpleBinding>inflateInternal(inflater, R.layout.fragment_aviasales_simple, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from this layout instead of inflating a new one,
     * using the default component.
     */
    public static FragmentAviasalesSimpleBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAviasalesSimpleBinding bind(@NonNull View view, @Nullable Object component) {
        // The inherited bind returns a general ViewDataBinding for the given layout id; the cast
        // relies on the view having come from fragment_aviasales_simple.
        return (FragmentAviasalesSimpleBinding)bind(component, view, R.layout.fragment_aviasales_simple);
    }
}
