/*
 * Declares the check box, the two bindable variables (the airline name and a checked-change
 * listener) and the factory methods that inflate or bind item_aviasales_filter_airline. Writes go
 * through the abstract setters, which ItemAviasalesFilterAirlineBindingImpl implements so that
 * each change marks the binding for a rebind. The getters return the last value set, or null
 * before any setter runs.
 */
package com.privilix.privilix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.privilix.privilix.R;

import java.lang.String;

/**
 * An airline of the filter sheet: a check box with its name.
 */
public abstract class ItemAviasalesFilterAirlineBinding extends ViewDataBinding {
  /**
   * The only view exposed here; the implementation holds the root LinearLayout privately.
   */
  @NonNull
  public final CheckBox checkBox;

  @Bindable
  protected String mAirline;

  /**
   * Applied to checkBox on a rebind; a null value removes any listener already attached.
   */
  @Bindable
  protected OnCheckedChangeListener mOnCheckedListener;

  /**
   * The implementation passes 0 for _localFieldCount, since no observable fields are watched.
   */
  protected ItemAviasalesFilterAirlineBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox checkBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
  }

  public abstract void setAirline(@Nullable String airline);

  @Nullable
  public String getAirline() {
    return mAirline;
  }

  public abstract void setOnCheckedListener(@Nullable OnCheckedChangeListener onCheckedListener);

  @Nullable
  public OnCheckedChangeListener getOnCheckedListener() {
    return mOnCheckedListener;
  }

  @NonNull
  public static ItemAviasalesFilterAirlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates into root and attaches the row only when attachToRoot is true.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterAirlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterAirlineBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_airline, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAviasalesFilterAirlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With no parent, the row is inflated without layout params from a container.
   */
  @Deprecated
  @NonNull
  public static ItemAviasalesFilterAirlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAviasalesFilterAirlineBinding>inflateInternal(inflater, R.layout.item_aviasales_filter_airline, null, false, component);
  }

  public static ItemAviasalesFilterAirlineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_aviasales_filter_airline.
   */
  @Deprecated
  public static ItemAviasalesFilterAirlineBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemAviasalesFilterAirlineBinding)bind(component, view, R.layout.item_aviasales_filter_airline);
  }
}
