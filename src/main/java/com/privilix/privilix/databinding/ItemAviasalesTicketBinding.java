/*
 * Holds the views and variables of the item_aviasales_ticket row, one ticket in a list of search
 * results. It has two LinearLayout containers and a price text view, and is bound to a ticket, a
 * view model and a click handler. The static factories inflate the item_aviasales_ticket layout or
 * attach to an existing one. The setters are abstract, so a concrete subclass decides how a new
 * value reaches the views. The getters return the value a setter last stored, or null before any
 * setter has run.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesTicket;
import com.privilix.privilix.ui.activities.aviasales.AviasalesViewModel;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * One ticket of the search results: carrier logos, the lowest price and a row per segment.
 */
public abstract class ItemAviasalesTicketBinding extends ViewDataBinding {
  /**
   * Exposed as a plain container, so callers can add child views through the usual ViewGroup
   * methods.
   */
  @NonNull
  public final LinearLayout llFlights;

  @NonNull
  public final LinearLayout llLogos;

  @NonNull
  public final AppCompatTextView price;

  /**
   * Held next to the ticket; this class only stores it and returns it.
   */
  @Bindable
  protected AviasalesViewModel mViewModel;

  @Bindable
  protected AviasalesClickHandler mHandler;

  @Bindable
  protected AviasalesTicket mTicket;

  protected ItemAviasalesTicketBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llFlights, LinearLayout llLogos, AppCompatTextView price) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llFlights = llFlights;
    this.llLogos = llLogos;
    this.price = price;
  }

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

  /**
   * Abstract, so the concrete subclass decides which views a new ticket updates.
   */
  public abstract void setTicket(@Nullable AviasalesTicket ticket);

  @Nullable
  public AviasalesTicket getTicket() {
    return mTicket;
  }

  /**
   * Inflates with the default component; root and attachToRoot behave as they do in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent; the result is not attached.
   */
  @NonNull
  public static ItemAviasalesTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesTicketBinding>inflateInternal(inflater, R.layout.item_aviasales_ticket, null, false, component);
  }

  /**
   * Binds a view already inflated from item_aviasales_ticket.
   */
  public static ItemAviasalesTicketBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component; the result of the general bind is cast to this type.
   */
  @Deprecated
  public static ItemAviasalesTicketBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesTicketBinding)bind(component, view, R.layout.item_aviasales_ticket);
  }
}
