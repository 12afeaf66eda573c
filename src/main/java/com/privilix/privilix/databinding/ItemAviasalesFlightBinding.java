/*
 * Holds the views and variables of the item_aviasales_flight row, one recently chosen airport: two
 * text views for the airport code and name, plus the airport and the click handler that the row is
 * bound to. The static inflate and bind factories create an instance for that layout or attach one
 * to it. The setters are abstract, so a subclass decides how a new airport or handler reaches the
 * views. The getters return the last stored value, which is null until a setter has run.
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
import com.privilix.privilix.entities.aviasales.AviasalesAirportRealm;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * One airport picked before, from the recent list.
 */
public abstract class ItemAviasalesFlightBinding extends ViewDataBinding {
  /**
   * In ItemAviasalesFlightBindingImpl this view shows the airport's id, and name shows the
   * airport's name.
   */
  @NonNull
  public final AppCompatTextView code;

  @NonNull
  public final AppCompatTextView name;

  /**
   * Written by the subclass setters, and read by getItem and again when the row is tapped.
   */
  @Bindable
  protected AviasalesAirportRealm mItem;

  @Bindable
  protected AviasalesClickHandler mHandler;

  protected ItemAviasalesFlightBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView code, AppCompatTextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.code = code;
    this.name = name;
  }

  public abstract void setItem(@Nullable AviasalesAirportRealm item);

  @Nullable
  public AviasalesAirportRealm getItem() {
    return mItem;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Inflates item_aviasales_flight with the default binding component; root and attachToRoot act
   * as they do in LayoutInflater.inflate.
   */
  @NonNull
  public static ItemAviasalesFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFlightBinding>inflateInternal(inflater, R.layout.item_aviasales_flight, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the new root view is not attached anywhere.
   */
  @NonNull
  public static ItemAviasalesFlightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFlightBinding>inflateInternal(inflater, R.layout.item_aviasales_flight, null, false, component);
  }

  /**
   * Wraps a view already inflated from item_aviasales_flight instead of inflating a new one.
   */
  public static ItemAviasalesFlightBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of the general bind for this layout to this type.
   */
  @Deprecated
  public static ItemAviasalesFlightBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesFlightBinding)bind(component, view, R.layout.item_aviasales_flight);
  }
}
