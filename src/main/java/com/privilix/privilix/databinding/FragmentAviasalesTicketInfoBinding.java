/*
 * Declares the binding type for the fragment_aviasales_ticket_info layout. It pairs final
 * references to the layout's views with @Bindable variables that hold model objects and two
 * strings. Getters return the protected fields, while the setters are abstract and filled in by
 * FragmentAviasalesTicketInfoBindingImpl, which decides which of them update views. The static
 * inflate and bind overloads resolve to ViewDataBinding.inflateInternal or bind with this layout's
 * id. They supply the default component when the caller gives none.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesSearchResult;
import com.privilix.privilix.entities.aviasales.AviasalesTicket;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

public abstract class FragmentAviasalesTicketInfoBinding extends ViewDataBinding {

    /**
     * View fields are set once in the constructor from arguments the subclass has already cast out
     * of the mapped views, so the subclass must pass them in exactly this parameter order.
     */
    @NonNull
    public final LinearLayout actionbarContainer;

    @NonNull
    public final AppCompatTextView appCompatTextView;

    @NonNull
    public final AppCompatTextView appCompatTextView2;

    @NonNull
    public final AppCompatTextView bestPrice;

    @NonNull
    public final AppCompatTextView btnBooking;

    @NonNull
    public final ImageView ivExit;

    @NonNull
    public final LinearLayout llAsk;

    @NonNull
    public final LinearLayout llDone;

    @NonNull
    public final LinearLayout llFlights;

    @NonNull
    public final LinearLayout llGates;

    @NonNull
    public final LinearLayout llHome;

    @NonNull
    public final TextView tvTitle;

    /**
     * Variables start as null; the getters below return whatever the last setter stored, and
     * setting one does not by itself mean the views show it.
     */
    @Bindable
    protected AviasalesClickHandler mHandler;

    @Bindable
    protected AviasalesTicket mTicket;

    @Bindable
    protected AviasalesSearchResult mResult;

    @Bindable
    protected String mGate;

    @Bindable
    protected AviasalesViewModel mViewModel;

    @Bindable
    protected String mPrice;

    /**
     * _localFieldCount is forwarded to ViewDataBinding, and FragmentAviasalesTicketInfoBindingImpl
     * passes zero for it.
     */
    protected FragmentAviasalesTicketInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout actionbarContainer, AppCompatTextView appCompatTextView, AppCompatTextView appCompatTextView2,
        AppCompatTextView bestPrice, AppCompatTextView btnBooking, ImageView ivExit, LinearLayout llAsk,
        LinearLayout llDone, LinearLayout llFlights, LinearLayout llGates, LinearLayout llHome, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionbarContainer = actionbarContainer;
        this.appCompatTextView = appCompatTextView;
        this.appCompatTextView2 = appCompatTextView2;
        this.bestPrice = bestPrice;
        this.btnBooking = btnBooking;
        this.ivExit = ivExit;
        this.llAsk = llAsk;
        this.llDone = llDone;
        this.llFlights = llFlights;
        this.llGates = llGates;
        this.llHome = llHome;
        this.tvTitle = tvTitle;
    }

    public abstract void setHandler(@Nullable AviasalesClickHandler handler);

    @Nullable
    public AviasalesClickHandler getHandler() {
        return mHandler;
    }

    /**
     * Abstract: FragmentAviasalesTicketInfoBindingImpl only stores the ticket, with no rebind
     * afterwards.
     */
    public abstract void setTicket(@Nullable AviasalesTicket ticket);

    @Nullable
    public AviasalesTicket getTicket() {
        return mTicket;
    }

    public abstract void setResult(@Nullable AviasalesSearchResult result);

    @Nullable
    public AviasalesSearchResult getResult() {
        return mResult;
    }

    /**
     * Abstract: in FragmentAviasalesTicketInfoBindingImpl this setter marks a dirty bit and
     * requests a rebind, so a new gate string reaches a view on the next binding pass.
     */
    public abstract void setGate(@Nullable String gate);

    @Nullable
    public String getGate() {
        return mGate;
    }

    public abstract void setViewModel(@Nullable AviasalesViewModel viewModel);

    @Nullable
    public AviasalesViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Like setGate, the implementation marks its own dirty bit and requests a rebind.
     */
    public abstract void setPrice(@Nullable String price);

    @Nullable
    public String getPrice() {
        return mPrice;
    }

    @NonNull
    public static FragmentAviasalesTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAviasalesTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates fragment_aviasales_ticket_info; attachToRoot decides whether the new view is
        // added to root or root only lends its layout parameters.
        return ViewDataBinding.<FragmentAviasalesTicketInfoBinding>inflateInternal(inflater, R.layout.fragment_aviasales_ticket_info, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentAviasalesTicketInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentAviasalesTicketInfoBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        // Parentless inflation: null root and no attaching, so the caller places the returned root
        // view itself.
        return ViewDataBinding.<FragmentAviasalesTicketInfoBinding>inflateInternal(inflater, R.layout.fragment_aviasales_ticket_info, null, false, component);
    }

    public static FragmentAviasalesTicketInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAviasalesTicketInfoBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view inflated from this layout; the cast assumes the inherited bind
        // returned this layout's binding type.
        return (FragmentAviasalesTicketInfoBinding)bind(component, view, R.layout.fragment_aviasales_ticket_info);
    }
}
