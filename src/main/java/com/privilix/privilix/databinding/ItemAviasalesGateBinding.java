/*
 * Holds the views and variables of the item_aviasales_gate row, one offer for a ticket: a text
 * view for the seller and one for the price. It is bound to the offer itself, a price string
 * supplied separately, and the click handler. The factories inflate the item_aviasales_gate layout
 * or bind to an existing one. The setters are abstract, so a subclass carries out the view
 * updates.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;
import com.privilix.privilix.entities.aviasales.AviasalesTicket.Proposal;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

import java.lang.String;

/**
 * One offer of a ticket: the gate that sells it and its price.
 */
public abstract class ItemAviasalesGateBinding extends ViewDataBinding {
  /**
   * In ItemAviasalesGateBindingImpl this shows the proposal's gate.
   */
  @NonNull
  public final AppCompatTextView tvGate;

  @NonNull
  public final AppCompatTextView tvPrice;

  @Bindable
  protected Proposal mProposal;

  /**
   * Shown in tvPrice exactly as given. The proposal is not used for the price, so the caller must
   * format this string before setting it.
   */
  @Bindable
  protected String mPrice;

  /**
   * Receives the proposal on a tap; in the implementation shown, a null handler makes taps do
   * nothing.
   */
  @Bindable
  protected AviasalesClickHandler mHandler;

  protected ItemAviasalesGateBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView tvGate, AppCompatTextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvGate = tvGate;
    this.tvPrice = tvPrice;
  }

  public abstract void setProposal(@Nullable Proposal proposal);

  @Nullable
  public Proposal getProposal() {
    return mProposal;
  }

  public abstract void setPrice(@Nullable String price);

  @Nullable
  public String getPrice() {
    return mPrice;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Inflates item_aviasales_gate with the default component; root and attachToRoot follow
   * LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesGateBinding>inflateInternal(inflater, R.layout.item_aviasales_gate, root, attachToRoot, component);
  }

  /**
   * Inflates the same layout with no parent and leaves it unattached.
   */
  @NonNull
  public static ItemAviasalesGateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesGateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesGateBinding>inflateInternal(inflater, R.layout.item_aviasales_gate, null, false, component);
  }

  /**
   * Wraps an existing view of item_aviasales_gate rather than inflating a new one.
   */
  public static ItemAviasalesGateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component, then casts the general bind result to this type.
   */
  @Deprecated
  public static ItemAviasalesGateBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesGateBinding)bind(component, view, R.layout.item_aviasales_gate);
  }
}
