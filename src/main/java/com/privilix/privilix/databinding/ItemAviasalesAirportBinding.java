/*
 * Declares the airport row's two text views and its two variables, airport and handler, for a
 * concrete subclass to fill. The setters are abstract; the getters return the protected fields
 * that the subclass writes. Every static inflate and bind factory ends in ViewDataBinding with the
 * layout R.layout.item_aviasales_airport; the two-argument forms use DataBindingUtil's default
 * component.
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
import com.privilix.privilix.entities.aviasales.AviasalesAutocomplete;
import com.privilix.privilix.utils.listener.AviasalesClickHandler;

/**
 * One airport or city found while the user types.
 */
public abstract class ItemAviasalesAirportBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView code;

  @NonNull
  public final AppCompatTextView name;

  @Bindable
  protected AviasalesAutocomplete mAirport;

  @Bindable
  protected AviasalesClickHandler mHandler;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  protected ItemAviasalesAirportBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView code, AppCompatTextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.code = code;
    this.name = name;
  }

  public abstract void setAirport(@Nullable AviasalesAutocomplete airport);

  @Nullable
  public AviasalesAutocomplete getAirport() {
    return mAirport;
  }

  public abstract void setHandler(@Nullable AviasalesClickHandler handler);

  @Nullable
  public AviasalesClickHandler getHandler() {
    return mHandler;
  }

  /**
   * Same as the four-argument form with DataBindingUtil's default component.
   */
  @NonNull
  public static ItemAviasalesAirportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesAirportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated row is also added to root.
    return ViewDataBinding.<ItemAviasalesAirportBinding>inflateInternal(inflater, R.layout.item_aviasales_airport, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesAirportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAviasalesAirportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the row itself, as a list
    // adapter does.
    return ViewDataBinding.<ItemAviasalesAirportBinding>inflateInternal(inflater, R.layout.item_aviasales_airport, null, false, component);
  }

  public static ItemAviasalesAirportBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAviasalesAirportBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The shared bind helper returns a ViewDataBinding for the view and layout id, so the result
    // is cast to this type.
    return (ItemAviasalesAirportBinding)bind(component, view, R.layout.item_aviasales_airport);
  }
}
